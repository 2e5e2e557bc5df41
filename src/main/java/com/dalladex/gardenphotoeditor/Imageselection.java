/*
 * Lets the user place a photo over a background picture or a decorative frame, move, pinch and
 * rotate it, flip it, tint it with filters, and save a screenshot of the composition for the next
 * screen. The intent extras choose the category and starting frame number, and drawables named
 * category_1 to category_20 fill the thumbnail strip. A chosen photo is resized to fit the screen
 * into sourceBitmap and shown in topImage through mMatrix. Touches on topImage update the shared
 * scale, rotation and focus fields, and onTouch rebuilds mMatrix from them. setMatrix places the
 * photo for the current frame number, and each filter restarts from sourceBitmap, with
 * displayBitmap holding what is shown.
 */
package com.dalladex.gardenphotoeditor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.gardenphotoeditor.ImageProper.MoveGestureDetector;
import com.dalladex.gardenphotoeditor.ImageProper.RotateGestureDetector;
import com.bumptech.glide.Glide;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Registers itself as the touch listener for topImage once a photo arrives. Its onClick only
 * highlights the gallery tab. Three launcher fields are built in field initializers through
 * registerForActivityResult, which is why they work without any setup in onCreate.
 */
public  class Imageselection extends AppCompatActivity implements View.OnTouchListener,View.OnClickListener{
    /**
     * Matched by onActivityResult against both the request code and the result code, so a result
     * counts only when both equal 3. It is public, static and non-final, so any code can change it
     * for every instance.
     */
    public static  int Request_Code=3;
    ImageButton  addImageButton,galleryButton,flipButton,selectSuitButton,effectsButton,shareButton,selectedThumbnail,galleryTabButton,selectedFilterButton;
    ImageView  topImage,bottomImage, frameImage;
    /**
     * sourceBitmap is the resized, unfiltered photo that filters restart from and that flips
     * update. originalBitmap is the copy each filter processes. pickedBitmap gates saving and
     * flipping. displayBitmap is whatever topImage shows now. frameBitmap is the decoded frame
     * resource.
     */
    Bitmap sourceBitmap=null,originalBitmap,pickedBitmap,displayBitmap,frameBitmap;
    RelativeLayout scrollLayout,effectScrollLayout,exitLayout;
    TextView effectsText,saveText,bgText,galleryText,flipText;
    LinearLayout buttonLayout;
    /**
     * Only selects which of the two flip icons the button shows. The photo is mirrored on every
     * tap whatever its value.
     */
    Boolean flipState=true;
    private Matrix mMatrix = new Matrix();
    /**
     * Starting scale for the first placement. setMatrix overwrites it with 1.5, and ScaleListener
     * multiplies it during pinches within 0.1 to 10.
     */
    private float mScaleFactor =0.6f;
    private float mRotationDegrees = 0.f;
    /**
     * Focus values are the screen point where the scaled photo's centre is drawn. They start at
     * 0.5 but are set to pixel positions by the result handler, setMatrix and MoveListener before
     * onTouch uses them.
     */
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;
    /**
     * Passed to setAlpha on every touch, so the photo stays fully opaque unless this value
     * changes.
     */
    private int mAlpha=255;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * position is the 1-based frame number, so it matches the resource suffix: position 3 selects
     * "landscape_frame_3". screenWidth and screenHeight are display pixels set in onCreate and
     * used as the bounds for resizing, placing and dragging.
     */
    int position,screenWidth,screenHeight;
    ImageButton [] thumbnailButtons;
    Filter filter;
    ScaleGestureDetector touchScaleDetector;
    Matrix scaleMatrix;
    /**
     * Set to the screen width when a photo arrives. scaleImage uses it as the largest side it
     * decodes without downsampling.
     */
    static int maxImageSize;
    Uri imageUri=null;
    private static final int IMAGE_GALLERY_REQUEST=20;
    /**
     * Holds the activity itself so toasts inside anonymous callbacks can name a Context without
     * qualifying this.
     */
    final Context activityContext=this;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    String manufacturer;
    /**
     * Replaced in onCreate by the "categoryname" extra. The switches compare it with
     * "landscape_bg" and "landscape_frame".
     */
    String categoryName="landscape_frame";
    HorizontalScrollView imageScrollView;
    private MoveGestureDetector mMoveDetector;
    // flags marking the frame position whose matrix has already been applied
    boolean appliedPosition11=false,appliedPosition12=false,appliedPosition13=false,appliedPosition14=false,appliedPosition15=false,
            appliedPosition16=false,appliedPosition17=false,appliedPosition18=false,appliedPosition19=false,appliedPosition20=false;

    /**
     * At most one of these twenty flags is true at a time. It marks the frame number whose
     * placement was last applied, so tapping that same thumbnail again keeps the user's moves
     * instead of snapping the photo back.
     */
    boolean appliedPosition1=false,appliedPosition2=false,appliedPosition3=false,appliedPosition4=false,appliedPosition5=false,appliedPosition6=false,appliedPosition7=false,appliedPosition8=false,appliedPosition9=false,appliedPosition10=false;
    static {
        // The photofilters library used by applyFilter runs its processing in this native library,
        // so it is loaded once when the class initializes.
        System.loadLibrary("NativeImageProcessor");
    }
    // this listener get called when a  frame image is clicked in the scrollbar and change the bg image and changes accordingly
    View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ImageButton clickedButton = (ImageButton) view;
            System.out.println("@@@@CCCCCCclicking here "+clickedButton);
            // The tag is the 0-based index that createBgLayout stored. Adding one gives the
            // 1-based frame number, so the third thumbnail (tag 2) becomes position 3 and resource
            // "landscape_frame_3".
            int index = (int) clickedButton.getTag();
            position=index+ 1;
            String presentLandscapePos=categoryName+"_"+(position);
            // getIdentifier returns 0 when no drawable has that name, so only suffixes 1 to 20
            // that exist as resources resolve.
            int landscapeResourceId = getResources().getIdentifier(presentLandscapePos, "drawable", getPackageName());


