/*
 * Drives the portrait editing screen: a template picked by intent extras fills a screen-fitted
 * canvas, either as a blurrable background behind the user's photo or as a frame image, and the
 * photo is moved, filtered, faded, flipped, erased or copied into stickers before the canvas is
 * captured and handed on. Toolbar handlers call unselectIconColors, hide the other panels and
 * toggle their own; the flags left set tell onTouch which panels to restore after a drag. Pictures
 * cross activities as temp_img.png in a private directory whose path travels as an extra.
 * stickerEditMode and mCurrentView redirect filter, opacity, erase and one flip button to the
 * selected sticker.
 */
package com.dalladex.gardenphotoeditor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.dalladex.gardenphotoeditor.Ads.AdmobNativeAdClass;
import com.dalladex.gardenphotoeditor.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.gardenphotoeditor.Ads.RewordVideoAd;
import com.dalladex.gardenphotoeditor.ImageProper.MoveGestureDetector;
import com.dalladex.gardenphotoeditor.ImageProper.RotateGestureDetector;
import com.dalladex.gardenphotoeditor.ImageProper.ShoveGestureDetector;
import com.dalladex.gardenphotoeditor.Stickercat.StickerView1;
import com.dalladex.gardenphotoeditor.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.commit451.nativestackblur.NativeStackBlur;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PortraitActivity extends AppCompatActivity implements View.OnTouchListener{
    /**
     * Static reference to the canvas container. onCreate resizes it to the fitted template,
     * stickers are added to and removed from it, and getScreenShot captures the same view by id,
     * so whatever it holds ends up in the saved image.
     */
    public static RelativeLayout root_layout;
    /**
     * Matched against requestCode in onActivityResult together with a result code of 3. The choose
     * and erase flows in this class return through chooseLauncher and eraseLauncher instead.
     */
    public static int Request_Code = 3;
    RelativeLayout showLayout,adjustLayout,effectsLayout,eraseLayout;
    /**
     * The user's photo, unfiltered and resized by resizeImageToNewSize. Presets are rendered from
     * it, flips mirror it and new stickers copy it. The erase flow writes it to disk and replaces
     * it with the erased result.
     */
    Bitmap sourceBitmap;
    /**
     * Filter input. GetOrizinalImage redraws sourceBitmap into this fresh ARGB_8888 bitmap before
     * each photo preset, so the preset works on the copy rather than on sourceBitmap.
     */
    Bitmap originalBitmap;
    /**
     * Same role as originalBitmap, but for the sticker in edit mode. GetOrizinalImage_Sticker
     * fills it from the sticker's own bitmap.
     */
    Bitmap stickerOriginalBitmap;
    /**
     * The bitmap originalImage currently shows: sourceBitmap for preset 1, otherwise the filter
     * output. The flip handlers mirror it together with sourceBitmap, so the two stay aligned
     * without running the filter again.
     */
    Bitmap displayBitmap;
    /**
     * Template bitmap, unblurred and fitted. Every blur, flip and template change derives
     * blurredBitmap from it, so blur radii replace each other instead of adding up.
     */
    Bitmap backgroundBitmap;
    Bitmap blurredBitmap;
    /**
     * Set to the same Bitmap as sourceBitmap whenever a photo is loaded or erased. onDestroy
     * recycles it with the rest.
     */
    Bitmap rawBitmap;
    /**
     * Captured on the UI thread by getScreenShot and read by the save worker thread. It is cleared
     * after the next activity is started.
     */
    Bitmap screenshotBitmap;
    RelativeLayout blurLayout,exitLayout;
    ImageView backgroundImage,originalImage,frameImage;
    Bitmap stickerFilteredBitmap;
    /**
     * Photo preset number from 1 to 20, set by applyFilter, where 1 means no filter. eraseLauncher
     * reads it to apply the same preset to the erased photo, so its numbering must match the
     * Filter ids.
     */
    int filterIndex=1;
    HorizontalScrollView framesScrollView,bgOptionScroll;
    SeekBar opacitySeekBar,blurSeekBar;
    LinearLayout frameBottomLayout;
    ImageButton flipBgButton,saveButton,eraserButton,selectedButton,effectsButton,saveBgcatButton,backgroundEffectsButton,adjustButton,flipButton,flipBgcatButton,
            addImageButton,addImageBgButton,duplicateButton,backgroundButton,framesButton,showScrollButton;
    /**
     * Template thumbnails built by createBgLayout. Each button's index equals its tag and id,
     * which optionClickListener reads back.
     */
    ImageButton[] optionButtons;
    TextView flipBgText,saveText,effectsText,eraserText,flipText,adjustText,flipBgcatText,backgroundEffectsText,addImageText,saveBgcatText,backgroundText,framesText;
    /**
     * selectedPosition is zero-based: it holds the intent's position, later the tapped thumbnail's
     * tag, while resource names use it plus one. blurRadius keeps the last blur, so template
     * changes and flips blur again at the same strength.
     */
    int blurRadius,selectedPosition=1,resourceId;
    /**
     * The highlighted template thumbnail, kept so the next tap can clear its background.
     */
    ImageButton blurButton,selectedThumb;
    TextView blurText;
    /**
     * Kept up to date by the scroll listener on bgOptionScroll. showScrollButton jumps to the left
     * end when it is true and to the right end when it is false.
     */
    boolean scrolledToEnd;

    /**
     * One toggle shared by all three flip buttons, so the icon each button shows depends on how
     * many flips any of them made before.
     */
    Boolean flipState=Boolean.TRUE;
    /**
     * RotatePanZoom sets halfScaledWidth and halfScaledHeight to half the scaled image size.
     * density converts dp values, such as the 60 dp kept free below the canvas.
     */
    float halfScaledWidth,halfScaledHeight,density;
    int screenWidth,screenHeight;
    String categoryName;
    /**
     * Records which panel the user opened last. unselectIconColors clears all three flags, and the
     * toggling handler sets its own. onTouch hides the panels during a drag and shows the flagged
     * ones again on ACTION_UP.
     */
    boolean bgOptionsVisible=true,opacityVisible,blurVisible;
    Filter stickerFilter,photoFilter;
    int selectedIndex=0;
    /**
     * Preset number of the sticker being edited. It is mirrored into the sticker through setVal
     * and read back from it in onEdit and after an erase.
     */
    int stickerVal=1;

    /**
     * The sticker currently in edit mode, or the last one edited. setCurrentEdit and onEdit switch
     * it.
     */
    private StickerView1 mCurrentView;
    /**
     * True while a sticker is being edited. applyFilter, opacityListener, the eraser and
     * flipBgcatButton then act on mCurrentView instead of originalImage. Most toolbar handlers,
     * and every touch on the photo, set it back to false.
     */
    boolean stickerEditMode;
    ArrayList itemList;
    /**
     * Stickers on root_layout, in the order of this list. duplicateButton refuses a seventh, the
     * add-image handlers ask before replacing them, and onTop moves a sticker to the end.
     */
    ArrayList stickerViews;
    /**
     * Holds the sticker bitmap sent to the eraser, then the erased bitmap that comes back.
     */
    Bitmap eraseBitmap=null;
    /**
     * Directory path returned by saveToInternalStorage, not the file path. EraseImage receives it,
     * and the result handler appends temp_img.png to it.
     */
    String savedImagePath ="";

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Pan and zoom state of originalImage. onTouch and RotatePanZoom rebuild mMatrix from
     * mScaleFactor, mRotationDegrees and the focus point; the gesture listeners only update those
     * values.
     */
    private Matrix mMatrix=new Matrix();
    private float mScaleFactor=1.0f;
    private float mRotationDegrees=0.f;
    private float mFocusX=0.f;
    private float mFocusY=0.f;
    /**
     * Size of the fitted photo, set by RotatePanZoom and used to offset the image from the focus
     * point.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Current opacity, kept as seekbar progress plus 30. Progress 0 gives alpha 30 and progress
     * 225 gives 255.
     */
    private int mAlpha=255;
    RelativeLayout lottieAdLayout;
    Handler uiHandler = new Handler();

    static {
        // Loads the native library that the photo Filter processing calls into. Doing it in the
        // class initializer puts it in place before any preset runs.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lottieAdLayout =findViewById(R.id.rel_lottie_ad);

        exitLayout= findViewById(R.id.exit_layout);
        // Ads are set up only when the consent preferences exist and hold consent as true. Both ad
        // requests also need a connected network, and a rewarded ad is requested only if none is
        // cached. Without the preferences, a consent object is created instead.
        if (AdmobConsent.sharedPreferences_consent!=null) {

            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                ConstantValues.mIntersterialAd_showing = true;// user gave consent, so ads may be shown
                if (isConnectingToInternet()) {
                    // ---  REWORDED Ads   --- //
                    if (MyApplicationClass.rewardedAd == null)
                        new RewordVideoAd(PortraitActivity.this);
                    //    ---  NATIVE Ads   --- //
                    showNativeAd_exit();
                }
            }

        } else {
            new AdmobConsent(PortraitActivity.this);
        }
        // Screen size and density drive every fit: templates and photos are resized to fit
        // screenWidth by screenHeight minus 60 dp.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density=displayMetrics.density;

        // Shared static value, set again in onResume, so whatever another screen writes there
        // while this one is paused is replaced on return.
        My_Application.cat_val_name = "portraitbg";

        itemList=new ArrayList();
        showLayout=(RelativeLayout)findViewById(R.id.show_layout);
        adjustLayout=(RelativeLayout)findViewById(R.id.adjust_lay);
        exitLayout=(RelativeLayout)findViewById(R.id.exit_layout);
        eraseLayout=(RelativeLayout)findViewById(R.id.erase_lay);
        blurLayout=(RelativeLayout)findViewById(R.id.blur_lay);
        root_layout=(RelativeLayout)findViewById(R.id.root_layout);
        backgroundImage=(ImageView)findViewById(R.id.background_image);
        originalImage=(ImageView)findViewById(R.id.originalimage);
        frameImage=(ImageView)findViewById(R.id.frame_image);

        opacitySeekBar=(SeekBar)findViewById(R.id.barOpacity);
        blurSeekBar=(SeekBar)findViewById(R.id.blur_seekbar);

        frameBottomLayout=(LinearLayout)findViewById(R.id.frame_bottom_layout);

        flipBgButton=(ImageButton)findViewById(R.id.flip_framebg);
        flipBgText=(TextView)findViewById(R.id.flip_framebg_text);
        saveText=(TextView)findViewById(R.id.save_text);
        eraserText=(TextView)findViewById(R.id.eraser_text);
        adjustText=(TextView)findViewById(R.id.adjust_text);
        flipText=(TextView)findViewById(R.id.flip_text);
        addImageText=(TextView)findViewById(R.id.addimage_text);
        backgroundText=(TextView)findViewById(R.id.background_text);

        effectsLayout=(RelativeLayout)findViewById(R.id.effectscroll);
        duplicateButton=(ImageButton)findViewById(R.id.duplicateimage);
        saveBgcatText=(TextView)findViewById(R.id.save_bgcat_text);

        showScrollButton=(ImageButton)findViewById(R.id.showscroll);

        saveButton=(ImageButton)findViewById(R.id.save);
        effectsButton=(ImageButton)findViewById(R.id.effects);
        bgOptionScroll=(HorizontalScrollView)findViewById(R.id.bg_option_scroll);

        backgroundEffectsButton=(ImageButton)findViewById(R.id.background_effects);
        saveBgcatButton=(ImageButton)findViewById(R.id.save_bgcat);
        eraserButton=(ImageButton)findViewById(R.id.eraser);
        adjustButton=(ImageButton)findViewById(R.id.adjust);
        flipButton=(ImageButton)findViewById(R.id.flip);
        effectsText=(TextView)findViewById(R.id.effects_text);
        backgroundEffectsText=(TextView)findViewById(R.id.background_effects_text);
        flipBgcatButton=(ImageButton)findViewById(R.id.flip_bgcat);
        flipBgcatText=(TextView)findViewById(R.id.flip_bgcat_text);
        addImageButton=(ImageButton)findViewById(R.id.addimage);

        addImageBgButton=(ImageButton)findViewById(R.id.addimage_bg);
        blurButton=(ImageButton)findViewById(R.id.blur_image);
        blurText=(TextView)findViewById(R.id.blur_image_text);
        backgroundButton=(ImageButton)findViewById(R.id.background);
        framesButton=(ImageButton)findViewById(R.id.frames);
        framesText=(TextView)findViewById(R.id.frames_text);
        framesScrollView=(HorizontalScrollView)findViewById(R.id.frames_scrollview);
        stickerViews=new ArrayList();

        // The intent must carry categoryname, because the equals call below dereferences it.
        // position is zero-based.
        categoryName=getIntent().getStringExtra("categoryname");
        selectedPosition=getIntent().getIntExtra("position",0);

        // Any category other than portrait_bg is a frame layout: the template goes into frameImage
        // and the adjust, erase and blur tools are hidden. portrait_bg puts the template into
        // backgroundImage and keeps those tools.
        if (!categoryName.equals("portrait_bg")) {
            adjustLayout.setVisibility(View.GONE);
            eraseLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            frameBottomLayout.setVisibility(View.VISIBLE);

            // The resource name is the category plus a one-based index, so position 0 in
            // portrait_bg resolves to the drawable portrait_bg_1.
            resourceId = getResources().getIdentifier(categoryName + "_" + (selectedPosition + 1), "drawable", getPackageName());
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            // Fits the template inside the screen width and the height minus 60 dp. root_layout
            // and originalImage are then sized to exactly that result, so the canvas, the photo
            // view and the screenshot share the template's dimensions.
            backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, (int) (screenHeight - (60 * density)));
            root_layout.getLayoutParams().width = backgroundBitmap.getWidth();
            root_layout.getLayoutParams().height = backgroundBitmap.getHeight();
            originalImage.getLayoutParams().width = backgroundBitmap.getWidth();
            originalImage.getLayoutParams().height = backgroundBitmap.getHeight();
            // In frame layouts the template is shown unblurred in frameImage, and backgroundImage
            // is hidden.
            frameImage.setImageBitmap(backgroundBitmap);
            backgroundImage.setVisibility(View.GONE);
            frameImage.setVisibility(View.VISIBLE);
            // The thumbnail strip uses the 20 portrait_frame drawables, whichever non-background
            // category was opened.
            createBgLayout("portrait_frame",20);
        } else {
            adjustLayout.setVisibility(View.VISIBLE);
            eraseLayout.setVisibility(View.VISIBLE);
            resourceId = getResources().getIdentifier(categoryName + "_" + (selectedPosition + 1), "drawable", getPackageName());
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, (int) (screenHeight - (60 * density)));
            root_layout.getLayoutParams().width = backgroundBitmap.getWidth();
            root_layout.getLayoutParams().height = backgroundBitmap.getHeight();
            originalImage.getLayoutParams().width = backgroundBitmap.getWidth();
            originalImage.getLayoutParams().height = backgroundBitmap.getHeight();
            backgroundImage.setImageBitmap(backgroundBitmap);
            backgroundImage.setVisibility(View.VISIBLE);
            frameImage.setVisibility(View.GONE);
            // Thumbnail strip of 20 portrait_bg drawables, with the one at selectedPosition
            // highlighted.
            createBgLayout("portrait_bg",20);
            int alphaVal = opacitySeekBar.getProgress();
            originalImage.setImageAlpha(alphaVal);
            opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
            // The opacity bar stays hidden until adjustButton opens it.
            opacitySeekBar.setVisibility(View.INVISIBLE);
            frameBottomLayout.setVisibility(View.GONE);
        }
        // Both strip buttons start tinted as selected, matching bgOptionsVisible's initial value
        // of true.
        backgroundButton.setColorFilter(getResources().getColor(R.color.sel_color));
        backgroundText.setTextColor(getResources().getColor(R.color.sel_color));
        framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
        framesText.setTextColor(getResources().getColor(R.color.sel_color));

        // Toggles the template strip. A visible strip is hidden; otherwise the strip is shown,
        // bgOptionsVisible is set so onTouch restores it, and this button is tinted. Editing of
        // any sticker ends first.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);

                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(framesScrollView.getVisibility()==View.VISIBLE){
                    framesScrollView.setVisibility(View.INVISIBLE);
                }
                else {
                    bgOptionsVisible=true;
                    framesScrollView.setVisibility(View.VISIBLE);
                    backgroundButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    backgroundText.setTextColor(getResources().getColor(R.color.sel_color));

                }
            }
        });

        // Jumps the bottom option row to whichever end it is not at, according to scrolledToEnd,
        // and swaps the arrow icon. The scroll listener then updates scrolledToEnd.
        showScrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(scrolledToEnd){
                    bgOptionScroll.fullScroll(View.FOCUS_LEFT);
                    showScrollButton.setImageResource(R.drawable.backpressed_left);
                }
                else {
                    bgOptionScroll.fullScroll(View.FOCUS_RIGHT);
                    showScrollButton.setImageResource(R.drawable.backpressed);

                }
            }
        });



        // Confirming exit hides the panel and finishes the activity; onDestroy then recycles the
        // bitmaps.
        findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
                System.out.println("###################@#@##@###@@");
            }
        });

        findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        // canScrollHorizontally(1) returning false means the row is at its right end, and (-1)
        // returning false means its left end. When the content fits without scrolling, both are
        // false and the second check wins, leaving scrolledToEnd false with the left-arrow icon.
        bgOptionScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(!bgOptionScroll.canScrollHorizontally(1)){
                    showScrollButton.setImageResource(R.drawable.backpressed);
                    scrolledToEnd=true;
                }
                if(!bgOptionScroll.canScrollHorizontally(-1)){
                    showScrollButton.setImageResource(R.drawable.backpressed_left);
                    scrolledToEnd=false;

                }
            }
        });

        // Same toggle as backgroundButton on the same strip, but it tints framesButton instead.
        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();
                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);

                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(framesScrollView.getVisibility()==View.VISIBLE){
                    framesScrollView.setVisibility(View.INVISIBLE);
                }
                else {
                    bgOptionsVisible=true;
                    framesScrollView.setVisibility(View.VISIBLE);
                    framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    framesText.setTextColor(getResources().getColor(R.color.sel_color));

                }
            }
        });
        // Adds a sticker copy of the photo. It refuses at six stickers, and without a photo in
        // originalImage there is nothing to copy.
        duplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                opacitySeekBar.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                effectsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                // The count includes every sticker added and not deleted. It drops only through
                // onDeleteClick or the confirmed replacement.
                if(stickerViews.size()>=6){
                    Toast.makeText(PortraitActivity.this,"Please remove some images to add new images",Toast.LENGTH_SHORT).show();

                }
                else if(originalImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to duplicate the image",Toast.LENGTH_SHORT).show();
                }
                else{
                    addimagesticker();
                }
            }
        });


        // Toggles the filter panel. Unlike effectsButton, it leaves any sticker in edit mode, so
        // the next preset tapped goes to that sticker.
        backgroundEffectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();
                opacitySeekBar.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(effectsLayout.getVisibility()==View.VISIBLE) {
                    effectsLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    effectsLayout.setVisibility(View.VISIBLE);
                    backgroundEffectsButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    backgroundEffectsText.setTextColor(getResources().getColor(R.color.sel_color));

                }
            }
        });


        // Toggles the filter panel after ending sticker editing, so presets go to the main photo.
        effectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                opacitySeekBar.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(effectsLayout.getVisibility()==View.VISIBLE) {
                    effectsLayout.setVisibility(View.INVISIBLE);
                }
                else{
                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    effectsText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });



        // The blur radius ranges from 0 to 240. The bar starts at 0, so the template starts
        // unblurred.
        blurSeekBar.setProgress(0);
        blurSeekBar.setMax(240);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Each change blurs backgroundBitmap afresh with the new radius rather than
                // blurring the previous result, so dragging back down lowers the blur. blurRadius
                // is kept for flips and template changes.
                blurRadius=blurSeekBar.getProgress();
                blurredBitmap = NativeStackBlur.process(backgroundBitmap, blurRadius);
                backgroundImage.setImageBitmap( blurredBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Requests garbage collection once the drag ends, after the series of bitmaps that
                // each change produced.
                freeMemory();
            }
        });

        // Picks a new photo. With no stickers it opens ChooseOption directly; with stickers it
        // shows the confirmation panel, because confirming removes them all. Nothing is launched
        // while another app's activity is on top.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedButton!=null){
                    selectedButton.setBackgroundResource(0);
                }
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }

                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(stickerViews.size()==0){
                    if(!isApplicationSentToBackground(PortraitActivity.this)) {
                        Intent intent = new Intent(PortraitActivity.this, ChooseOption.class);
                        intent.putExtra("categoryname",categoryName);
                        chooseLauncher.launch(intent);
                    }
                }
                else{
                    showLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Confirmed replacement: every sticker view leaves root_layout and the list is emptied
        // before ChooseOption opens. The picked image returns through chooseLauncher.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayout.setVisibility(View.INVISIBLE);

                if(!isApplicationSentToBackground(PortraitActivity.this)) {
                    for(int i=0;i<stickerViews.size();i++){
                        // Removal walks the list by index, and the list is cleared only after
                        // every view is off the layout.
                        root_layout.removeView((View)stickerViews.get(i));
                    }
                    stickerViews.clear();
                    Intent intent = new Intent(PortraitActivity.this, ChooseOption.class);
                    intent.putExtra("categoryname",categoryName);
                    chooseLauncher.launch(intent);
                }
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Same flow as addImageButton, for the second add-image button.
        addImageBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedButton!=null){
                    selectedButton.setBackgroundResource(0);
                }
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }

                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(stickerViews.size()==0){
                    if(!isApplicationSentToBackground(PortraitActivity.this)) {
                        Intent intent = new Intent(PortraitActivity.this, ChooseOption.class);
                        intent.putExtra("categoryname",categoryName);
                        chooseLauncher.launch(intent);
                    }
                }
                else{
                    showLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Mirrors the template from left to right. The tint is shown for 400 ms as a tap flash,
        // then restored.
        flipBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }

                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                flipBgButton.setColorFilter(getResources().getColor(R.color.sel_color));
                flipBgText.setTextColor(getResources().getColor(R.color.sel_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipBgText.setTextColor(getResources().getColor(R.color.unsel_color));
                        flipBgButton.setColorFilter(getResources().getColor(R.color.unsel_color));

                    }
                },400);

                if(backgroundImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to flip",Toast.LENGTH_SHORT).show();
                }
                else {
                    if (flipState) {
                        flipState = false;
                        flipBgButton.setImageResource(R.drawable.background_flip_2);

                    } else {
                        flipState = true;
                        flipBgButton.setImageResource(R.drawable.background_flip_1);

                    }
                    // Flip type 2 mirrors horizontally. The blur is then computed again from the
                    // flipped template at the current radius, so the shown image matches.
                    backgroundBitmap=flip_image(backgroundBitmap, 2);
                    blurredBitmap = NativeStackBlur.process(backgroundBitmap, blurRadius);
                    backgroundImage.setImageBitmap(blurredBitmap);
                }

            }
        });

        // Flips the sticker in edit mode if there is one, otherwise the photo. It does not end
        // sticker editing first, which is what lets the sticker branch run.
        flipBgcatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unselectIconColors();
                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                flipBgcatButton.setColorFilter(getResources().getColor(R.color.sel_color));
                flipBgcatText.setTextColor(getResources().getColor(R.color.sel_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipBgcatText.setTextColor(getResources().getColor(R.color.unsel_color));
                        flipBgcatButton.setColorFilter(getResources().getColor(R.color.unsel_color));

                    }
                },300);

                // In sticker mode the sticker flips itself through fliped. flipState still
                // toggles, which swaps this button's icon.
                if(stickerEditMode){
                    mCurrentView.fliped();
                    if(flipState){flipState=false;
                        flipBgcatButton.setImageResource(R.drawable.flip_1);}
                    else{flipState=true;
                        flipBgcatButton.setImageResource(R.drawable.flip);}

                }
                else if(originalImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to flip",Toast.LENGTH_SHORT).show();
                }
                else {
                    if (flipState) {
                        flipState = false;
                        flipBgcatButton.setImageResource(R.drawable.flip_1);

                    } else {
                        flipState = true;
                        flipBgcatButton.setImageResource(R.drawable.flip);

                    }
                    // Mirrors both the unfiltered source and the displayed filter output, so later
                    // presets and the current view agree. The pan and zoom matrix is then set
                    // again on originalImage.
                    sourceBitmap=flip_image(sourceBitmap,2);
                    displayBitmap = flip_image(displayBitmap,2);
                    originalImage.setImageBitmap(displayBitmap);
                    originalImage.setImageMatrix(mMatrix);
                }
            }
        });

        // Flips the main photo after ending sticker editing, with a 300 ms tint flash.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }

                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                flipButton.setColorFilter(getResources().getColor(R.color.sel_color));
                flipText.setTextColor(getResources().getColor(R.color.sel_color));
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
                        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));

                    }
                },300);

                if(originalImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to flip",Toast.LENGTH_SHORT).show();
                }
                else {
                    if (flipState)
                    {
                        flipState = false;
                        flipButton.setImageResource(R.drawable.flip_1);

                    }
                    else
                    {
                        flipState = true;
                        flipButton.setImageResource(R.drawable.flip);

                    }
                    displayBitmap = flip_image(displayBitmap,2);
                    sourceBitmap=flip_image(sourceBitmap,2);
                    originalImage.setImageBitmap(displayBitmap);
                    originalImage.setImageMatrix(mMatrix);
                }


            }
        });

        // Hands the photo, or the sticker in edit mode, to EraseImage. The progress indicator
        // shows at once. The bitmap is written to disk on a worker thread and the activity is
        // launched from the UI thread, with the result returning through eraseLauncher.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();

                effectsLayout.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                CustomProgressbar_loading.showProgressBar(PortraitActivity.this,false);
                framesScrollView.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                // The sticker's bitmap is taken here on the UI thread; the worker only writes it.
                if(stickerEditMode){
                    eraseBitmap=mCurrentView.getBitmap();
                }
                else {
                    if (originalImage.getDrawable() == null) {
                        Toast.makeText(PortraitActivity.this, "Please add the image to erase", Toast.LENGTH_SHORT).show();
                        CustomProgressbar_loading.hideProgressBar();
                        eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        eraserText.setTextColor(getResources().getColor(R.color.unsel_color));
                        return;
                    }
                }
                eraserText.setTextColor(getResources().getColor(R.color.sel_color));
                eraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                // PNG compression runs off the UI thread. savedImagePath is assigned before
                // runOnUiThread posts, so the posted runnable reads the new value.
                new Thread(new Runnable() {
                    public void run() {
                        if(stickerEditMode) {
                            savedImagePath = saveToInternalStorage(eraseBitmap);
                        }

                        else {
                            savedImagePath = saveToInternalStorage(sourceBitmap);
                        }
                        // UI code goes here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If another app's activity is on top, nothing is launched and the
                                // photo alpha is set from the seekbar instead. The indicator and
                                // tint are cleared in both cases.
                                if(!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(PortraitActivity.this, EraseImage.class);
                                    intent.putExtra("image_Uri",savedImagePath);
                                    eraseLauncher.launch(intent);
                                }
                                else {
                                    // When the launch is skipped, the photo alpha follows the
                                    // seekbar as progress plus 30.
                                    int alphaVal = opacitySeekBar.getProgress();
                                    mAlpha = alphaVal+30;
                                    originalImage.setImageAlpha(mAlpha);
                                }

                                eraserText.setTextColor(getResources().getColor(R.color.unsel_color));
                                eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));

                                CustomProgressbar_loading.hideProgressBar();

                            }
                        });
                    }
                }).start();
            }
        });


        // Toggles the opacity bar. It keeps sticker editing, so with a sticker selected
        // opacityListener changes that sticker instead of the photo. Without a photo it only shows
        // a toast.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                unselectIconColors();

                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                if(originalImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to adjust",Toast.LENGTH_SHORT).show();
                }
                else if(opacitySeekBar.getVisibility()==View.VISIBLE){
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                }
                else {
                    opacityVisible=true;
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    adjustText.setTextColor(getResources().getColor(R.color.sel_color));
                    adjustButton.setColorFilter(getResources().getColor(R.color.sel_color));
                }
            }
        });


        // Toggles the blur bar after ending sticker editing; blurVisible lets onTouch restore it
        // after a drag.
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                if(blurSeekBar.getVisibility()==View.VISIBLE){
                    blurSeekBar.setVisibility(View.INVISIBLE);
                }
                else {
                    blurVisible=true;
                    blurSeekBar.setVisibility(View.VISIBLE);
                    blurButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    blurText.setTextColor(getResources().getColor(R.color.sel_color));

                }
            }
        });

        // Captures the whole canvas and opens StickerAndTextViewActivity with it. Sticker editing
        // ends before the capture, and a photo must be present. The PNG is written on a worker
        // thread, and the next screen is started from the UI thread.
        saveBgcatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomProgressbar_loading.showProgressBar(PortraitActivity.this,false);
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                if(originalImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to save",Toast.LENGTH_SHORT).show();
                    CustomProgressbar_loading.hideProgressBar();
                    saveBgcatButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    saveBgcatText.setTextColor(getResources().getColor(R.color.unsel_color));
                    return;
                }
                saveBgcatText.setTextColor(getResources().getColor(R.color.sel_color));
                saveBgcatButton.setColorFilter(getResources().getColor(R.color.sel_color));
                // The capture draws views, so it runs here on the UI thread before the worker
                // starts.
                screenshotBitmap=getScreenShot();
                new Thread(new Runnable() {
                    public void run() {

                        final String path =saveToInternalStorage(screenshotBitmap);
                        // UI code goes here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(PortraitActivity.this, StickerAndTextViewActivity.class);
                                    intent.putExtra("imageToShare-uri", path);
                                    startActivity(intent);
                                    // The capture is released only when the next screen was
                                    // started.
                                    screenshotBitmap=null;
                                }


                                saveBgcatText.setTextColor(getResources().getColor(R.color.unsel_color));
                                saveBgcatButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                CustomProgressbar_loading.hideProgressBar();
                            }
                        });
                    }
                }).start();

            }
        });


        // Same save flow as saveBgcatButton, but it tints saveButton and saveText.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomProgressbar_loading.showProgressBar(PortraitActivity.this,false);
                unselectIconColors();

                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                stickerEditMode = false;
                effectsLayout.setVisibility(View.INVISIBLE);
                blurSeekBar.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                if(originalImage.getDrawable()==null){
                    Toast.makeText(PortraitActivity.this,"Please add the image to save",Toast.LENGTH_SHORT).show();
                    CustomProgressbar_loading.hideProgressBar();
                    return;
                }
                saveText.setTextColor(getResources().getColor(R.color.sel_color));
                saveButton.setColorFilter(getResources().getColor(R.color.sel_color));
                screenshotBitmap=getScreenShot();
                new Thread(new Runnable() {
                    public void run() {

                        final String path =saveToInternalStorage(screenshotBitmap);
                        // UI code goes here
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(PortraitActivity.this, StickerAndTextViewActivity.class);
                                    intent.putExtra("imageToShare-uri", path);
                                    startActivity(intent);
                                    screenshotBitmap=null;
                                }

                                saveText.setTextColor(getResources().getColor(R.color.unsel_color));
                                saveButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                                CustomProgressbar_loading.hideProgressBar();
                            }
                        });
                    }
                }).start();
            }
        });

        // Scrolls the strip to the selected template after 500 ms. Before a layout pass has placed
        // the buttons, getLeft returns 0, so an immediate scroll would stay at the start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                framesScrollView.scrollTo(optionButtons[selectedPosition].getLeft(), 0);
            }
        },500);
        framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
        framesText.setTextColor(getResources().getColor(R.color.sel_color));

    }


    /**
     * Called from onCreate for the exit panel's native ad, and delegates to AdmobNativeAddLoad2.
     */
    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }


    /**
     * Shows a cached native ad in fl_adplaceholder2 by inflating the ad layout, filling it and
     * replacing the placeholder's children. Any exception during that is swallowed. With nothing
     * cached, it starts a load through AdmobNativeAdClass instead of showing anything.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ") ;

        if (MyApplicationClass.nativeAppInstallAd2 != null) {

            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + MyApplicationClass.builder2);

            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + MyApplicationClass.nativeAppInstallAd2);
            try {
                FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fl_adplaceholder2);
                NativeAdView nativeAppInstallAdView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                if(frameLayout!=null && nativeAppInstallAdView!=null) {
                    // Fills the inflated view with the cached ad before the view is attached to
                    // the placeholder.
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2,
                            nativeAppInstallAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(nativeAppInstallAdView);

                }
            }
            catch (Exception e) {
            }
        }
        else{
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");

            new AdmobNativeAdClass(PortraitActivity.this);

        }

    }


    /**
     * Shows sourceBitmap at full alpha, then draws its drawable into a new ARGB_8888 bitmap of the
     * drawable's intrinsic size. The callers in this class set the seekbar alpha again afterwards,
     * because this leaves it at 255.
     */
    public void GetOrizinalImage(){
        originalImage.setImageBitmap(sourceBitmap);
        originalImage.setImageAlpha(255);
        Drawable drawable = originalImage.getDrawable();
        originalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);
        drawable.draw(canvas);
    }


    /**
     * Renders the edited sticker's bitmap into stickerOriginalBitmap by way of the dupimage view,
     * which is shown only for the draw and then hidden again. mCurrentView must be set.
     */
    public void GetOrizinalImage_Sticker(){
        ImageView dupImage = (ImageView) findViewById(R.id.dupimage);
        dupImage.setVisibility(View.VISIBLE);
        dupImage.setImageBitmap(mCurrentView.getBitmap());
        dupImage.setImageAlpha(255);
        Drawable drawable = dupImage.getDrawable();
        stickerOriginalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stickerOriginalBitmap);
        drawable.draw(canvas);
        dupImage.setVisibility(View.GONE);
    }

    /**
     * Asks the runtime to run finalizers and collect garbage. These calls are requests and give no
     * guarantee about freed memory.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    /**
     * Scales to fit inside new_width by new_height, keeping the aspect ratio by using the smaller
     * scale for both sides; small images are scaled up too. Example: 1000x2000 into 1080x1800
     * gives scales 1.08 and 0.9, so 0.9 wins and the result is 900x1800.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap,int new_width,int new_height){


        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) new_width) / width;
        float scaleHeight = ((float) new_height) / height;
        // An exact size match skips this block, and createScaledBitmap gets the unchanged size.
        // For a wide image, 2000x1000 into 1080x1800 has scaleWidth 0.54 below scaleHeight 1.8,
        // giving 1080x540.
        if(height != new_height || width!=new_width) {
            if (scaleWidth < scaleHeight) {
                scaleHeight = scaleWidth;
                height=(int)(height * scaleHeight);
                width=(int)(width * scaleWidth);
            } else {
                scaleWidth = scaleHeight;
                width=(int)(width * scaleHeight);
                height=(int)(height * scaleWidth);
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }




    /**
     * Type 1 mirrors top to bottom, type 2 left to right, and any other type returns null.
     * createBitmap applies the matrix over the full bitmap. Every caller here passes 2.
     */
    public Bitmap flip_image(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * The drawing cache is copied only to learn the view's size. The view is then drawn again into
     * a fresh ARGB_8888 bitmap of that size, and that bitmap is what is returned.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.root_layout);
        view.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }

    /**
     * Writes the bitmap as temp_img.png inside the app-private directory named GardenPhotoEditor
     * and returns the directory's path, not the file's; readers append temp_img.png themselves.
     * Each call overwrites the same file. A failed write is only logged, and the path is returned
     * anyway.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory when it is missing; MODE_PRIVATE keeps it to this app.
        File directory = cw.getDir("GardenPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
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
        return directory.getAbsolutePath();
    }


    /**
     * Rebuilds the thumbnail strip with noOfItems buttons for drawables named categoryName_1
     * upward. Buttons are 50 dp wide and the row is 80 dp tall; at density 3 that is 150 px by 240
     * px, with 0.5 added to the height before truncation. Glide loads each thumbnail.
     */
    public void createBgLayout(String categoryName, int noOfItems){

        // Clears any earlier row, so a rebuild after picking a new photo does not stack a second
        // row.
        framesScrollView.removeAllViews();
        int optionWidth=(int)(50.f*getResources().getDisplayMetrics().density);
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        int heightLinearLayout=(int)(80.f*getResources().getDisplayMetrics().density+0.5f);
        LinearLayout.LayoutParams paramLinearLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,heightLinearLayout);
        linearLayout.setLayoutParams(paramLinearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        optionButtons = new ImageButton[noOfItems];
        for (int i = 0; i < noOfItems; i++) {
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(optionWidth, heightLinearLayout);
            System.out.println("$$$$$$$$ i value " + i);
            optionButtons[i] = new ImageButton(getApplicationContext());
            optionButtons[i].setLayoutParams(paramButton);
            optionButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
            optionButtons[i].setBackgroundColor(Color.TRANSPARENT);
            optionButtons[i].setPadding(5, 7, 7, 5);
            // Tag and id both hold the index; optionClickListener reads the tag to know which
            // template was tapped.
            optionButtons[i].setTag(i);
            optionButtons[i].setId(i);


            // This local resourceId shadows the field, which keeps the template opened from the
            // intent.
            int resourceId = getResources().getIdentifier(categoryName + "_" + (i + 1), "drawable", getPackageName());
            System.out.println("jnrienrienrievgwnri"+categoryName + (i+1));
            Glide.with(this).load(resourceId).into(optionButtons[i]);
            // Highlights the button at index selectedPosition, the zero-based index of the open
            // template (from the intent, then from optionClickListener), so a rebuild after a tap
            // keeps the tapped thumbnail marked.
            if(i==selectedPosition) {
                selectedThumb=optionButtons[i];
                selectedThumb.setBackgroundResource(R.drawable.transparency_bg);
                System.out.println("oikytigjmcxmmcxmmf");
            }else{
                optionButtons[i].setBackgroundResource(0);}
            optionButtons[i].setOnClickListener(optionClickListener);

            linearLayout.addView(optionButtons[i]);
        }
        framesScrollView.addView(linearLayout);
        // Returns to the start of the row; the 500 ms post in onCreate later scrolls to the
        // selected thumbnail.
        framesScrollView.fullScroll(HorizontalScrollView.FOCUS_UP);
        framesScrollView.smoothScrollTo(0, 0);



    }

    /**
     * Loads the tapped template. Frame layouts set it straight into frameImage. portrait_bg
     * decodes, fits and blurs it at the current blurRadius, so the blur level survives the change.
     * The highlight moves from selectedThumb to the tapped button.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            optionButtons[0].setBackgroundResource(0);
            System.out.println("@@@@CCCCCCclicking here "+view);
            ImageButton ib=(ImageButton)view;
            int id=(int)ib.getTag();
            // Stored zero-based, like the intent's position; createBgLayout highlights it.
            selectedPosition=id;

            // The name is built from the category in the intent plus the one-based index, so tag 4
            // in portrait_bg gives portrait_bg_5.
            String categoryWithSN=categoryName + "_" + (id + 1);
            int resourceId = getResources().getIdentifier(categoryWithSN, "drawable", getPackageName());
            if (!categoryName.equals("portrait_bg")) {
                // Frame layouts swap only the frame drawable; the photo and the canvas size stay
                // as they are.
                frameImage.setImageResource(resourceId);
            } else {
                // The new background is fitted like the first one, while root_layout keeps the
                // size set in onCreate.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, (int) (screenHeight - (60 * density)));
                blurredBitmap = NativeStackBlur.process(backgroundBitmap, blurRadius);
                backgroundImage.setImageBitmap(blurredBitmap);
            }

            if(selectedThumb!=null) {
                selectedThumb.setBackgroundResource(0);
            }
            selectedThumb=ib;
            ib.setBackgroundResource(R.drawable.transparency_bg);
        }
    };



    /**
     * Touch handler for originalImage. RotatePanZoom attaches it in the same call that creates
     * the four detectors, so they are set whenever this runs. Every event ends sticker editing and
     * feeds all detectors. It then rebuilds the image matrix from the accumulated scale, rotation
     * and focus. It returns true so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mCurrentView != null){
            mCurrentView.setInEdit(false);
        }

        stickerEditMode = false;
        if(selectedButton!=null){
            selectedButton.setBackgroundResource(0);
        }
        System.out.println("###########@@#####"+(originalImage.getImageAlpha()-30));
        // Syncs the opacity bar to the photo's alpha minus the offset of 30, so alpha 255 puts it
        // at 225. When the value changes, opacityListener runs with stickerEditMode now false and
        // writes progress plus 30 back to the photo.
        opacitySeekBar.setProgress(originalImage.getImageAlpha()-30);
        ImageView view = (ImageView) v;
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);
        // The rotation pivot is the centre of the scaled image, measured from its top-left corner,
        // because scaling is applied first.
        float scaledImageCenterX = mImageWidth * mScaleFactor / 2.0f;
        float scaledImageCenterY = mImageHeight * mScaleFactor / 2.0f;
        // The matrix is rebuilt from scratch on each event, so the gesture listeners only need to
        // keep the accumulated values.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        // Translation places the image relative to the focus point, dividing the scaled size by
        // 2.5. With width 900, scale 1.5 and focus x 450, dx is 450 minus 540, which is -90.
        mMatrix.postTranslate(mFocusX - (mScaleFactor * mImageWidth / 2.5f), mFocusY - (mScaleFactor * mImageHeight / 2.5f));
        view.setImageMatrix(mMatrix);
        int action = event.getAction();
        // getAction includes the pointer index bits for multi-touch events, so secondary-pointer
        // down and up events match no case here.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                blurSeekBar.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                opacitySeekBar.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                // Panels reopen only if their flag is still set; a toolbar tap that cleared the
                // flags leaves them hidden.
                if(bgOptionsVisible){
                    framesScrollView.setVisibility(View.VISIBLE);
                }
                if(opacityVisible){
                    opacitySeekBar.setVisibility(View.VISIBLE);
                }
                if(blurVisible){
                    blurSeekBar.setVisibility(View.VISIBLE);
                }
                break;
        }
        return true;
    }


    /**
     * Result path for Request_Code with result code 3. Images that fail to decode, or that are 10
     * pixels or smaller on either side, are rejected with a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Request_Code && resultCode == 3) {

            // The image_Uri extra is a directory. The file read from it is temp_img.png, the name
            // saveToInternalStorage writes.
            String imageUri = data.getStringExtra("image_Uri");
            try {

                File f=new File(imageUri, "temp_img.png");
                sourceBitmap = BitmapFactory.decodeStream(new FileInputStream(f));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if(sourceBitmap != null && sourceBitmap.getWidth()>10 && sourceBitmap.getHeight()>10) {


                // The decoded image is fitted to the canvas bounds before it is displayed.
                sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, (int) (screenHeight - (60 * density)));
                originalImage.setImageBitmap(sourceBitmap);
                rawBitmap=sourceBitmap;

            }else{
                Toast.makeText(PortraitActivity.this,"InCompatible image",Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Resets to 1.5x scale with no rotation and centres the scaled image on the screen centre,
     * dividing by 2. With screen width 1080 and image width 900, dx is 540 minus 675, which is
     * -135, so the 1350 px wide image spans -135 to 1215 around 540.
     */
    public void setMatrix() {
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.0f;
        mMatrix.reset();
        mMatrix = new Matrix();

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mFocusX = (screenWidth / 2.0f);
        mFocusY = (screenHeight / 2.0f);
        mMatrix.postTranslate(mFocusX - (mScaleFactor * mImageWidth / 2.0f), mFocusY - (mScaleFactor * mImageHeight / 2.0f));
        originalImage.setImageMatrix(mMatrix);
    }


    /**
     * Prepares originalImage for gestures on a new photo of width by height: the focus goes to the
     * image centre, the scale is kept from before, and this activity becomes the touch listener.
     * With mScaleFactor 1 and width 900, dx is 450 minus 360, which is 90. onTouch uses the
     * detectors created at the end.
     */
    public void RotatePanZoom(int width, int height) {
        mMatrix.reset();
        mFocusX = (width / 2.0f);
        mFocusY = (height / 2.0f);
        System.out.println("##### mFocusX : ++++ "+mFocusX+" mFocusY : ++++ " +mFocusY);
        ImageView view = (ImageView) findViewById(R.id.originalimage);
        view.setOnTouchListener(this);
        mImageWidth = width;
        mImageHeight = height;
        System.out.println("##### "+mImageWidth+" mFocusY : ++++ " +mImageHeight);

        halfScaledWidth =(width * mScaleFactor / 2);
        halfScaledHeight = (height * mScaleFactor / 2);
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX-(mImageWidth * mScaleFactor / 2.5f), mFocusY-(mImageHeight * mScaleFactor / 2.5f));
        view.setImageMatrix(mMatrix);
        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "New x" + (mFocusX - halfScaledWidth) + "New Y:" + (mFocusY - halfScaledHeight));
        mScaleDetector = new ScaleGestureDetector(PortraitActivity.this, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(PortraitActivity.this, new RotateListener());
        mMoveDetector = new MoveGestureDetector(PortraitActivity.this, new MoveListener());
        mShoveDetector = new ShoveGestureDetector(PortraitActivity.this, new ShoveListener());


    }

    /**
     * Multiplies in each step's scale ratio and clamps the total to the range 0.1 to 10. At 8, a
     * 1.5x pinch gives 12, which is clamped to 10.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector) {
            mScaleFactor*=scaleDetector.getScaleFactor();
            mScaleFactor=Math.max(.1f,Math.min(mScaleFactor,10.0f));
            return true;
        }
    }

    /**
     * Accumulates the rotation with the detector's delta negated; onTouch passes the total to
     * postRotate.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector rotateDetector) {
            mRotationDegrees -= rotateDetector.getRotationDegreesDelta();
            return true;
        }
    }

    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector shoveDetector) {
            mAlpha+=shoveDetector.getShovePixelsDelta();
            if(mAlpha>255){
                mAlpha=255;
            }else if(mAlpha<0){
                mAlpha=0;
            }
            // The shove leaves the opacity alone: mAlpha goes back to the photo's alpha, which the
            // erase result re-applies.
            mAlpha=originalImage.getImageAlpha();
            return true;
        }
    }

    /**
     * Adds each move step's focus delta to the focus point, so the photo follows the finger;
     * onTouch turns it into translation.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * Applies one of 20 presets, chosen by the tapped view's id, to the sticker in edit mode or to
     * the main photo. With no photo in originalImage there is only a toast, even when a sticker is
     * selected. The tapped view becomes the highlighted selectedButton.
     */
    public void applyFilter(View view) {
        if(originalImage.getDrawable()==null){
            Toast.makeText(PortraitActivity.this,"Please add the image to apply filters",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(stickerEditMode){

            // Sticker branch: records the preset number in both stickerVal and the sticker,
            // redraws the sticker's bitmap into stickerOriginalBitmap and hands the filtered copy
            // to the sticker. Preset 1 hands over the unfiltered copy. An id outside Filter1 to
            // Filter20 matches no case.
            switch (view.getId()) {
                // If pic1 clicked, thn set image1 for the filter
                case R.id.Filter1:
                    stickerVal=1;
                    mCurrentView.setVal(1);
                    GetOrizinalImage_Sticker();
                    mCurrentView.setStickerFilterBitmap(stickerOriginalBitmap);
                    break;

                // If pic2 clicked, thn set image2  for the filter
                case R.id.Filter2:
                    stickerVal=2;
                    mCurrentView.setVal(2);
                    GetOrizinalImage_Sticker();
                    System.out.println("############^^^^^^^&&&&&&***&&"+stickerOriginalBitmap);

                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0.0f, 1f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter3:
                    stickerVal=3;
                    mCurrentView.setVal(3);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter4:
                    stickerVal=4;
                    mCurrentView.setVal(4);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter5:
                    stickerVal=5;
                    mCurrentView.setVal(5);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter6:
                    stickerVal=6;
                    mCurrentView.setVal(6);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100,.0f, .4f, 1f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;
                case R.id.Filter7:
                    stickerVal=7;
                    mCurrentView.setVal(7);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter8:
                    stickerVal=8;
                    mCurrentView.setVal(8);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100,.1f, 1f, .8f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter9:
                    stickerVal=9;
                    mCurrentView.setVal(9);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter10:
                    stickerVal=10;
                    mCurrentView.setVal(10);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100,.8f, .0f, .5f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter11:
                    stickerVal=11;
                    mCurrentView.setVal(11);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, .0f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;
                case R.id.Filter12:
                    stickerVal=12;
                    mCurrentView.setVal(12);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;
                case R.id.Filter13:
                    stickerVal=13;
                    mCurrentView.setVal(13);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, 0.0f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter14:
                    stickerVal=14;
                    mCurrentView.setVal(14);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter15:
                    stickerVal=15;
                    mCurrentView.setVal(15);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;
                case R.id.Filter16:
                    stickerVal=16;
                    mCurrentView.setVal(16);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    // Tone curve knots: input 100 maps to 159 while 0 and 255 stay put, which
                    // lifts the mid-tones.
                    Point rgbKnots[] = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                    stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null,null));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;
                case R.id.Filter17:
                    stickerVal=17;
                    mCurrentView.setVal(17);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, 0f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter18:
                    stickerVal=18;
                    mCurrentView.setVal(18);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, .6f, 0f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

                case R.id.Filter19:
                    stickerVal=19;
                    mCurrentView.setVal(19);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    // Same curve shape with 100 mapped to 200, a stronger lift of the mid-tones.
                    Point rgbKnots1[] = {new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                    stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null,null));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;
                case R.id.Filter20:
                    stickerVal=20;
                    mCurrentView.setVal(20);
                    GetOrizinalImage_Sticker();
                    stickerFilter = new Filter();
                    stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                    stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                    mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                    break;

            }
        }
        else{
            // Photo branch: each case records filterIndex, redraws sourceBitmap into
            // originalBitmap and shows the filter output as displayBitmap. The preset parameters
            // must stay identical to the sticker branch and to the switches in eraseLauncher,
            // which rebuild the same preset after an erase.
            switch (view.getId()) {

                case R.id.Filter1:
                    filterIndex=1;
                    GetOrizinalImage();
                    // Preset 1 shows sourceBitmap itself, dropping any earlier filter.
                    displayBitmap=sourceBitmap;
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                // If pic2 clicked, thn set image2  for the filter
                case R.id.Filter2:
                    filterIndex=2;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0.f, 1.f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter3:
                    filterIndex=3;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter4:
                    filterIndex=4;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ContrastSubFilter(1.2f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter5:
                    filterIndex=5;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new BrightnessSubFilter(30));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter6:
                    filterIndex=6;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100,.0f, .4f, 1f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;
                case R.id.Filter7:
                    filterIndex=7;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter8:
                    filterIndex=8;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100,.1f, 1f, .8f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter9:
                    filterIndex=9;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter10:
                    filterIndex=10;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100,.8f, .0f, .5f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter11:
                    filterIndex=11;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, .0f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;
                case R.id.Filter12:
                    filterIndex=12;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter13:
                    filterIndex=13;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, .0f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter14:
                    filterIndex=14;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter15:
                    filterIndex=15;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;
                case R.id.Filter16:
                    filterIndex=16;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    Point rgbKnots[] = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                    photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null,null));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;
                case R.id.Filter17:
                    filterIndex=17;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, 0f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter18:
                    filterIndex=18;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, .6f, 0f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;

                case R.id.Filter19:
                    filterIndex=19;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    Point rgbKnots1[] = {new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                    photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null,null));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;
                case R.id.Filter20:
                    filterIndex=20;
                    GetOrizinalImage();
                    photoFilter = new Filter();
                    photoFilter.addSubFilter(new SaturationSubFilter(4.3f));
                    displayBitmap = photoFilter.processFilter(originalBitmap);
                    originalImage.setImageBitmap(displayBitmap);
                    break;
            }
            // GetOrizinalImage left the photo at alpha 255, so the seekbar's alpha, progress plus
            // 30, is put back.
            mAlpha = opacitySeekBar.getProgress()+30;
            originalImage.setImageAlpha(mAlpha);
        }
        if(selectedButton!=null){
            selectedButton.setBackgroundResource(0);
        }
        // The tapped filter thumbnail keeps the highlight until another preset, a touch on the
        // photo or a sticker edit clears it.
        selectedButton=(ImageButton)view;
        selectedButton.setBackgroundResource(R.drawable.transparent_bg);
    }





    /**
     * Sets opacity from the bar as progress plus 30, on the sticker in edit mode or else on the
     * photo, so 225 gives full opacity of 255. setProgress calls made in code also land here when
     * the value changes.
     */
    SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar seek) {
        }

        public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
            if(stickerEditMode){
                progress = opacitySeekBar.getProgress();
                mAlpha = progress+30;
                mCurrentView.setOpacity(mAlpha);
            }
            else {
                progress = opacitySeekBar.getProgress();
                mAlpha = progress + 30;
                originalImage.setImageAlpha(mAlpha);
            }
        }


        public void onStopTrackingTouch(SeekBar seek) {

        }
    };



    /**
     * Receives the picked image for result code 21. It reads the image through TempImage, fits it,
     * and makes it source, display and raw at once. RotatePanZoom resets the pan and zoom state,
     * and full opacity goes back on the photo and the bar (225 plus 30 is 255). The thumbnail
     * strip is then rebuilt for the current layout type.
     */
    ActivityResultLauncher chooseLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 21) {
                        Intent data = result.getData();

                        // A null data intent is ignored without a toast.
                        if(data != null)
                        {
                            String imageUri = data.getStringExtra("imagesel_Uri");
                            Bitmap chosenBitmap = TempImage.read(imageUri);
                            // A picture that does not decode, or is 10 px or less on either side,
                            // is refused with a toast, as in the other result handlers, and the
                            // current photo stays.
                            if (chosenBitmap == null || chosenBitmap.getWidth() <= 10 || chosenBitmap.getHeight() <= 10) {
                                Toast.makeText(PortraitActivity.this,"InCompatible image",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            sourceBitmap = chosenBitmap;
                            // If fitting throws, the unfitted picture is kept.
                            try {
                                sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, (int) (screenHeight - (60 * density)));
                            }catch(Exception e){}
                            // Source, display and raw all refer to one Bitmap until a preset or a
                            // flip creates a separate display bitmap.
                            rawBitmap = displayBitmap = sourceBitmap;
                            RotatePanZoom(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                            originalImage.setImageBitmap(displayBitmap);
                            originalImage.setImageAlpha(255);
                            opacitySeekBar.setProgress(225);
                            System.out.println("######%%%%%%%%%######"+filterIndex);
                            // Rebuilding keeps the highlight on selectedPosition.
                            if (!categoryName.equals("portrait_bg")) {
                                createBgLayout("portrait_frame",20);
                            } else {
                                createBgLayout("portrait_bg",20);
                            }

                        }
                    }
                }
            }
    );


    /**
     * Receives the erased image for result code 3, from temp_img.png in the returned directory.
     * stickerEditMode picks the target: the erased bitmap becomes eraseBitmap for the sticker or
     * sourceBitmap for the photo. The remembered preset is then applied to it again.
     */
    ActivityResultLauncher eraseLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 3) {
                        Intent data = result.getData();

                        String imageUri = data.getStringExtra("image_Uri");
                        try {

                            File f=new File(imageUri, "temp_img.png");
                            FileInputStream in = new FileInputStream(f);
                            // The stream is decoded into whichever target the current mode picks;
                            // the other bitmap keeps its earlier value.
                            if(stickerEditMode){
                                eraseBitmap = BitmapFactory.decodeStream(in);}
                            else {
                                sourceBitmap = BitmapFactory.decodeStream(in);
                            }
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(stickerEditMode){
                            if(eraseBitmap != null && eraseBitmap.getWidth()>10 && eraseBitmap.getHeight()>10) {
                                // The sticker's opacity is read before the bitmap is replaced. At
                                // the end it goes back to the seekbar, minus the offset of 30.
                                int opacityVal = mCurrentView.getOpacity()-30;
                                mCurrentView.setEraseImageBitmap(eraseBitmap);
                                stickerVal=mCurrentView.getVal();
                                // Replays the sticker's own preset from its stored val. An unknown
                                // value falls to default, which shows the erased sticker
                                // unfiltered.
                                switch (stickerVal){

                                    case  1:
                                        GetOrizinalImage_Sticker();
                                        mCurrentView.setStickerFilterBitmap(stickerOriginalBitmap);
                                        break;

                                    case 2:
                                        GetOrizinalImage_Sticker();
                                        System.out.println("############^^^^^^^&&&&&&***&&"+stickerOriginalBitmap);

                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0.0f, 1f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 3:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 4:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 5:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 6:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100,.0f, .4f, 1f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;
                                    case 7:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 8:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100,.1f, 1f, .8f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 9:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 10:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100,.8f, .0f, .5f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 11:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, .0f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;
                                    case 12:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;
                                    case 13:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, 0.0f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 14:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 15:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;
                                    case 16:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        Point rgbKnots[] = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                                        stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null,null));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;
                                    case 17:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, 0f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 18:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, .6f, 0f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;

                                    case 19:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        Point rgbKnots1[] = {new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                                        stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null,null));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;
                                    case 20:
                                        GetOrizinalImage_Sticker();
                                        stickerFilter = new Filter();
                                        stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                        stickerFilteredBitmap = stickerFilter.processFilter(stickerOriginalBitmap);

                                        mCurrentView.setStickerFilterBitmap(stickerFilteredBitmap);
                                        break;


                                    default :
                                        GetOrizinalImage_Sticker();
                                        mCurrentView.setStickerFilterBitmap(stickerOriginalBitmap);
                                }
                                opacitySeekBar.setProgress(opacityVal);
                            } else {
                                Toast.makeText(PortraitActivity.this,"InCompatible image",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(sourceBitmap != null && sourceBitmap.getWidth()>10 && sourceBitmap.getHeight()>10) {
                                // The erased photo is fitted again, then the preset in filterIndex
                                // is replayed on it. Each case must match the same number in
                                // applyFilter.
                                sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, (int) (screenHeight - (60 * density)));
                                originalImage.setImageBitmap(sourceBitmap);
                                rawBitmap = displayBitmap = sourceBitmap;
                                switch (filterIndex){
                                    case  1:
                                        GetOrizinalImage();
                                        displayBitmap=sourceBitmap;
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 2:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0.0f, 1f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 3:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 4:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 5:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new BrightnessSubFilter(30));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 6:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100,.0f, .4f, 1f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                    case 7:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 8:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100,.1f, 1f, .8f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 9:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 10:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100,.8f, .0f, .5f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 11:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, .0f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                    case 12:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                    case 13:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, .5f, 0.0f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 14:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 15:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                    case 16:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        Point rgbKnots[] = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                                        photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null,null));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                    case 17:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, 0f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 18:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, .6f, 0f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;

                                    case 19:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        Point rgbKnots1[] = {new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                                        photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null,null));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                    case 20:
                                        GetOrizinalImage();
                                        photoFilter = new Filter();
                                        photoFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                        displayBitmap = photoFilter.processFilter(originalBitmap);
                                        originalImage.setImageBitmap(displayBitmap);
                                        break;
                                }

                                // Puts back the opacity that mAlpha last held, because
                                // GetOrizinalImage reset it to 255.
                                originalImage.setImageAlpha(mAlpha);
                            } else {
                                Toast.makeText(PortraitActivity.this,"InCompatible image",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
    );

    /**
     * Recycles every bitmap field that is set and clears it. sourceBitmap, rawBitmap and
     * displayBitmap can be the same Bitmap object after a load or an erase. Afterwards the cache
     * directory is emptied and garbage collection is requested.
     */
    @Override
    protected void onDestroy() {
        if(sourceBitmap!=null) {
            sourceBitmap.recycle();
            sourceBitmap=null;
        }
        if(eraseBitmap!=null) {
            eraseBitmap.recycle();
            eraseBitmap=null;
        }
        if(backgroundBitmap!=null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if(rawBitmap!=null) {
            rawBitmap.recycle();
            rawBitmap =null;
        }
        if(blurredBitmap!=null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if(displayBitmap!=null) {
            displayBitmap.recycle();
            displayBitmap=null;
        }
        if(originalBitmap!=null) {
            originalBitmap.recycle();
            originalBitmap =null;
        }
        if(screenshotBitmap!=null) {
            screenshotBitmap.recycle();
            screenshotBitmap=null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(PortraitActivity.this);
        freeMemory();
        super.onDestroy();
    }


    /**
     * Back does not leave directly: it toggles the exit panel, whose yes button finishes. Each
     * press also deletes the cache directory and ends sticker editing.
     */
    @Override
    public void onBackPressed() {

        if(exitLayout.getVisibility() == View.VISIBLE ){
            exitLayout.setVisibility(View.INVISIBLE);
        }
        else{
            exitLayout.setVisibility(View.VISIBLE);//show
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(PortraitActivity.this);
        freeMemory();
        if(mCurrentView != null){
            mCurrentView.setInEdit(false);
        }

        stickerEditMode = false;
    }


    /**
     * Deletes the whole cache directory, including the directory itself; any exception is
     * swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Recursive delete: children first, then the directory. It stops at the first child that
     * cannot be deleted and returns false, and a null or nonexistent path also returns false.
     * Example: a cache holding file a and folder b with file c deletes a, then c and b in list
     * order, then the cache folder.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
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
     * True only when the top activity of the first running task belongs to another package; an
     * empty list or any exception gives false. The launch paths skip starting an activity when it
     * returns true.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()
                    && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) { }
        return false;
    }

    /**
     * True as soon as any reported network is in the CONNECTED state; a missing manager or list
     * gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Resets the toolbar to its unselected look and clears bgOptionsVisible, opacityVisible and
     * blurVisible. Each toolbar handler calls it first, then re-selects its own icon and flag only
     * when it opens a panel. flipBgButton, flipBgcatButton and saveBgcatButton are not reset here;
     * their own handlers restore their tints.
     */
    public void unselectIconColors()
    {
        bgOptionsVisible=false;
        opacityVisible=false;
        blurVisible=false;
        backgroundEffectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        backgroundEffectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        backgroundButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        adjustButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        eraserButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        saveButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        blurButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        addImageButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        framesButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        framesText.setTextColor(getResources().getColor(R.color.unsel_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        addImageText.setTextColor(getResources().getColor(R.color.unsel_color));
        blurText.setTextColor(getResources().getColor(R.color.unsel_color));
        backgroundText.setTextColor(getResources().getColor(R.color.unsel_color));
        adjustText.setTextColor(getResources().getColor(R.color.unsel_color));
        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
        eraserText.setTextColor(getResources().getColor(R.color.unsel_color));
        saveText.setTextColor(getResources().getColor(R.color.unsel_color));
    }
    /**
     * Creates a sticker from the unfiltered sourceBitmap with preset 1, adds it full-size to
     * root_layout and to the list, and makes it the edited sticker. Its listener keeps
     * stickerViews, mCurrentView, stickerEditMode and the opacity bar in step with what the user
     * does on the sticker.
     */
    private void addimagesticker(){

        final StickerView1 sticker = new StickerView1(getApplicationContext());
        sticker.setBitmap(sourceBitmap);
        sticker.setVal(1);
        sticker.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both the list and the layout. 500 ms later,
                // sticker mode ends and the bar returns to the photo's alpha.
                stickerViews.remove(sticker);
                root_layout.removeView(sticker);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stickerEditMode = false;
                        opacitySeekBar.setProgress(originalImage.getImageAlpha()-30);
                    }
                },500);

            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                if(mCurrentView != null){
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                // Edit makes this sticker current and raises it above its siblings. It loads the
                // sticker's opacity into the bar (opacity minus 30) and its preset into
                // stickerVal.
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                mCurrentView.bringToFront();
                stickerEditMode = true;
                opacitySeekBar.setProgress(mCurrentView.getOpacity()-30);
                stickerVal=mCurrentView.getVal();
                if(selectedButton!=null){
                    selectedButton.setBackgroundResource(0);
                }
            }

            @Override
            public void onTop(StickerView1 stickerView) {
                // Moves the sticker to the end of the list, leaving a sticker that is already last
                // alone. Only the list order changes here.
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView1 stickerTemp = (StickerView1) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerTemp);
                System.out.println("dshhdshdsj ontop");
            }

            @Override
            public void onRotate(StickerView1 v) {
                System.out.println("dshhdshdsj onrotate");

            }

            @Override
            public void onNext(StickerView1 v) {
                System.out.println("dshhdshdsj onnext");

            }

        });
        root_layout.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        setCurrentEdit(sticker);
        stickerEditMode = true;
        if(selectedButton!=null){
            selectedButton.setBackgroundResource(0);
        }
        deleteCache(PortraitActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
    /**
     * Turns editing off on the previous sticker before marking the new one, so this path leaves
     * only one sticker in edit mode.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        My_Application.cat_val_name="portraitbg";
    }
}