            // The background category swaps only the bottom picture and leaves the photo where it
            // is. Any other category swaps the frame and may reposition the photo.
            switch (categoryName) {

                case "landscape_bg":
                    bottomImage.setImageResource(landscapeResourceId);
                    break;
                default:
                    System.out.println("sdffsdffdfd");

                    frameImage.setImageResource(landscapeResourceId);
                    // For positions 1 to 20, the photo is placed again only when this frame is not
                    // the one last applied. changeBooleanvalues clears every flag, setMatrix moves
                    // the photo, and then this frame's flag is set. Any other position changes the
                    // frame image but not the placement.
                    switch (position) {
                        case 1:
                            if (!appliedPosition1){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition1=true;
                            }
                            break;
                        case 2:
                            if (!appliedPosition2){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition2=true;
                            }
                            break;
                        case 3:
                            if (!appliedPosition3){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition3=true;
                            }
                            break;
                        case 4:
                            if (!appliedPosition4){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition4=true;
                            }
                            break;
                        case 5:
                            if (!appliedPosition5){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition5=true;
                            }
                            break;
                        case 6:
                            if (!appliedPosition6){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition6=true;
                            }
                            break;
                        case 7:
                            if (!appliedPosition7){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition7=true;
                            }
                            break;
                        case 8:
                            if (!appliedPosition8){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition8=true;
                            }
                            break;
                        case 9:
                            if (!appliedPosition9){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition9=true;
                            }
                            break;
                        case 10:
                            if (!appliedPosition10){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition10=true;
                            }
                            break;
                        case 11:
                            if (!appliedPosition11){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition11=true;
                            }
                            break;
                        case 12:
                            if (!appliedPosition12){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition12=true;
                            }
                            break;
                        case 13:
                            if (!appliedPosition13){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition13=true;
                            }
                            break;
                        case 14:
                            if (!appliedPosition14){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition14=true;
                            }
                            break;
                        case 15:
                            if (!appliedPosition15){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition15=true;
                            }
                            break;
                        case 16:
                            if (!appliedPosition16){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition16=true;
                            }
                            break;
                        case 17:
                            if (!appliedPosition17){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition17=true;
                            }
                            break;
                        case 18:
                            if (!appliedPosition18){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition18=true;
                            }
                            break;
                        case 19:
                            if (!appliedPosition19){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition19=true;
                            }
                            break;
                        case 20:
                            if (!appliedPosition20){
                                changeBooleanvalues();
                                setMatrix();
                                appliedPosition20=true;
                            }
                            break;
                    }


                    break;
            }



            // Clears the highlight on the old thumbnail before highlighting the new one, so only
            // one thumbnail looks selected.
            if (selectedThumbnail != null) {
                selectedThumbnail.setBackgroundResource(0);
            }


            selectedThumbnail = clickedButton;
            clickedButton.setBackgroundResource(R.drawable.transparency_bg);

        }
    };
    // receives the image chosen in ChooseOption
    ActivityResultLauncher chooseOptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Only result code 21 is handled. Any other code, including RESULT_OK or a cancel,
            // leaves the current photo as it is.
            if (result.getResultCode() == 21) {
                Intent data=result.getData();
                if (data != null) {

                    // The "getimagepath" extra is read as a file path. It is stored as imageUri
                    // and also passed to TempImage.read to decode the picture.
                    String imageFolder=data.getStringExtra("getimagepath");
                    imageUri= Uri.parse(imageFolder);
                    Bitmap chosenBitmap = TempImage.read(imageFolder);
                    // A picture that does not decode, or is 10 px or less on either side, is
                    // refused as in the other result handlers, and the current photo stays.
                    if(chosenBitmap==null||chosenBitmap.getWidth()<=10||chosenBitmap.getHeight()<=10){
                        Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sourceBitmap=chosenBitmap;
                    // If resizing throws, the exception is ignored and sourceBitmap keeps the
                    // decoded bitmap at full size.
                    try {
                        sourceBitmap=resizeImageToNewSize(sourceBitmap,screenWidth,screenHeight);
                    }
                    catch (Exception e){

                    }


                    System.out.println("##############@@@@@@@#####"+sourceBitmap);
                    // These sizes are taken after resizing, so every later centre calculation
                    // works in the screen-fitted dimensions.
                    mImageWidth =sourceBitmap.getWidth();
                    mImageHeight =sourceBitmap.getHeight();




                    // As in onCreate, only "landscape_frame" puts a frame over the photo.
                    if (categoryName.equals("landscape_frame")) {
                        System.out.println("DFgrtgrt"+categoryName+"_"+position);
                        // Reloads the frame for the current position, refits it to the screen and
                        // rebuilds the 20-thumbnail strip, so the frame and the highlight match
                        // the position that setMatrix uses below.
                        int landscapeResourceId = getResources().getIdentifier(categoryName+"_"+position, "drawable", getPackageName());
                        frameBitmap=BitmapFactory.decodeResource(getResources(), landscapeResourceId);
                        frameBitmap=resizeImageToNewSize(frameBitmap,screenWidth,screenHeight);
                        frameImage.setImageBitmap(frameBitmap);
                        frameImage.setVisibility(View.VISIBLE);
                        createBgLayout(categoryName,20);
                    }



                    // All three fields start out as the same bitmap object. flip and the filters
                    // create new bitmaps, so they separate from this point on.
                    displayBitmap =pickedBitmap=sourceBitmap;
                    topImage.setImageBitmap(sourceBitmap);


                    // These locals hide the fields of the same names, so screenWidth and
                    // screenHeight below mean the display-metric values, not the fields.
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    Display display = getWindowManager().getDefaultDisplay();
                    int measuredWidth = display.getWidth();
                    int measuredHeight = display.getHeight();

                    // The first centre point is the middle of the resized photo. For a 1000x600
                    // photo that is (500, 300).
                    mFocusX=mImageWidth/2f;
                    mFocusY=mImageHeight/2f;

                    System.out.println(" X "+mFocusX+" Y "+mFocusY);


                    ImageView iv = (ImageView) findViewById(R.id.top);
                    iv.setOnTouchListener(Imageselection.this);

                    // mMatrix is not reset here, so the scale and translation are appended to
                    // whatever it already holds. Example: a 1000x600 photo at scale 0.6 has a
                    // scaled centre of (300, 180), and focus (500, 300) gives a translation of
                    // (200, 120).
                    float scaledImageCenterX = mImageWidth * mScaleFactor / 2f;
                    float scaledImageCenterY = mImageHeight * mScaleFactor / 2f;
                    mMatrix.postScale(mScaleFactor, mScaleFactor);
                    float newX=mFocusX - scaledImageCenterX;
                    float newY=mFocusY - scaledImageCenterY;
                    System.out.println(" newX "+newX+" newY "+newY);
                    // When the horizontal offset is negative or beyond the screen width, both
                    // offset and focus move to the screen centre. Example: at scale 1.5 a
                    // 1000-wide photo has a scaled centre X of 750, so focus 500 gives -250 and
                    // triggers this case.
                    if(newX<0||newX>screenWidth)
                    {
                        newX=screenWidth/2f;
                        newY=screenHeight/2f;
                        mFocusX=newX;
                        mFocusY=newY;
                    }
                    mMatrix.postTranslate(newX, newY);

                    iv.setImageMatrix(mMatrix);
                    // The detectors are created here, just after topImage gets its touch listener,
                    // so onTouch can only run once they exist.
                    mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                    mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
                    mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
                    scaleMatrix=new Matrix();

                    // Feeds activity-level touches from onTouchEvent into ScaleLitener, which
                    // scales bottomImage.
                    touchScaleDetector=new ScaleGestureDetector(Imageselection.this,new ScaleLitener());


                    // Uses the local screen width from display metrics as the decode limit for
                    // scaleImage.
                    maxImageSize = screenWidth;

                    // setMatrix resets scale to 1.5, rotation to 0 and the focus to the spot for
                    // this frame position, and replaces mMatrix. That placement is what topImage
                    // shows when this handler returns.
                    setMatrix();

                }
            }
            }

        });
    // creates the frame images scroll bar
    public void createBgLayout(String categoryName,int numberOfImages){

        // Removes the old strip so repeated calls do not stack rows inside the scroll view.
        imageScrollView.removeAllViews();
        float buttonWidth = 100;
        // Converts 60 dp to pixels and rounds to the nearest pixel. The width below converts 100
        // dp but truncates. At density 2.0 the buttons are 200x120 px.
        int buttonHeightInPixels = (int) ((60* getResources().getDisplayMetrics().density) + 0.5f);


        float buttonWidthInPixels = (int) (buttonWidth * getResources().getDisplayMetrics().density);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                buttonHeightInPixels
        ));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A new array is made on every call, so thumbnailButtons only ever holds the buttons of
        // the current strip.
        thumbnailButtons = new ImageButton[numberOfImages];


        for (int i = 0; i < numberOfImages; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) buttonWidthInPixels, buttonHeightInPixels);
            System.out.println("$$$$$$$$ i value "+i);
            thumbnailButtons[i] = new ImageButton(getApplicationContext());
            thumbnailButtons[i].setLayoutParams(layoutParams);
            thumbnailButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
            thumbnailButtons[i].setBackgroundColor(Color.TRANSPARENT); // Set transparent background
            thumbnailButtons[i].setPadding(5, 7, 7, 5); // Set padding
            // The tag carries the 0-based index that the click listener turns back into a 1-based
            // frame number. The view id is set to the same index.
            thumbnailButtons[i].setTag(i);
            thumbnailButtons[i].setId(i);

            // Thumbnail i shows drawable category_(i+1), the same name the click listener loads
            // for the full-size image.
            int imageResourceId = getResources().getIdentifier(categoryName+"_"+(i+1), "drawable", getPackageName());
            System.out.println("jnrienrienrievgwnri"+categoryName+"_"+(i+1));
            // Glide loads the drawable into the button asynchronously, so the thumbnails can
            // appear after the strip is laid out.
            Glide.with(this).load(imageResourceId).into(thumbnailButtons[i]);


            // position is 1-based and i is 0-based, so position 1 highlights the first button.
            if (i == (position-1)) {
                selectedThumbnail = thumbnailButtons[i];
                selectedThumbnail.setBackgroundResource(R.drawable.transparency_bg);
                System.out.println("oikytigjmcxmmcxmmf");
            } else {
                thumbnailButtons[i].setBackgroundResource(0);
            }






            thumbnailButtons[i].setOnClickListener(thumbnailClickListener);
            linearLayout.addView(thumbnailButtons[i]);

        }

        imageScrollView.addView(linearLayout);
        // Both calls bring the strip back to its start after it is rebuilt.
        imageScrollView.fullScroll(HorizontalScrollView.FOCUS_UP);
        imageScrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected  void  onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselection);
        // Requests a fullscreen window, so the display-metric sizes read below are the sizes the
        // layout works with.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bottomImage = findViewById(R.id.bottom);
        topImage = findViewById(R.id.top);
        addImageButton = findViewById(R.id.addimage);
        selectSuitButton = findViewById(R.id.selectsuitbutton);
        shareButton = findViewById(R.id.shareimagebutton);
        effectsButton = findViewById(R.id.effects);
        effectsText=findViewById(R.id.effects_text);
        scrollLayout = findViewById(R.id.scrollview_lay);
        flipButton = findViewById(R.id.flipview);
        galleryButton = findViewById(R.id.Gallery_ImageSe);
        saveText = findViewById(R.id.save_text);
        bgText = findViewById(R.id.bg_text);
        flipText = findViewById(R.id.flip_text);
        galleryText = findViewById(R.id.gallery_text);
        frameImage = findViewById(R.id.frameimage);
        buttonLayout=findViewById(R.id.buttonLayout1);
        effectScrollLayout=findViewById(R.id.effectscroll);
        selectedFilterButton=findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
        exitLayout=findViewById(R.id.exit_layout);


        // finding id of the bg frame scroller
        imageScrollView = findViewById(R.id.scrollViewImages);


        // The default background, which the gallery or a thumbnail in the background category can
        // replace later.
        bottomImage.setImageResource(R.drawable.landscape_bg_2);
        topImage.setScrollBarFadeDuration(10);



        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer"+manufacturer);

// getting height and width of the screen

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size in physical pixels. Resizing, setMatrix placement and the drag limits in
        // MoveListener all measure against it.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent previousIntent = getIntent();
        // The caller must supply "categoryname". A Java switch on a null String throws
        // NullPointerException at the switch below.
        categoryName=previousIntent.getStringExtra("categoryname");
        // The extra is 0-based and position is 1-based. A missing extra gives 0, so position
        // becomes 1.
        position =getIntent().getIntExtra("position",0)+1;


        switch (categoryName){

            case "landscape_bg":
                break;
            case "landscape_frame":

                System.out.println("DFgrtgrt"+categoryName+"_"+position);
                // position is the intent's 0-based position plus one, so position 0 loads
                // landscape_frame_1.
                int landscapeResourceId = getResources().getIdentifier(categoryName+"_"+position, "drawable", getPackageName());
                // The frame resource is decoded and then fitted inside the screen with its aspect
                // ratio kept.
                frameBitmap=BitmapFactory.decodeResource(getResources(), landscapeResourceId);
                frameBitmap=resizeImageToNewSize(frameBitmap,screenWidth,screenHeight);

                frameImage.setImageBitmap(frameBitmap);
                // In the frame category the background picture is hidden until the gallery
                // launcher makes it visible again.
                bottomImage.setVisibility(View.INVISIBLE);
                frameImage.setVisibility(View.VISIBLE);
                // Builds 20 frame thumbnails and highlights the one for the starting position.
                createBgLayout(categoryName,20);
                break;
        }


        // All flags are still false here, so for positions 1 to 20 this runs setMatrix once. No
        // photo exists yet, so mImageWidth and mImageHeight are 0 and the translation equals the
        // focus point: on a 1080x2340 screen, position 1 gives (270, 1320).
        applyStartPosition();


        // The background tab starts highlighted, because its strip is the one the screen opens
        // with.
        bgText.setTextColor(getResources().getColor(R.color.sel_color));
        selectSuitButton.setColorFilter(getResources().getColor(R.color.sel_color));

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeColor();

                if(selectedFilterButton!=null) {
                    selectedFilterButton.setBackgroundResource(0);
                }
                scrollLayout.setVisibility(View.INVISIBLE);
                effectScrollLayout.setVisibility(View.INVISIBLE);
                // The chooser opens only while this app's activity is on top, so a tap processed
                // after the app has gone to the background does not launch it.
                if(isApplicationSentToBackground(Imageselection.this)==false){

                    Intent i=new Intent(Imageselection.this,ChooseOption.class);
                    i.putExtra("categoryname",categoryName);
                    chooseOptionLauncher.launch(i);
                }
            }

        });


        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery(view);
            }
        });

        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeColor();

                scrollLayout.setVisibility(View.INVISIBLE);
                // Filters need a drawable on topImage, because each filter redraws sourceBitmap
                // through topImage's drawable.
                if(topImage.getDrawable()==null){
                    Toast.makeText(Imageselection.this, "Please add the image to apply effects", Toast.LENGTH_SHORT).show();
                }
                else {
                    // A second tap on the effects tab hides the strip with the slide-down
                    // animation. Otherwise it shows the strip with the slide-up animation and
                    // highlights the tab.
                    if(effectScrollLayout.getVisibility()==View.VISIBLE){
                        effectScrollLayout.setVisibility(View.INVISIBLE);
                        effectScrollLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this,
                                R.anim.bottom_down));
                    }
                    else {
                    effectsButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    effectsText.setTextColor(getResources().getColor(R.color.sel_color));
                    effectScrollLayout.setVisibility(View.VISIBLE);
                    effectScrollLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this,
                            R.anim.bottom_up));

                }
            }
            }
        });


        selectSuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeColor();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                if(scrollLayout.getVisibility()==View.VISIBLE){
                    scrollLayout.setVisibility(View.INVISIBLE);
                    scrollLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this, R.anim.bottom_down));

                }
                else {
                    scrollLayout.setVisibility(View.VISIBLE);
                    scrollLayout.startAnimation(AnimationUtils.loadAnimation(Imageselection.this, R.anim.bottom_up));
                    bgText.setTextColor(getResources().getColor(R.color.sel_color));
                    selectSuitButton.setColorFilter(getResources().getColor(R.color.sel_color));
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                changeColor();
                effectScrollLayout.setVisibility(View.INVISIBLE);
                scrollLayout.setVisibility(View.INVISIBLE);

                saveText.setTextColor(getResources().getColor(R.color.sel_color));
                shareButton.setColorFilter(getResources().getColor(R.color.sel_color));

                // Saving needs a photo. pickedBitmap is set by the photo result handlers, so it
                // serves as the "photo present" check, and the tab colours go back to unselected
                // when it fails.
                if(pickedBitmap==null){
                    Toast.makeText(activityContext, "Please add the image to save", Toast.LENGTH_SHORT).show();

                    shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    saveText.setTextColor(getResources().getColor(R.color.unsel_color));
                }

                else {
                    saveImage(view);

                }
            }
        });

        // Confirms exit: hides the dialog, finishes, and calls the superclass back handling
        // directly, because this class's onBackPressed only toggles the dialog.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
                Imageselection.super.onBackPressed();

            }
        });

        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pickedBitmap==null) {

                    Toast.makeText(activityContext, "Please add the image to flip", Toast.LENGTH_SHORT).show();

                }
                else {
                    flipText.setTextColor(getResources().getColor(R.color.sel_color));
                    flipButton.setColorFilter(getResources().getColor(R.color.sel_color));



                    // Resets the flip highlight after 300 ms, so the tab only flashes instead of
                    // staying selected.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flipText.setTextColor(getResources().getColor(R.color.unsel_color));
                            flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        }
                    }, 300);
                    if (topImage.getDrawable() == null) {
                        return;
                    }
                    // flipState only selects which icon the button shows. The image itself is
                    // mirrored on every tap.
                    if (flipState) {
                        flipState = false;
                        flipButton.setImageResource(R.drawable.flip_1);
                    } else {
                        flipState = true;
                        flipButton.setImageResource(R.drawable.flip);

                    }


                    // Mirrors both the shown bitmap and sourceBitmap horizontally (type 2).
                    // Because filters restart from sourceBitmap, a filter applied later keeps the
                    // flip.
                    displayBitmap=flip(displayBitmap, 2);
                    sourceBitmap=flip(sourceBitmap, 2);
                    topImage.setImageBitmap(displayBitmap);


                }

            }
        });
// setting up the initial position matrix when the category is the frame category



        switch (categoryName){

            case "landscape_bg":
                break;
            case "landscape_frame":
                // A second setMatrix for the frame category puts the photo back at this frame's
                // placement, whatever applyStartPosition did.
                setMatrix();
                break;
        }

    }


// applies the matrix for the starting frame position

    private void applyStartPosition() {
        // Same per-position branching as the thumbnail click listener, run once at start-up.
        // Positions outside 1 to 20 leave the matrix untouched.
        switch (position) {
            case 1:
                if (!appliedPosition1){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition1=true;
                }
                break;
            case 2:
                if (!appliedPosition2){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition2=true;
                }
                break;
            case 3:
                if (!appliedPosition3){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition3=true;
                }
                break;
            case 4:
                if (!appliedPosition4){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition4=true;
                }
                break;
            case 5:
                if (!appliedPosition5){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition5=true;
                }
                break;
            case 6:
                if (!appliedPosition6){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition6=true;
                }
                break;
            case 7:
                if (!appliedPosition7){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition7=true;
                }
                break;
            case 8:
                if (!appliedPosition8){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition8=true;
                }
                break;
            case 9:
                if (!appliedPosition9){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition9=true;
                }
                break;
            case 10:
                if (!appliedPosition10){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition10=true;
                }
                break;
            case 11:
                if (!appliedPosition11){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition11=true;
                }
                break;
            case 12:
                if (!appliedPosition12){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition12=true;
                }
                break;
            case 13:
                if (!appliedPosition13){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition13=true;
                }
                break;
            case 14:
                if (!appliedPosition14){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition14=true;
                }
                break;
            case 15:
                if (!appliedPosition15){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition15=true;
                }
                break;
            case 16:
                if (!appliedPosition16){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition16=true;
                }
                break;
            case 17:
                if (!appliedPosition17){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition17=true;
                }
                break;
            case 18:
                if (!appliedPosition18){
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition18=true;
                }
                break;
            case 19:
                if (!appliedPosition19) {
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition19=true;
                }
                break;
            case 20:
                if (!appliedPosition20) {
                    changeBooleanvalues();
                    setMatrix();
                    appliedPosition20=true;
                }
                break;
        }
    }


    // save image to internal storage
    private String saveToInternalStorage(Bitmap bitmapImage){
        // Writes the bitmap as "temp_img.png" in an app-private directory and returns the
        // directory path, not the file path. Readers such as onActivityResult append
        // "temp_img.png" themselves. Each save overwrites the previous file.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory if needed and prefixes its name with "app_" inside the
        // app's data folder.
        File directory = cw.getDir("SunsetPhotoEditor", Context.MODE_PRIVATE);
        File mypath=new File(directory,"temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value 100 has no effect. A failure is only printed,
            // and the directory path is still returned.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The caller receives the directory even if writing failed, so the next screen may find an
        // old or missing file.
        return directory.getAbsolutePath();
    }

    private Bitmap scaleImage(Imageselection context, Uri photoUri) throws IOException {
        // First pass: inJustDecodeBounds reads only the stored width and height, without
        // allocating pixels. The stream is then closed and opened again for the real decode.
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // A stored rotation of 90 or 270 swaps width and height, so the size limit applies to the
        // picture as it will be displayed.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        // Example: a 4000x3000 picture with maxImageSize 1080 gives ratios 3.70 and 2.78. The
        // larger becomes inSampleSize 3, which the decoder rounds down to the power of two 2,
        // giving about 2000x1500.
        if (rotatedWidth > maxImageSize || rotatedHeight > maxImageSize) {
            float widthRatio = ((float) rotatedWidth) / ((float) maxImageSize);
            float heightRatio = ((float) rotatedHeight) / ((float) maxImageSize);
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Decode a downsampled bitmap from the stream
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();

        /*
         * if the orientation is not 0 (or -1, which means we don't know), we
         * have to do a rotation.
         */
        if (orientation > 0) {
            // Rotates the decoded pixels by the stored orientation. A result of -1 (unknown) or 0
            // skips this step.
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }

        // Re-encodes and decodes again according to the MIME type. Types other than PNG or JPEG
        // leave bt null, so the method returns null.
        String type = context.getContentResolver().getType(photoUri);

        Bitmap bt = null;
        if (type.equals("image/png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] ba = out.toByteArray();
            out.close();
            bt = BitmapFactory.decodeByteArray(ba, 0, ba.length);
        }
        else if(type.equals("image/jpg") ||type.equals("image/jpeg")){
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] ba = out.toByteArray();
            out.close();
            bt = BitmapFactory.decodeByteArray(ba, 0, ba.length);
        }
        return bt;
    }

    private int getOrientation(Imageselection context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { "orientation" }, null, null, null);

        // Any row count other than exactly one gives -1, which scaleImage treats as "no rotation".
        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    public static Bitmap scaleToFitWidth(Bitmap b, int width,int height)
    {
        float factor;
        // Portrait bitmaps are scaled to the given height, while landscape and square ones are
        // scaled to the given width, with the aspect ratio kept. Example: 600x800 into height 1920
        // gives factor 2.4 and 1440x1920.
        if(b.getHeight()>b.getWidth()){
            factor = height / (float) b.getHeight();
            return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);

        }
        else {
            factor = width / (float) b.getWidth();
            return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
        }

    }


    /**
     * Type 1 mirrors top to bottom, type 2 mirrors left to right, and any other value returns
     * null. The result is a new bitmap and src is left unchanged.
     */
    public static Bitmap flip(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if (type == 1) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizontal
        else if (type == 2) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
        // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // The older result path. Request code 3 with result code 3 is read as an edited photo.
        // Request code 20 with RESULT_OK is read as a gallery background.
        if(requestCode==Request_Code){
            if(resultCode==3){

                // "image_Uri" holds the directory written by saveToInternalStorage, and the file
                // inside it is "temp_img.png".
                String imageFolder=data.getStringExtra("image_Uri");
                imageUri= Uri.parse(imageFolder);
                try {
                    File f = new File(imageFolder, "temp_img.png");
                    // If the file is missing, the exception is only printed and pickedBitmap keeps
                    // its earlier value, which the size check below then tests.
                    pickedBitmap  = BitmapFactory.decodeStream(new FileInputStream(f));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Bitmaps of 10 px or less on either side are refused. Accepted ones are fitted to
                // the screen and shown on top.
                if(pickedBitmap!=null&&pickedBitmap.getWidth()>10&&pickedBitmap.getHeight()>10){

                    pickedBitmap=resizeImageToNewSize(pickedBitmap,screenWidth,screenHeight);
                    topImage.setImageBitmap(pickedBitmap);
                    displayBitmap=pickedBitmap;

                }
                else {

                    Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();

                }
            }
        }
        else if(requestCode==IMAGE_GALLERY_REQUEST){
            // Gallery pictures go to the background, but only when width is at least height. A
            // 1920x1080 picture is accepted and a 1080x1920 picture gets the width toast.
            if(resultCode==RESULT_OK){
                Uri imageUri=data.getData();
                InputStream inputStream=null;

                try{

                    inputStream=getContentResolver().openInputStream(imageUri);

                }catch (FileNotFoundException e){
                    e.printStackTrace();
                }
                pickedBitmap= BitmapFactory.decodeStream(inputStream);


                if(pickedBitmap!=null&&pickedBitmap.getWidth()>10&&pickedBitmap.getHeight()>10){
                    if(pickedBitmap.getWidth()>=pickedBitmap.getHeight()){
                        bottomImage.setImageBitmap(pickedBitmap);
                        if(galleryTabButton!=null) {
                            galleryTabButton.setBackgroundResource(0);
                        }
                        galleryTabButton= findViewById(R.id.Gallery_ImageSe);
                        galleryTabButton.setBackgroundResource(R.drawable.transparent_bg);
                    }
                    else {
                        Toast.makeText(activityContext, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();

                    }
                }
                else {

                    Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();

                }



            }

        }


    }


    @Override
    public void onClick(View view) {

        // Highlights whichever view is held in galleryTabButton. The gallery handlers set that
        // field to the gallery button after a background is accepted.
        galleryTabButton.setBackgroundResource(R.drawable.transparent_bg);

    }

    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector's factor is the ratio since the last event and is not accumulated.
            // Clamping to 0.1 to 0.5 means a slight spread of 1.05 still sets the background scale
            // to 0.5.
            float scaleFactor = detector.getScaleFactor();
            scaleFactor=Math.max(0.1f,Math.min(scaleFactor,0.5f));
            scaleMatrix.setScale(scaleFactor,scaleFactor);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;

        }
    }

    // saves a screenshot of the edited image and opens it in StickerAndTextViewActivity
    public  void  saveImage(View view) {
        // The progress bar shows first, and the 1-second delay lets it appear before the
        // screenshot is taken on the main thread.
        CustomProgressbar_loading.showProgressBar(this,false);
        /* Handler for the delay function*/
        Handler handler = new Handler();

        /*Delay for a second*/
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Captures the whole composition (background, frame and photo) as one bitmap of
                // the root layout.
                Bitmap bitmap = getScreenShot();
                /* Saving the Bitmap and getting the path of the image that we just saved */
                String imagePath = saveToInternalStorage(bitmap);
                /* Passing the path of the image to next screen */
                if(isApplicationSentToBackground(Imageselection.this)==false){

                    // The next screen receives the directory path and must append "temp_img.png"
                    // itself.
                    Intent shareIntent =new Intent(Imageselection.this, StickerAndTextViewActivity.class);
                    shareIntent.putExtra("imageToShare-uri", imagePath);
                    startActivity(shareIntent);

                }

                // These steps run even when the next screen was not started, so the progress bar
                // never stays up.
                CustomProgressbar_loading.hideProgressBar();
                shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                saveText.setTextColor(getResources().getColor(R.color.unsel_color));

            }
        }, 1000);

    }

    public  Bitmap getScreenShot(){
        // The drawing-cache copy only supplies the size. The pixels come from drawing the view
        // again onto a new ARGB_8888 bitmap, so the saved image has an alpha channel.
        View v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        final Bitmap newBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(newBitmap);

        // draw renders the view and all its children at their current state, including image
        // matrices and visibility.
        v.draw(canvas);

        return newBitmap;


    }


    /**
     * Sets every tab icon and label to the unselected colour. Each tab handler calls this first
     * and then highlights its own tab, so only one tab looks selected.
     */
    public void changeColor() {
        effectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        selectSuitButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        shareButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        bgText.setTextColor(getResources().getColor(R.color.unsel_color));
        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
        saveText.setTextColor(getResources().getColor(R.color.unsel_color));
    }


    // This class handles scaling image
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Unlike ScaleLitener, this multiplies the running scale, so spreads add up: 1.5 then
            // a 1.2 spread gives 1.8.
            mScaleFactor *= detector.getScaleFactor();
            // Keeps the photo scale between 0.1 and 10, so it cannot shrink to nothing or overflow
            // the matrix.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }

    }

    // this class handles rotation of image
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {


        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, and onTouch rotates by the running total around the scaled
            // centre of the photo.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
    // this class handles moving image
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The delta is added to the photo's centre point, so dragging moves the centre under
            // the finger by the same amount.
            PointF d = detector.getFocusDelta();

            mFocusX += d.x;
            mFocusY += d.y;

            // Holds the centre inside 0 to screenWidth and 0 to screenHeight, so part of the photo
            // always stays on screen.
            if(mFocusX<=0){
                mFocusX=0;
            }
            if (mFocusY<=0){
                mFocusY=0;
            }
            if(mFocusX>screenWidth){
                mFocusX=screenWidth;
            }
            if (mFocusY>screenHeight){
                mFocusY=screenHeight;
            }

            return true;
        }


    }

    public  Bitmap resizeImageToNewSize(Bitmap b, int width,int height){


        // Fits the bitmap inside width x height with its aspect ratio kept, enlarging or shrinking
        // as needed.
        int imageWidth = b.getWidth();
        int imageHeight = b.getHeight();

        float newWidth = width;
        float newHeight = height;
        // If the bitmap already has the exact target size, newWidth and newHeight stay equal to
        // the target and the bitmap is scaled to its own size.
        if(imageHeight==height&&imageWidth==width){

        }
        else {
            float scaleWidth = ((float) width) / imageWidth;
            float scaleHeight = ((float) height) / imageHeight;
            // keep the aspect ratio by using the smaller scale
            float scale;
            // The smaller scale makes the whole image fit. Example: 4000x3000 into 1080x2340 gives
            // 0.27 and 0.78, so 0.27 is used and the result is 1080x810.
            if (scaleWidth < scaleHeight) {
                scale = scaleWidth;
            } else {
                scale = scaleHeight;
            }

            newHeight = imageHeight * scale;
            newWidth = imageWidth * scale;
        }
        // The sizes are truncated to whole pixels, so the result can be one pixel short of the
        // target.
        return Bitmap.createScaledBitmap(b, (int) newWidth, (int) newHeight, true);

    }

    public void freeMemory(){

        // These calls only ask the runtime to finalize and collect. They do not guarantee that
        // memory is freed.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        try {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the top task. It returns true when that task's top activity belongs to
            // another package, and false otherwise.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        catch (Exception e){

        }
        // An empty task list or any exception counts as still in front, so callers go ahead.
        return false;
    }
    /**
     * The gallery result path. It closes the input stream and makes bottomImage visible again,
     * because the frame category hides it in onCreate.
     */
    ActivityResultLauncher galleryLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if(result.getResultCode()==RESULT_OK) {
                Intent data=result.getData();
                if (data != null) {
                    Uri imageUri=data.getData();
                    if (imageUri != null) {
                        InputStream inputStream=null;

                        try{

                            inputStream=getContentResolver().openInputStream(imageUri);

                        }catch (FileNotFoundException e){
                            e.printStackTrace();
                        }
                        // If opening the stream failed, inputStream is still null at this call.
                        pickedBitmap= BitmapFactory.decodeStream(inputStream);
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(pickedBitmap!=null&&pickedBitmap.getWidth()>10&&pickedBitmap.getHeight()>10){
                            // Only landscape or square pictures become the background. Portrait
                            // ones get a toast and the current background stays.
                            if(pickedBitmap.getWidth()>=pickedBitmap.getHeight()){
                                bottomImage.setImageBitmap(pickedBitmap);
                                bottomImage.setVisibility(View.VISIBLE);
                                if(galleryTabButton!=null) {
                                    galleryTabButton.setBackgroundResource(0);
                                }
                                galleryTabButton= findViewById(R.id.Gallery_ImageSe);
                                galleryTabButton.setBackgroundResource(R.drawable.transparent_bg);
                            }
                            else {
                                Toast.makeText(activityContext, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();

                            }

                        }
                        else {

                            Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        }
    });
    // receives an image path in "image_Uri" and shows it as the top image
    ActivityResultLauncher imageResultLauncher=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Reads the directory in "image_Uri", decodes "temp_img.png" from it, and shows it as the
        // top photo after fitting it to the screen. A missing file only prints the error, and
        // pickedBitmap keeps its earlier value for the size check.
        @Override
        public void onActivityResult(ActivityResult result) {
            if(result.getResultCode()==RESULT_OK) {
                String imageFolder=result.getData().getStringExtra("image_Uri");
                imageUri= Uri.parse(imageFolder);
                try {
                    File f = new File(imageFolder, "temp_img.png");
                    pickedBitmap  = BitmapFactory.decodeStream(new FileInputStream(f));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if(pickedBitmap!=null&&pickedBitmap.getWidth()>10&&pickedBitmap.getHeight()>10){

                    pickedBitmap=resizeImageToNewSize(pickedBitmap,screenWidth,screenHeight);
                    topImage.setImageBitmap(pickedBitmap);
                    displayBitmap=pickedBitmap;

                }
                else {

                    Toast.makeText(activityContext, "InCompatible image", Toast.LENGTH_SHORT).show();

                }
            }
        }
    });


    public  void  openGallery(View view) {

        File file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The folder path is parsed as the intent's data URI together with the image MIME type.
        intent.setDataAndType(Uri.parse(String.valueOf(file)), "image/*");
        galleryLauncher.launch(intent);
    }

    // set the position matrix according to the frame effects
    public void setMatrix(){
        // Every placement starts at scale 1.5 with no rotation, which discards any pinch or twist
        // the user made.
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        // mMatrix is cleared and then replaced with a new Matrix, so nothing from earlier gestures
        // carries over.
        mMatrix.reset();
        mMatrix = new Matrix();

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2f;
        float scaledImageCenterY = (mImageHeight  * mScaleFactor) / 2f;

        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // The frame number chooses where the photo's centre goes. The first group uses the left
        // quarter, the second the screen centre, and the third the right three-quarter point. The
        // side groups sit 150 px below the vertical middle.
        switch(position){
            case 1:
            case 3:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 16:
            case 19:
            case 20:
                    // Example on a 1080x2340 screen: focus (270, 1320). For a 1080x810 photo at
                    // scale 1.5 the scaled centre is (810, 607.5), so the translation is (-540,
                    // 712.5).
                    mFocusX=(screenWidth/4f);
                    mFocusY=(screenHeight/2f+150);

                break;

            case 2:
            case 4:
            case 6:
            case 12:
            case 14:
                    mFocusX=(screenWidth/2f);
                    mFocusY=(screenHeight/2f);
                break;
            case 5:
            case 8:
            case 10:
            case 17:
            case 18:
                    mFocusX=(screenWidth/4f)*3;
                    mFocusY=(screenHeight/2f+150);
                break;

            // Positions outside 1 to 20, such as 0 or 21, centre the photo on the screen.
            default:
                    mFocusX=(screenWidth/2f);
                    mFocusY=(screenHeight/2f);

        }

        // The translation moves the scaled photo so its centre lands on the focus point. onTouch
        // later rebuilds the matrix from the same fields, so gestures continue from this
        // placement.
        final float newX=mFocusX - scaledImageCenterX;
        final float newY=mFocusY  - scaledImageCenterY;
        mMatrix.postTranslate(newX, newY);
        topImage.setImageMatrix(mMatrix);



    }


    /**
     * Picks the filter from the id of the tapped view. Each filter case first rebuilds
     * originalBitmap from sourceBitmap, so filters replace one another instead of stacking.
     */
    public void applyFilter(View view){

        switch (view.getId()){
            case R.id.Filter1:

                // Filter1 applies no effect. It restores the unfiltered photo and makes
                // sourceBitmap the shown bitmap again.
                GetOrizinalImage();
                // Filter1 shows sourceBitmap itself, while the other filters show a processed
                // copy.
                displayBitmap= sourceBitmap;
                topImage.setImageBitmap(displayBitmap);


                break;
            case R.id.Filter2:
                GetOrizinalImage();
                filter = new Filter();

                // Each case builds a new Filter with one sub-filter and processes originalBitmap,
                // never sourceBitmap directly.
                filter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0.0f, 1f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);

                break;
            case R.id.Filter3:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, 0f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);

                break;
            case R.id.Filter4:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ContrastSubFilter(1.2f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);

                break;
            case R.id.Filter5:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new BrightnessSubFilter(30));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);

                break;
            case R.id.Filter6:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, 0f, .4f, 1f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);

                break;
            case R.id.Filter7:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter8:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter9:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, 0f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter10:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0.0f, .5f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;

            case R.id.Filter11:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter12:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0.0f, 1f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter13:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter14:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .3f, 0f, .8f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter15:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter16:
                GetOrizinalImage();
                filter = new Filter();
                // tone curve given by RGB curve points
                final Point[] rgbKnots = {
                        new Point(0, 0), new Point(100, 159), new Point(255, 255)};

                // The tone curve passes through (0,0), (100,159) and (255,255), so input level 100
                // comes out as 159 and mid-tones get lighter while black and white stay fixed. The
                // nulls mean no separate red, green or blue curve.
                filter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter17:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, 0f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter18:
                GetOrizinalImage();
                filter = new Filter();

                filter.addSubFilter(new ColorOverlaySubFilter(100, 0f, .6f, 0f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            case R.id.Filter19:
                GetOrizinalImage();
                filter = new Filter();
                // tone curve given by RGB curve points
                final Point[] rgbKnots1 = {
                        new Point(0, 0), new Point(100, 200), new Point(255, 255)};

                // This curve lifts level 100 to 200, a stronger mid-tone brightening than
                // Filter16's 159.
                filter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);

                break;
            case R.id.Filter20:
                GetOrizinalImage();
                filter = new Filter();

                // Only saturation changes here. Hue and brightness curves are left alone.
                filter.addSubFilter(new SaturationSubFilter(4.3f));
                displayBitmap= filter.processFilter(originalBitmap);
                topImage.setImageBitmap(displayBitmap);
                break;
            default:
                break;
        }
        // Moves the highlight to the tapped filter button. Even the default case takes this step,
        // so any view passed in gets highlighted.
        if(selectedFilterButton!=null) {
            selectedFilterButton.setBackgroundResource(0);
        }
        selectedFilterButton = (ImageButton)view;
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    public void GetOrizinalImage(){


        // Puts sourceBitmap on topImage first, so the drawable drawn below is the unfiltered photo
        // and not the last filter result.
        topImage.setImageBitmap(sourceBitmap);
        Drawable drawable = topImage.getDrawable();
        // Drawing the drawable onto a new ARGB_8888 bitmap gives the filter its own copy at the
        // drawable's intrinsic size, so processing never touches sourceBitmap.
        originalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);
        drawable.draw(canvas);

    }

    public void MaskImage(Bitmap original){


        topImage = (ImageView)findViewById(R.id.top);
        int width= original.getWidth();
        mImageWidth=width;
        int height= original.getHeight();
        mImageHeight=height;
        System.out.println("Imagewidth : "+width+"  Imageheight : "+height);

        // Scales the mask resource to the photo's exact size, so each photo pixel has a matching
        // mask pixel.
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.fade_2);

        // The mask is stretched without keeping its aspect ratio, so its shape follows the photo's
        // proportions.
        Bitmap resizeMask = Bitmap.createScaledBitmap(mask, width, height, true);

        int widthmask= mask.getWidth();
        int heightmask= mask.getHeight();
        System.out.println("widthmask : "+widthmask+"  heightmask : "+heightmask);
        Bitmap result;
        Canvas mCanvas;

            result = Bitmap.createBitmap(resizeMask.getWidth(), resizeMask.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo already drawn on the canvas and multiplies its alpha by the
        // mask's alpha. Transparent mask areas erase the photo and opaque areas leave it
        // unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(resizeMask, 0, 0, paint);
        paint.setXfermode(null);

        displayBitmap=result;
        topImage.setImageBitmap(result);


    }
    public void deleteCache(Context context) {
        try {
            // Deletes the app's cache folder and everything in it. Any exception is ignored.
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }

    public boolean deleteDir(File dir) {
        // Deletes depth first, because a directory can only be removed once it is empty.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that cannot be deleted and returns false, leaving the
                // remaining entries in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Clears every position flag. The click handler and applyStartPosition then set the one for the
     * position just applied.
     */
    public void changeBooleanvalues(){
         appliedPosition1=false;
         appliedPosition2=false;
         appliedPosition3=false;
         appliedPosition4=false;
         appliedPosition5=false;
         appliedPosition6=false;
         appliedPosition7=false;
         appliedPosition8=false;
         appliedPosition9=false;
         appliedPosition10=false;
         appliedPosition11=false;
         appliedPosition12=false;
         appliedPosition13=false;
         appliedPosition14=false;
         appliedPosition15=false;
         appliedPosition16=false;
        appliedPosition17=false;
        appliedPosition18=false;
        appliedPosition19=false;
        appliedPosition20=false;


    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event goes to all three detectors, so pinching, twisting and dragging can happen
        // in the same gesture and each updates its own field.
        mScaleDetector.onTouchEvent(motionEvent);
        mRotateDetector.onTouchEvent(motionEvent);
        mMoveDetector.onTouchEvent(motionEvent);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2f;
        float scaledImageCenterY = (mImageHeight  * mScaleFactor) /2f;

        // The matrix is rebuilt from the fields on every event instead of being added to, so
        // rounding errors do not build up.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotation pivots on the scaled photo's centre. Example: a 1080x810 photo at scale 1.5
        // pivots on (810, 607.5).
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        // Moves that centre onto the focus. With focus (540, 1170) and the centre above, the
        // translation is (-270, 562.5).
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
                - scaledImageCenterY);

        final ImageView iv = (ImageView) view;

        iv.setImageMatrix(mMatrix);
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        iv.setAlpha(mAlpha);
        return true;
    }


    @Override
    protected void onDestroy() {
        // Each bitmap is recycled once and its field cleared, so later code sees null rather than
        // a recycled bitmap.
        if (pickedBitmap != null) {
            pickedBitmap.recycle();
            pickedBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        // Asks for finalization and collection, clears the cache folder, and asks again through
        // freeMemory before the activity is torn down.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // Clears the cache folder as the activity is destroyed.
        deleteCache(Imageselection.this);
        freeMemory();
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // touchScaleDetector exists only after a photo has arrived. Before that, touches are
        // consumed without any effect.
        if(touchScaleDetector!=null)

            touchScaleDetector.onTouchEvent(motionEvent);
        return true;
    }
    @Override
    public  void onBackPressed(){
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(Imageselection.this);
        freeMemory();
        // Back only shows or hides the exit confirmation. Leaving happens through the "yes"
        // button, and the cache is cleared on every press.
        if(exitLayout.getVisibility()==View.VISIBLE){
            exitLayout.setVisibility(View.INVISIBLE);
        }
        else {

            exitLayout.setVisibility(View.VISIBLE);
        }

    }
}
