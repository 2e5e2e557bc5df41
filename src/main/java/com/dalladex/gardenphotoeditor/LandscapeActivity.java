/*
 * Runs a full-screen two-layer photo editor: a background drawable, or a frame drawn over the
 * photo for the landscape_frame category, sits under a movable foreground photo in the top
 * ImageView, and copies of that photo can be added as StickerView1 children of rootRelative. The
 * foreground arrives from ChooseOption or EraseImage as a directory path holding temp_img.png, the
 * same layout saveToInternalStorage writes, while backgrounds come from drawables named category_n
 * or from the system picker. Toolbar listeners wired in onCreate share the stickerMode flag, which
 * decides whether opacity, flip, filter and erase act on currentSticker or on the foreground.
 * Move, pinch and rotate detectors update a focus point, mScaleFactor and mRotationDegrees, and
 * onTouch rebuilds the top image matrix from them on every event. Saving captures rootRelative and
 * passes the stored path to StickerAndTextViewActivity.
 */
package com.dalladex.gardenphotoeditor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.gardenphotoeditor.ImageProper.MoveGestureDetector;
import com.dalladex.gardenphotoeditor.ImageProper.RotateGestureDetector;
import com.dalladex.gardenphotoeditor.Stickercat.StickerView1;
import com.dalladex.gardenphotoeditor.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.commit451.nativestackblur.NativeStackBlur;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements OnTouchListener so that onTouch can serve as the top image's listener once the first
 * photo has been loaded; the OnClickListener side is the onClick override near the end of the
 * class.
 */
public class LandscapeActivity extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener {

    /**
     * Request code that the older onActivityResult path matches to take a picked image as the
     * background; the launcher-based gallery flow in galleryPickLauncher does not use it.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;
    /**
     * Used both as a request code and as the result code that the older onActivityResult expects
     * for an erased foreground; eraseLauncher checks the same value 3 as a result code.
     */
    public static int Request_Code = 3;
    /**
     * Transform for the top ImageView. onTouch rebuilds it from scratch on each event, while the
     * photo-loading paths and setMatrix build it from one scale and one translation.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Running pinch scale and rotation for the top image. The scale starts at 0.60 and is set to
     * 1.5 by setMatrix and by every photo pick after the first.
     */
    private float mScaleFactor = .60f, mRotationDegrees = 0.f;
    /**
     * Matrix for the background pinch handled by ScaleLitener; it is created only when the first
     * foreground photo is loaded.
     */
    Matrix scaleMatrix;
    /**
     * Screen-pixel point where the top image's centre is placed. The 0.5 starting values are
     * overwritten by setMatrix or by the photo-loading code before any matrix is built from them.
     */
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;

    /**
     * Parsed from the path string a result handler receives; the bitmaps themselves are read from
     * a file inside that path, not through this Uri.
     */
    Uri imageUri = null;
    /**
     * The activity itself, kept in a field so anonymous listeners can pass it to Toast without
     * qualifying this.
     */
    final Context context = this;
    /**
     * Display size in pixels from DisplayMetrics; used as the fit box for resizeImageToNewSize, as
     * the clamp range in MoveListener and for centring later photos.
     */
    int displayWidth, displayHeight;
    /**
     * bottomImage shows the background, topImage the movable foreground photo and frameImage the
     * frame for frame categories; selectedFilterView is the filter button that currently carries
     * the highlight.
     */
    ImageView bottomImage, topImage, selectedFilterView, frameImage;
    ImageButton scrollToggleButton, selectSuitButton, galleryImageButton, flipButton, opacityButton, effectsButton,
            eraseButton, galleryButton, duplicateButton, addImageButton, shareImageButton, blurButton, bgFlipButton;
    /**
     * showLayout is the prompt shown before replacing a photo that already has stickers;
     * adjustLayout is hidden for frame categories.
     */
    RelativeLayout showLayout, buttonLayout, adjustLayout;
    TextView saveText, eraseText, fadeText, flipText, effectsText, galleryText, bgText, bgFlipText, blurButtonText;
    /**
     * Container the stickers are added to and the view that getScreenShot captures; static, so it
     * can be reached without an instance.
     */
    public static RelativeLayout rootRelative;
    /**
     * effectsLayout holds the filter buttons; exitLayout is the exit prompt toggled by back.
     */
    RelativeLayout effectsLayout, exitLayout;
    /**
     * Overwritten in onCreate by the categoryname extra; it prefixes every drawable name looked up
     * for frames, backgrounds and thumbnails.
     */
    String category = "landscape_frame";
    /**
     * Zero-based index of the drawable chosen before this screen opened; its resource number is
     * position + 1, and setMatrix picks the photo's start point from it.
     */
    int position = 0;
    /**
     * True while bottomScroll sits at its bottom end; maintained by the scroll listener and read
     * by the toggle button to decide which way to scroll next.
     */
    boolean scrollExpanded = false;
    /**
     * Thumbnails built by createBgLayout; selectedThumb is the one carrying the highlight, moved
     * by thumbClickListener and by a gallery pick.
     */
    ImageButton[] thumbnailButtons;
    ImageButton selectedThumb;

    /**
     * Adds each move delta to the focus point that onTouch uses as the image centre. With a
     * 1080-px-wide display, a focus of 1050 moved by +60 becomes 1110 and is clamped to 1080, so
     * the image centre can reach an edge but not pass it.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            // The focus is kept within the screen in pixels, on both axes in each event.
            if (mFocusX <= 0) {
                mFocusX = 0;
            }
            if (mFocusY <= 0) {
                mFocusY = 0;
            }
            if (mFocusX > displayWidth) {
                mFocusX = displayWidth;
            }
            if (mFocusY > displayHeight) {
                mFocusY = displayHeight;
            }
            return true;
        }
    }

    /**
     * Accumulates pinch scale multiplicatively and clamps it to 0.1–10; for example 8.0 times a
     * step factor of 1.5 gives 12.0, which is stored as 10.0.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Subtracts each delta reported by RotateGestureDetector from the running total; onTouch
     * applies that total with postRotate about the scaled image centre.
     */
    private class RotateListener
            extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * blurSeekBar sets the background blur radius (range 0–240, set in onCreate); opacitySeekBar
     * sets the alpha of the top image or of the current sticker.
     */
    SeekBar blurSeekBar, opacitySeekBar;
    ScrollView bottomScroll;
    HorizontalScrollView imageScroll;
    RelativeLayout scrollLayout;
    /**
     * Maps progress to alpha as progress + 30, so progress 0 gives alpha 30 and progress 225 gives
     * 255. The rest of the class writes alpha − 30 back into the bar when it syncs it to a target.
     * stickerMode picks whether the value goes to currentSticker or to topImage, and the callback
     * also runs for setProgress calls from code whenever the value changes, not only for drags.
     */
    SeekBar.OnSeekBarChangeListener opacityChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (stickerMode) {
                mAlpha = opacitySeekBar.getProgress() + 30;
                currentSticker.setOpacity(mAlpha);
            } else {
                mAlpha = opacitySeekBar.getProgress() + 30;
                topImage.setImageAlpha(mAlpha);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Pixel size of the last foreground photo loaded from ChooseOption; onTouch and setMatrix
     * derive the scaled centre from it, and it is 0 until such a photo arrives.
     */
    private int mImageWidth, mImageHeight;
    String manufacturer;

    /**
     * originalBitmap is the unfiltered foreground and the source for filters, duplicates and
     * erasing; eraseBitmap carries a sticker's bitmap to and back from the erase screen.
     */
    Bitmap originalBitmap, eraseBitmap = null;
    /**
     * galleryPickLauncher and eraseLauncher are registered in instance initializers and
     * chooseLauncher in onCreate, all before the activity starts, which registerForActivityResult
     * requires.
     */
    ActivityResultLauncher eraseLauncher, galleryPickLauncher, chooseLauncher;

    /**
     * Last alpha applied to the top image, 30–255 through the opacity bar; it is reapplied after
     * filters and erase results because GetOrizinalImage forces the view to 255.
     */
    private int mAlpha = 255;
    /**
     * Screen width in pixels, set on the first foreground load; scaleImage measures both sides of
     * a photo against it when choosing a sample size.
     */
    static int screenWidth;
    /**
     * Filter number of the current sticker as copied from StickerView1.getVal; 1 means no filter.
     */
    int stickerVal = 1;
    /**
     * Directory path returned by saveToInternalStorage for the hand-off to EraseImage.
     */
    String savedPath = "";
    /**
     * Bitmap read from ChooseOption's result; it becomes both originalBitmap and filteredBitmap,
     * so after a pick the three fields refer to one object.
     */
    Bitmap pickedBitmap = null;
    /**
     * Foreground as shown after the current filter; flip mirrors it and the erase fallback redraws
     * topImage from it.
     */
    Bitmap filteredBitmap;
    Bitmap filteredStickerBitmap;

    /**
     * Filter number 1–20 last applied to the foreground, starting at 1 for no filter; the erase
     * result uses it to apply the same filter to the erased photo.
     */
    int filterIndex = 1;
    /**
     * A new Filter is built for each application; photoFilter serves the foreground and
     * stickerFilter the stickers.
     */
    Filter photoFilter, stickerFilter;
    /**
     * baseBitmap and stickerOriginal are copies used as filter input; workingBitmap is the
     * unblurred background the blur is always computed from, and blurredBitmap is that blur as
     * shown in bottomImage.
     */
    Bitmap baseBitmap, stickerOriginal, blurredBitmap, workingBitmap;
    /**
     * Last radius from the blur bar; it is reapplied whenever the background is swapped or
     * flipped, so the blur carries over.
     */
    int blurRadius;
    /**
     * Icon state for the two flip buttons; each press toggles between two icons, and flipState is
     * shared by the foreground and sticker flips.
     */
    Boolean flipState = true, bgFlipState = true;
    /**
     * When true, opacity, flip, filter and erase act on currentSticker, otherwise on the top
     * image. Set true by addimagesticker and a sticker's onEdit; set false by several toolbar
     * buttons, by back, by a sticker's deletion and by any touch on the top image.
     */
    boolean stickerMode;
    /**
     * Sticker last made current by setCurrentEdit or onEdit; it stays set after stickerMode is
     * cleared, so the flag alone decides whether actions reach it.
     */
    StickerView1 currentSticker;
    /**
     * Stickers currently added to rootRelative, in the order kept by onTop; its size caps
     * duplicates at six and decides whether adding a photo first asks to clear them.
     */
    ArrayList stickerViews;
    /**
     * These four detectors are created together on the first foreground load, in the same step
     * that registers onTouch, so onTouch never runs before they exist.
     */
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    ScaleGestureDetector touchScaleDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * False until the first ChooseOption photo arrives; that first load sets up the detectors and
     * the touch listener, and later loads only reset the transform.
     */
    boolean initialized = false;
    /**
     * Last Uri produced by saveBitmap; returned again when saveBitmap receives a null or recycled
     * bitmap.
     */
    Uri savedUri;

    static {
        // Loads the native image-processing library once, when the class is initialized, so it is
        // in place before any instance can process a Filter.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Binds the views, reads categoryname and position from the intent, loads the starting frame
     * or background, builds the thumbnail strip and wires every toolbar listener; a frame category
     * then places the start transform with setMatrix. The intent must carry categoryname, because
     * a switch on a null String throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape);
        setContentView(R.layout.activity_landscape);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set again in onResume, so the shared value is restored each time this screen returns to
        // the front.
        My_Application.cat_val_name = "landscapebg";
        bottomImage = (ImageView) findViewById(R.id.bottom);
        topImage = (ImageView) findViewById(R.id.top);

        showLayout = (RelativeLayout) findViewById(R.id.show_layout);
        adjustLayout = (RelativeLayout) findViewById(R.id.adjust);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        addImageButton = (ImageButton) findViewById(R.id.addimage);
        bottomScroll = (ScrollView) findViewById(R.id.bottom_scroll);
        effectsButton = (ImageButton) findViewById(R.id.effects);
        duplicateButton = (ImageButton) findViewById(R.id.duplicateimage);
        selectSuitButton = (ImageButton) findViewById(R.id.selectsuitbutton);
        shareImageButton = (ImageButton) findViewById(R.id.shareimagebutton);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacity);
        blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar);
        scrollLayout = (RelativeLayout) findViewById(R.id.scrollview_lay);
        opacityButton = (ImageButton) findViewById(R.id.opacitybutton);
        flipButton = (ImageButton) findViewById(R.id.flipview);
        galleryImageButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
        scrollToggleButton = (ImageButton) findViewById(R.id.scrollbutton_up_down);
        eraseButton = (ImageButton) findViewById(R.id.erase);
        rootRelative = (RelativeLayout) findViewById(R.id.rootRelative);
        eraseText = (TextView) findViewById(R.id.erase_text);
        fadeText = (TextView) findViewById(R.id.fade_text);
        saveText = (TextView) findViewById(R.id.save_text);
        bgText = (TextView) findViewById(R.id.bg_text);
        flipText = (TextView) findViewById(R.id.flip_text);
        effectsText = (TextView) findViewById(R.id.effects_text);
        galleryText = (TextView) findViewById(R.id.gallery_text);
        frameImage = (ImageView) findViewById(R.id.frameimage);
        blurButton = (ImageButton) findViewById(R.id.blur_button);
        blurButtonText = (TextView) findViewById(R.id.blur_button_text);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout1);
        bgFlipButton = (ImageButton) findViewById(R.id.bg_flipview);
        bgFlipText = (TextView) findViewById(R.id.bg_flip_text);
        effectsLayout = (RelativeLayout) findViewById(R.id.effectscroll);
        selectedFilterView = (ImageView) findViewById(R.id.Filter1);
        // Filter1 starts highlighted, matching filterIndex 1, which means no filter.
        selectedFilterView.setBackgroundResource(R.drawable.transparent_bg);
        stickerViews = new ArrayList<>();
        imageScroll = (HorizontalScrollView) findViewById(R.id.scrollViewImages);

        // Default background shown until a category drawable replaces it; for a frame category
        // bottomImage is hidden below instead.
        bottomImage.setImageResource(R.drawable.landscape_bg_2);
        topImage.setScrollBarFadeDuration(10);
        // Alpha is taken from the raw progress here, without the +30 offset the listener adds.
        int opacity = opacitySeekBar.getProgress();
        topImage.setImageAlpha(opacity);
        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);

        // Attached before any setProgress call in this class, so every later programmatic change
        // reaches opacityChangeListener.
        opacitySeekBar.setOnSeekBarChangeListener(opacityChangeListener);
        opacitySeekBar.setVisibility(View.INVISIBLE);


        // Pixel size of the whole display, which resizeImageToNewSize uses as its fit box for
        // frames and backgrounds.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        category = getIntent().getStringExtra("categoryname");
        // Defaults to 0 when the extra is missing, which selects the first drawable of the
        // category.
        position = getIntent().getIntExtra("position", 0);

        // A frame category draws its drawable in frameImage over the photo and hides both
        // bottomImage and the adjust panel; any other category treats the drawable as a background
        // that can be blurred, flipped and swapped.
        switch (category) {
            case "landscape_frame":
                System.out.println("DFgrtgrt" + category + "_" + position);

                // The drawable name is category_(position + 1); for position 2 in landscape_frame
                // that is landscape_frame_3. getIdentifier returns 0 when no drawable of that name
                // exists.
                int frameResId = getResources().getIdentifier(category + "_" + (position + 1), "drawable", getPackageName());
                workingBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
                workingBitmap = resizeImageToNewSize(workingBitmap, displayWidth, displayHeight);
                frameImage.setImageBitmap(workingBitmap);
                bottomImage.setVisibility(View.INVISIBLE);
                frameImage.setVisibility(View.VISIBLE);
                // Always twenty thumbnails, so each category is expected to supply drawables
                // numbered 1 to 20.
                createBgLayout(category, 20);
                adjustLayout.setVisibility(View.GONE);
                break;
            default:

                adjustLayout.setVisibility(View.VISIBLE);
                int backgroundResId = getResources().getIdentifier(category + "_" + (position + 1), "drawable", getPackageName());
                workingBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);

                workingBitmap = resizeImageToNewSize(workingBitmap, displayWidth, displayHeight);
                bottomImage.setImageBitmap(workingBitmap);
                createBgLayout(category, 20);
                bottomImage.setVisibility(View.VISIBLE);
                frameImage.setVisibility(View.INVISIBLE);
                break;

        }
        // The thumbnail panel starts hidden; selectSuitButton toggles it.
        scrollLayout.setVisibility(View.INVISIBLE);
        {
            // Clears editing state first. With no stickers it opens ChooseOption at once;
            // otherwise it shows showLayout, whose yes button removes every sticker before opening
            // ChooseOption, so a new photo is never chosen while old stickers remain.
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    if (selectedFilterView != null) {
                        selectedFilterView.setBackgroundResource(0);
                    }
                    stickerMode = false;
                    changeColor();
                    scrollLayout.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    effectsLayout.setVisibility(View.INVISIBLE);

                    if (stickerViews.size() == 0) {
                        // The chooser is not opened when isApplicationSentToBackground reports
                        // another package at the front.
                        if (!isApplicationSentToBackground(LandscapeActivity.this)) {
                            Intent iimg = new Intent(LandscapeActivity.this, ChooseOption.class);
                            iimg.putExtra("categoryname", category);
                            chooseLauncher.launch(iimg);
                        }


                    } else {
                        showLayout.setVisibility(View.VISIBLE);

                    }

                }
            });
        }

        {
            // Accepts only result code 21. The imagesel_Uri extra is a directory path, and the
            // photo is read from temp_img.png inside it, the layout saveToInternalStorage writes.
            // A failed read only prints the stack trace, leaving pickedBitmap as it was before the
            // check below.
            chooseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == 21) {
                        Intent data = result.getData();
                        if (data != null) {
                            String uriString = data.getStringExtra("imagesel_Uri");
                            imageUri = Uri.parse(uriString);

                            try {
                                File f = new File(uriString, "temp_img.png");
                                FileInputStream in = new FileInputStream(f);
                                pickedBitmap = BitmapFactory.decodeStream(in);
                                in.close();

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            System.out.println("##############@@@@@@@#####" + pickedBitmap);
                            // A picture that does not decode, or is 10 px or less on either side,
                            // is refused as in the other result handlers, and the current photo
                            // stays.
                            if (pickedBitmap == null || pickedBitmap.getWidth() <= 10 || pickedBitmap.getHeight() <= 10) {
                                Toast.makeText(context,"InCompatible image", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The unfiltered photo is kept as originalBitmap for later filters,
                            // duplicates and erasing.
                            originalBitmap = pickedBitmap;
                            // For a frame category the frame drawable is decoded and fitted again
                            // and the thumbnail strip rebuilt; in both branches the photo goes to
                            // topImage unfiltered and at its own size, placed by the matrix.
                            switch (category) {
                                case "landscape_frame":

                                    System.out.println("DFgrtgrt" + category + "_" + position);

                                    int frameResId = getResources().getIdentifier(category + "_" + (position + 1), "drawable", getPackageName());
                                    workingBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
                                    workingBitmap = resizeImageToNewSize(workingBitmap, displayWidth, displayHeight);
                                    bottomImage.setVisibility(View.INVISIBLE);
                                    frameImage.setVisibility(View.VISIBLE);
                                    createBgLayout(category, 20);
                                    adjustLayout.setVisibility(View.GONE);

                                    filteredBitmap = pickedBitmap;
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                default:
                                    filteredBitmap = pickedBitmap;
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                            }

                            // The first load centres the photo on its own midpoint at whatever
                            // mScaleFactor holds: 0.60 from the field, or 1.5 if setMatrix already
                            // ran for a frame category. postScale and postTranslate are appended
                            // to mMatrix as it stands. A 1000×800 photo at 0.60 scales to 600×480,
                            // its focus is (500, 400) and the translation (200, 160).
                            if (!initialized) {
                                initialized = true;
                                mImageWidth = pickedBitmap.getWidth();
                                mImageHeight = pickedBitmap.getHeight();
                                DisplayMetrics metrics = getResources()
                                        .getDisplayMetrics();
                                float screen_width = metrics.widthPixels;
                                float screen_height = metrics.heightPixels;
                                Display display = getWindowManager()
                                        .getDefaultDisplay();
                                display.getWidth();
                                display.getHeight();
                                mFocusX = (float) mImageWidth / 2;
                                mFocusY = (float) mImageHeight / 2;
                                System.out.println(" X " + mFocusX
                                        + " Y " + mFocusY);
                                ImageView view = (ImageView) findViewById(R.id.top);
                                // The touch listener is registered in the same block that creates
                                // the detectors onTouch relies on.
                                view.setOnTouchListener(LandscapeActivity.this);
                                float scaledImageWidth = mImageWidth * (mScaleFactor);
                                float scaledImageHeight = mImageHeight * (mScaleFactor);
                                mMatrix.postScale(mScaleFactor, mScaleFactor);
                                // newX works out to W(1 − s)/2 for photo width W and scale s: 0.2W
                                // at 0.60, −0.25W at 1.5.
                                float newX = mFocusX - scaledImageWidth / 2;
                                float newY = mFocusY - scaledImageHeight / 2;
                                System.out.println(" newX " + newX
                                        + " newY " + newY);
                                // At 0.60 only very wide photos trip this: a 6000-px-wide photo
                                // gives newX 1200, beyond a 1080-px screen, and then translation
                                // and focus both move to the screen centre. At 1.5 newX is
                                // negative for any photo, so this branch is always taken.
                                if (newX < 0 || newX > screen_width) {
                                    newX = screen_width / 2;
                                    newY = screen_height / 2;
                                    mFocusX = newX;
                                    mFocusY = newY;
                                }
                                mMatrix.postTranslate(newX, newY);
                                view.setImageMatrix(mMatrix);
                                mScaleDetector = new ScaleGestureDetector(
                                        getApplicationContext(),
                                        new ScaleListener());
                                mRotateDetector = new RotateGestureDetector(
                                        getApplicationContext(),
                                        new RotateListener());
                                mMoveDetector = new MoveGestureDetector(
                                        getApplicationContext(),
                                        new MoveListener());
                                scaleMatrix = new Matrix();
                                // touchScaleDetector drives the background pinch in ScaleLitener,
                                // fed from the activity's onTouchEvent.
                                touchScaleDetector = new ScaleGestureDetector(LandscapeActivity.this, new ScaleLitener());
                                // Sets the static limit that scaleImage subsamples against.
                                screenWidth = (int) screen_width;
                            } else {
                                // Later loads reset the transform to scale 1.5 with no rotation,
                                // centred on the display. A 400×300 photo on a 1080×1920 display
                                // scales to 600×450, and the translation is (540 − 300, 960 − 225)
                                // = (240, 735).
                                mImageWidth = pickedBitmap.getWidth();
                                mImageHeight = pickedBitmap.getHeight();
                                mScaleFactor = 1.5f;
                                mRotationDegrees = 0.f;
                                mMatrix.reset();
                                mMatrix = new Matrix();
                                float scaledImageWidth = mImageWidth * (mScaleFactor);
                                float scaledImageHeight = mImageHeight * (mScaleFactor);
                                mMatrix.postScale(mScaleFactor, mScaleFactor);

                                mFocusX = displayWidth / 2.0f;
                                mFocusY = displayHeight / 2.0f;
                                float newX = mFocusX - scaledImageWidth / 2;
                                float newY = mFocusY - scaledImageHeight / 2;
                                mMatrix.postTranslate(newX, newY);
                                topImage.setImageMatrix(mMatrix);

                            }
                            // Opacity returns to full: progress 225 maps to alpha 255 through the
                            // listener, which writes it to topImage because stickerMode was
                            // cleared before ChooseOption was opened.
                            topImage.setImageAlpha(255);
                            opacitySeekBar.setProgress(225);


                        }

                    }
                }
            });
        }
        {
            // Calls the superclass onBackPressed directly, because this class's override only
            // toggles the exit panel and never leaves.
            findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitLayout.setVisibility(View.INVISIBLE);
                    finish();
                    LandscapeActivity.super.onBackPressed();
                }
            });
        }

        {
            findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses the exit prompt and stays on the screen.
                    exitLayout.setVisibility(View.INVISIBLE);
                }
            });
        }

        {
            findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes every sticker from rootRelative and empties the list before
                    // ChooseOption opens, keeping stickerViews and the layout in step.
                    showLayout.setVisibility(View.INVISIBLE);
                    if (!isApplicationSentToBackground(LandscapeActivity.this)) {
                        for (int i = 0; i < stickerViews.size(); i++) {
                            rootRelative.removeView((View) stickerViews.get(i));
                        }
                        stickerViews.clear();
                        Intent iimg = new Intent(LandscapeActivity.this, ChooseOption.class);
                        iimg.putExtra("categoryname", category);
                        chooseLauncher.launch(iimg);
                    }
                }
            });
        }
        {
            findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the stickers and the current photo.
                    showLayout.setVisibility(View.INVISIBLE);
                }
            });
        }


        {
            // Adds a sticker copy of the unfiltered foreground. The six-sticker limit is checked
            // before the empty-image check, so with six stickers the limit message is the one
            // shown.
            duplicateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    stickerMode = false;
                    changeColor();
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    scrollLayout.setVisibility(View.INVISIBLE);
                    effectsLayout.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);

                    if (stickerViews.size() >= 6) {
                        Toast.makeText(LandscapeActivity.this, "Please remove some images to add new images", Toast.LENGTH_SHORT).show();
                    } else if (topImage.getDrawable() == null) {
                        Toast.makeText(LandscapeActivity.this, "Please add the image to duplicate the image", Toast.LENGTH_SHORT).show();
                    } else {
                        addimagesticker();
                    }

                }
            });
        }

        {
            // Toggles the filter strip; only showing it highlights the button. Unlike the add and
            // blur buttons it leaves stickerMode as it is, so a filter chosen next still goes to
            // the current sticker.
            effectsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor();
                    scrollLayout.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    if (topImage.getDrawable() == null) {
                        Toast.makeText(LandscapeActivity.this, "Please add the image to effects", Toast.LENGTH_SHORT).show();
                    } else {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            effectsLayout.setVisibility(View.INVISIBLE);
                        } else {
                            effectsLayout.setVisibility(View.VISIBLE);
                            effectsButton.setColorFilter(getResources().getColor(R.color.sel_color));
                            effectsText.setTextColor(getResources().getColor(R.color.sel_color));
                        }
                    }

                }
            });
        }

        {
            scrollToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // scrollExpanded is kept by the scroll listener below, so the button always
                    // moves toward the end the view is not at.
                    if (scrollExpanded) {
                        bottomScroll.fullScroll(View.FOCUS_UP);
                        scrollToggleButton.setImageResource(R.drawable.down);
                    } else {
                        bottomScroll.fullScroll(View.FOCUS_DOWN);
                        scrollToggleButton.setImageResource(R.drawable.up);
                    }
                }
            });
        }

        {
            // canScrollVertically(1) false means the bottom is reached, so the button shows the up
            // icon and the next press scrolls to the top; at the top the reverse applies. Between
            // the two ends scrollExpanded keeps its last value.
            bottomScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (!bottomScroll.canScrollVertically(1)) {
                        scrollToggleButton.setImageResource(R.drawable.up);
                        scrollExpanded = true;
                    }
                    if (!bottomScroll.canScrollVertically(-1)) {
                        scrollToggleButton.setImageResource(R.drawable.down);
                        scrollExpanded = false;
                    }
                }
            });
        }

        {
            // Toggles the opacity bar; like the effects button it keeps stickerMode, so the bar
            // acts on whichever target was last selected.
            opacityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor();
                    effectsLayout.setVisibility(View.INVISIBLE);
                    scrollLayout.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                    if (topImage.getDrawable() == null) {
                        Toast.makeText(LandscapeActivity.this, "Please add the image to adjust opacity", Toast.LENGTH_SHORT).show();
                    } else {
                        if (opacitySeekBar.getVisibility() == View.INVISIBLE) {
                            opacitySeekBar.setVisibility(View.VISIBLE);
                            opacityButton.setColorFilter(getResources().getColor(R.color.sel_color));
                            fadeText.setTextColor(getResources().getColor(R.color.sel_color));
                        } else if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                            opacitySeekBar.setVisibility(View.INVISIBLE);
                        }
                    }


                }
            });
        }
        {
            // Range 0–240 for the radius passed to NativeStackBlur; starts unblurred.
            blurSeekBar.setProgress(0);
            blurSeekBar.setMax(240);

            // Each change blurs workingBitmap rather than the image on screen, so lowering the bar
            // reduces the blur instead of compounding it: moving from 40 to 10 shows workingBitmap
            // blurred at radius 10. The blur runs on the main thread for every progress step.
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blurRadius = blurSeekBar.getProgress();
                    blurredBitmap = NativeStackBlur.process(workingBitmap, blurRadius);
                    bottomImage.setImageBitmap(blurredBitmap);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Requests collection once the drag ends, after the run of intermediate
                    // blurred bitmaps.
                    freeMemory();
                }
            });
        }


        {
            // Toggles the blur bar after ending sticker editing; only showing it highlights the
            // button.
            blurButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    stickerMode = false;
                    changeColor();
                    effectsLayout.setVisibility(View.INVISIBLE);
                    scrollLayout.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    if (blurSeekBar.getVisibility() == View.VISIBLE) {
                        blurSeekBar.setVisibility(View.INVISIBLE);
                    } else {
                        blurSeekBar.setVisibility(View.VISIBLE);
                        blurButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        blurButtonText.setTextColor(getResources().getColor(R.color.sel_color));
                    }

                }
            });
        }

        {
            galleryImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system picker; the result lands in galleryPickLauncher as a new
                    // background.
                    openGallery(v);
                }
            });
        }


        {
            // Toggles the thumbnail panel with slide-down and slide-up animations; the highlight
            // is applied only when it is shown.
            selectSuitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    stickerMode = false;
                    changeColor();
                    effectsLayout.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);

                    if (scrollLayout.getVisibility() == View.VISIBLE) {
                        scrollLayout.setVisibility(View.INVISIBLE);
                        scrollLayout.startAnimation(
                                AnimationUtils.loadAnimation(
                                        LandscapeActivity.this,
                                        R.anim.bottom_down));
                    } else {
                        scrollLayout.setVisibility(View.VISIBLE);
                        scrollLayout.startAnimation(
                                AnimationUtils.loadAnimation(
                                        LandscapeActivity.this,
                                        R.anim.bottom_up));

                        bgText.setTextColor(getResources().getColor(R.color.sel_color));
                        selectSuitButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    }
                }
            });
        }

        {
            // Calls setInEdit(false) on the current sticker before saveImage captures
            // rootRelative; saveImage repeats the empty check itself.
            shareImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    stickerMode = false;
                    changeColor();
                    if (topImage.getDrawable() == null) {
                        Toast.makeText(LandscapeActivity.this, "Please add the image to process", Toast.LENGTH_SHORT).show();
                    } else {
                        effectsLayout.setVisibility(View.INVISIBLE);
                        scrollLayout.setVisibility(View.INVISIBLE);
                        opacitySeekBar.setVisibility(View.INVISIBLE);
                        blurSeekBar.setVisibility(View.INVISIBLE);
                        saveText.setTextColor(getResources().getColor(R.color.sel_color));
                        shareImageButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        saveImage(v);
                    }


                }
            });
        }

        {
            // The highlight is undone by a Runnable 300 ms later, since changeColor does not reset
            // this button. When bottomImage has a drawable, workingBitmap is mirrored horizontally
            // and blurred again with the current blurRadius, so the flip keeps the blur;
            // bgFlipState only selects the icon.
            bgFlipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                    stickerMode = false;
                    changeColor();
                    scrollLayout.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    effectsLayout.setVisibility(View.INVISIBLE);
                    bgFlipText.setTextColor(getResources().getColor(R.color.sel_color));
                    bgFlipButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            bgFlipText.setTextColor(getResources().getColor(R.color.unsel_color));
                            bgFlipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        }
                    }, 300);

                    if (bottomImage.getDrawable() == null) {
                        return;
                    }
                    System.out.println("#####################@@@@@" + bgFlipState);
                    if (bgFlipState) {
                        bgFlipState = false;
                        bgFlipButton.setImageResource(R.drawable.background_flip_2);
                    } else {
                        bgFlipState = true;
                        bgFlipButton.setImageResource(R.drawable.background_flip_1);
                    }
                    workingBitmap = flip(workingBitmap, 2);
                    blurredBitmap = NativeStackBlur.process(workingBitmap, blurRadius);
                    bottomImage.setImageBitmap(blurredBitmap);

                }
            });
        }

        {
            // In sticker mode the sticker flips itself through fliped(). Otherwise both
            // filteredBitmap and originalBitmap are mirrored, so a later filter or erase that
            // starts from originalBitmap keeps the flipped orientation. The icon toggle is shared
            // by both paths.
            flipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor();
                    scrollLayout.setVisibility(View.INVISIBLE);
                    blurSeekBar.setVisibility(View.INVISIBLE);
                    opacitySeekBar.setVisibility(View.INVISIBLE);
                    effectsLayout.setVisibility(View.INVISIBLE);
                    flipText.setTextColor(getResources().getColor(R.color.sel_color));
                    flipButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            flipText.setTextColor(getResources().getColor(R.color.unsel_color));
                            flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        }
                    }, 300);

                    if (stickerMode) {
                        currentSticker.fliped();
                        if (flipState) {
                            flipState = false;
                            flipButton.setImageResource(R.drawable.flip_1);
                        } else {
                            flipState = true;
                            flipButton.setImageResource(R.drawable.flip);
                        }


                    } else {
                        if (topImage.getDrawable() == null) {
                            Toast.makeText(LandscapeActivity.this, "Please add the image to flip", Toast.LENGTH_SHORT).show();
                        } else {

                            if (flipState) {
                                flipState = false;
                                flipButton.setImageResource(R.drawable.flip_1);
                            } else {
                                flipState = true;
                                flipButton.setImageResource(R.drawable.flip);
                            }

                            filteredBitmap = flip(filteredBitmap, 2);
                            originalBitmap = flip(originalBitmap, 2);
                            topImage.setImageBitmap(filteredBitmap);
                        }
                    }

                }
            });
        }


        // For a frame category the start transform is placed now, before any photo exists; with
        // mImageWidth 0 the matrix is a 1.5 scale plus a translation to the focus setMatrix
        // chooses.
        switch (category) {
            case "landscape_frame":
                setMatrix();
                break;
            default:
                break;

        }

    }

    /**
     * Creates a StickerView1 from the unfiltered foreground with filter number 1, wires its
     * callbacks, adds it full-size to rootRelative and to stickerViews, and makes it current with
     * stickerMode on. The cache directory is then emptied and collection requested.
     */
    private void addimagesticker() {
        StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerView.setBitmap(originalBitmap);
        stickerView.setVal(1);

        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The captured stickerView is removed from both the list and the layout; 500 ms
                // later sticker mode ends and the opacity bar is set to the top image's alpha −
                // 30. With alpha 200 the progress becomes 170, which the listener turns back into
                // 200 for topImage.
                stickerViews.remove(stickerView);
                rootRelative.removeView(stickerView);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        stickerMode = false;

                        opacitySeekBar.setProgress(topImage.getImageAlpha() - 30);
                    }
                }, 500);
            }

            // Moves editing to the touched sticker, brings it in front of its siblings and syncs
            // the opacity bar and stickerVal to it, so the next opacity, filter and erase actions
            // reach this sticker.
            @Override
            public void onEdit(StickerView1 stickerView) {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                stickerView.setInEdit(true);
                currentSticker.bringToFront();

                stickerMode = true;
                // The bar shows opacity − 30; with stickerMode already true, the listener writes
                // the same opacity back to the sticker.
                opacitySeekBar.setProgress(currentSticker.getOpacity() - 30);
                stickerVal = currentSticker.getVal();
                if (selectedFilterView != null) {
                    selectedFilterView.setBackgroundResource(0);
                }
            }

            // Moves the sticker to the end of stickerViews and leaves the last one where it is.
            // With [A, B, C] and A touched, the index is 0, removal leaves [B, C] and the append
            // gives [B, C, A].
            @Override
            public void onTop(StickerView1 stickerView) {
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView1 stickerTemp = (StickerView1) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerTemp);
            }

            @Override
            public void onNext(StickerView1 stickerView) {

            }

            @Override
            public void onRotate(StickerView1 stickerView) {

            }
        });

        // MATCH_PARENT on both axes, so each sticker view covers the whole container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Adds the view to the layout
        rootRelative.addView(stickerView, params);
        stickerViews.add(stickerView);

        // setCurrentEdit calls setInEdit(false) on the previous sticker before marking the new
        // one.
        setCurrentEdit(stickerView);
        stickerMode = true;
        // Empties the app's cache directory through deleteDir after each new sticker.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Returns a new bitmap mirrored horizontally for type 2 or vertically for type 1, and null for
     * any other type; every call in this class passes 2.
     */
    public static Bitmap flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // if vertical
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizontal
        else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Reads the ORIENTATION column of the MediaStore row for photoUri; returns -1 unless the query
     * yields exactly one row, otherwise the stored degrees.
     */
    private int getOrientation(LandscapeActivity context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    /**
     * Writes the bitmap as PNG to temp_img.png in the app-private directory from getDir, replacing
     * the previous file, and returns the directory path rather than the file path; each receiver
     * appends temp_img.png itself. A failed write is only printed, and the path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory on first use, with the platform's app_ prefix added to its
        // name.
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
     * Decodes a content Uri into a bitmap sized for screenWidth: a bounds-only pass, a subsampled
     * decode, a rotation by the stored orientation, then a re-encode and decode in the photo's own
     * format.
     */
    private Bitmap scaleImage(LandscapeActivity context, Uri photoUri) throws IOException {

        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels; the
        // stream is used up, so it is reopened for the real decode.
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // For 90 or 270 degrees the stored width and height swap, since the photo ends up turned
        // by a quarter.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        // Both sides are measured against screenWidth. A 4000×3000 photo with screenWidth 1080
        // gives ratios of about 3.70 and 2.78, inSampleSize (int) 3.70 = 3, which the decoder
        // rounds down to the power of two 2, giving 2000×1500.
        if (rotatedWidth > screenWidth || rotatedHeight > screenWidth) {
            float widthRatio = ((float) rotatedWidth) / ((float) screenWidth);
            float heightRatio = ((float) rotatedHeight) / ((float) screenWidth);
            float maxRatio = Math.max(widthRatio, heightRatio);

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
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            // The rotated copy replaces srcBitmap; with a 90-degree turn its width and height
            // swap.
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }
        // Re-encodes in the source's format at quality 100 and decodes again; for a MIME type
        // other than PNG or JPEG nothing is written and the final decode receives an empty array.
        String type = context.getContentResolver().getType(photoUri);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (type.equals("image/png")) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] bMapArray = stream.toByteArray();
        stream.close();
        srcBitmap = BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);

        return srcBitmap;
    }

    /**
     * Scales so the longer side meets its bound: portrait fits the height, landscape and square
     * fit the width. 600×900 with height 1200 gives ratio 1.333 and 800×1200; 1600×900 with width
     * 1080 gives ratio 0.675 and 1080×607.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width, int height) {
        Bitmap r;
        if ((float) b.getHeight() > (float) b.getWidth()) {
            float ratio = (float) height / (float) b.getHeight();
            int newWidth = (int) ((float) b.getWidth() * ratio);
            r = Bitmap
                    .createScaledBitmap(b, newWidth, height, true);
        } else {
            float ratio = (float) width / (float) b.getWidth();
            int newHeight = (int) ((float) b.getHeight() * ratio);
            r = Bitmap
                    .createScaledBitmap(b, width, newHeight, true);
        }
        return r;
    }

    /**
     * Calls setInEdit(false) on the previous sticker, then makes stickerView current and calls
     * setInEdit(true) on it; stickerMode is left to the caller.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;

        stickerView.setInEdit(true);

    }

    /**
     * Resets toolbar icons and labels to the unselected colour; each handler calls it first and
     * then highlights its own button. bgFlipButton and its label are not in the list, since their
     * handler restores them itself after 300 ms.
     */
    public void changeColor() {
        selectSuitButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        flipButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        shareImageButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        eraseButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        blurButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        opacityButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        effectsText.setTextColor(getResources().getColor(R.color.unsel_color));
        bgText.setTextColor(getResources().getColor(R.color.unsel_color));
        fadeText.setTextColor(getResources().getColor(R.color.unsel_color));
        flipText.setTextColor(getResources().getColor(R.color.unsel_color));
        saveText.setTextColor(getResources().getColor(R.color.unsel_color));
        eraseText.setTextColor(getResources().getColor(R.color.unsel_color));
        blurButtonText.setTextColor(getResources().getColor(R.color.unsel_color));

    }

    /**
     * Shows originalBitmap on topImage at full alpha and draws that drawable into a new ARGB_8888
     * baseBitmap of its intrinsic size, so the foreground filters work on a copy instead of on
     * originalBitmap. Callers reapply the chosen alpha afterwards because this forces 255.
     */
    public void GetOrizinalImage() {
        {
            topImage.setImageBitmap(originalBitmap);

            topImage.setImageAlpha(255);
            Drawable drawable = topImage.getDrawable();
            baseBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(baseBitmap);
            drawable.draw(canvas);

        }

    }

    /**
     * Uses the dupimage view as a drawing surface: it is shown with currentSticker's bitmap, drawn
     * into a new stickerOriginal copy and set back to GONE, so sticker filters start from a copy
     * of getBitmap().
     */
    public void GetOrizinalImage_Sticker() {
        {


            ImageView dupImageView = (ImageView) findViewById(R.id.dupimage);
            dupImageView.setVisibility(View.VISIBLE);
            dupImageView.setImageBitmap(currentSticker.getBitmap());

            dupImageView.setImageAlpha(255);
            Drawable drawable = dupImageView.getDrawable();
            stickerOriginal = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stickerOriginal);
            drawable.draw(canvas);
            dupImageView.setVisibility(View.GONE);

        }

    }

    /**
     * Applies filter 1–20 according to the tapped view's id: to the current sticker in sticker
     * mode, otherwise to a copy of originalBitmap, so foreground filters replace one another
     * rather than stacking. The view must be an ImageButton, as it is cast to one to move the
     * highlight. The same twenty filter definitions appear again in the erase result handler, so a
     * change to one has to be made in both.
     */
    public void applyFilter(View v1) {


        if (topImage.getDrawable() == null) {
            Toast.makeText(LandscapeActivity.this, "Please add the image to apply filters", Toast.LENGTH_SHORT).show();
        } else {
            System.out.println("#########^^&&&&&&" + stickerOriginal);

            if (stickerMode) {

                // The number is stored both in stickerVal and on the sticker with setVal, so the
                // erase result can rebuild the same filter from getVal.
                switch (v1.getId()) {
                    case R.id.Filter1:

                        stickerVal = 1;
                        currentSticker.setVal(1);
                        GetOrizinalImage_Sticker();
                        currentSticker.setStickerFilterBitmap(stickerOriginal);
                        break;

                    case R.id.Filter2:

                        stickerVal = 2;
                        currentSticker.setVal(2);
                        GetOrizinalImage_Sticker();
                        System.out.println("############^^^^^^^&&&&&&***&&" + stickerOriginal);
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0f, 1f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);

                        break;

                    case R.id.Filter3:
                        stickerVal = 3;
                        currentSticker.setVal(3);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter4:
                        stickerVal = 4;
                        currentSticker.setVal(4);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter5:
                        stickerVal = 5;
                        currentSticker.setVal(5);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter6:
                        stickerVal = 6;
                        currentSticker.setVal(6);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;

                    case R.id.Filter7:
                        stickerVal = 7;
                        currentSticker.setVal(7);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter8:
                        stickerVal = 8;
                        currentSticker.setVal(8);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter9:
                        stickerVal = 9;
                        currentSticker.setVal(9);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter10:
                        stickerVal = 10;
                        currentSticker.setVal(10);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter11:
                        stickerVal = 11;
                        currentSticker.setVal(11);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter12:
                        stickerVal = 12;
                        currentSticker.setVal(12);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0f, 1f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter13:
                        stickerVal = 13;
                        currentSticker.setVal(13);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0.f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter14:
                        stickerVal = 14;
                        currentSticker.setVal(14);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, 0f, .8f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter15:
                        stickerVal = 15;
                        currentSticker.setVal(15);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter16:
                        stickerVal = 16;
                        currentSticker.setVal(16);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        Point[] rgbKnots;
                        rgbKnots = new Point[3];
                        rgbKnots[0] = new Point(0, 0);
                        rgbKnots[1] = new Point(100, 159);
                        rgbKnots[2] = new Point(255, 255);
                        // A single tone curve with three knots passed as the first argument; the
                        // three remaining arguments are null.
                        stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter17:
                        stickerVal = 17;
                        currentSticker.setVal(17);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, .0f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter18:
                        stickerVal = 18;
                        currentSticker.setVal(18);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    case R.id.Filter19:
                        stickerVal = 19;
                        currentSticker.setVal(19);
                        GetOrizinalImage_Sticker();

                        stickerFilter = new Filter();

                        Point[] rgbKnots1;
                        rgbKnots1 = new Point[3];
                        rgbKnots1[0] = new Point(0, 0);
                        rgbKnots1[1] = new Point(100, 200);
                        rgbKnots1[2] = new Point(255, 255);

                        stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;

                    case R.id.Filter20:
                        stickerVal = 20;
                        currentSticker.setVal(20);
                        GetOrizinalImage_Sticker();
                        stickerFilter = new Filter();
                        stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                        filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);                        currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                        break;
                    default:
                        break;
                }
                // The foreground view is set to filteredBitmap again, unchanged, while a sticker
                // is being filtered.
                topImage.setImageBitmap(filteredBitmap);
            } else {
                // No default case: an id outside Filter1–Filter20 changes nothing here but still
                // moves the highlight below.
                switch (v1.getId()) {
                    case R.id.Filter1:
                        filterIndex = 1;
                        GetOrizinalImage();
                        // Filter 1 shows originalBitmap itself; the baseBitmap copy made by
                        // GetOrizinalImage goes unused in this case.
                        filteredBitmap = originalBitmap;
                        topImage.setImageBitmap(filteredBitmap);
                        break;

                    case R.id.Filter2:
                        filterIndex = 2;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0f, 1f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);

                        break;

                    case R.id.Filter3:
                        filterIndex = 3;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter4:
                        filterIndex = 4;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ContrastSubFilter(1.2f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter5:
                        filterIndex = 5;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new BrightnessSubFilter(30));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter6:
                        filterIndex = 6;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter7:
                        filterIndex = 7;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter8:
                        filterIndex = 8;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter9:
                        filterIndex = 9;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter10:
                        filterIndex = 10;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter11:

                        filterIndex = 11;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter12:
                        filterIndex = 12;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0f, 1f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter13:
                        filterIndex = 13;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0.f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter14:
                        filterIndex = 14;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, 0f, .8f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter15:
                        filterIndex = 15;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter16:
                        filterIndex = 16;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        Point[] rgbKnots;
                        rgbKnots = new Point[3];
                        rgbKnots[0] = new Point(0, 0);
                        rgbKnots[1] = new Point(100, 159);
                        rgbKnots[2] = new Point(255, 255);
                        photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter17:
                        filterIndex = 17;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, .0f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter18:
                        filterIndex = 18;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter19:
                        filterIndex = 19;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        Point[] rgbKnots1;
                        rgbKnots1 = new Point[3];
                        rgbKnots1[0] = new Point(0, 0);
                        rgbKnots1[1] = new Point(100, 200);
                        rgbKnots1[2] = new Point(255, 255);
                        photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;
                    case R.id.Filter20:
                        filterIndex = 20;
                        GetOrizinalImage();
                        photoFilter = new Filter();
                        photoFilter.addSubFilter(new SaturationSubFilter(4.3f));
                        filteredBitmap = photoFilter.processFilter(baseBitmap);
                        topImage.setImageBitmap(filteredBitmap);
                        break;

                }
                // Restores the alpha chosen on the opacity bar, since GetOrizinalImage set the
                // view to 255.
                mAlpha = opacitySeekBar.getProgress() + 30;
                topImage.setImageAlpha(mAlpha);
            }
            // The highlight moves to the tapped button in both modes, including sticker mode.
            if (selectedFilterView != null) {
                selectedFilterView.setBackgroundResource(0);
            }
            selectedFilterView = (ImageButton) v1;
            selectedFilterView.setBackgroundResource(R.drawable.transparent_bg);

        }
    }

    /**
     * Rebuilds the horizontal thumbnail strip with one ImageButton per drawable category_1 to
     * category_length, loaded through Glide; the button at position starts highlighted. Each
     * button's tag holds its zero-based index for thumbClickListener.
     */
    public void createBgLayout(String category, int length) {

        // Clears the previous strip first, so a second call, as after a ChooseOption result, does
        // not stack strips.
        imageScroll.removeAllViews();

        // Pixel sizes from density-independent units: at density 2.75 the width is (int) 275.0 =
        // 275 and the height (int)(165 + 0.5) = 165; only the height is rounded.
        int width = (int) (100 * getResources().getDisplayMetrics().density);
        LinearLayout ll = new LinearLayout(getApplicationContext());
        int thumbHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, thumbHeight));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        thumbnailButtons = new ImageButton[length];
        for (int i = 0; i < length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, thumbHeight);
            System.out.println("$$$$$$$$ i value " + i);
            thumbnailButtons[i] = new ImageButton(getApplicationContext());
            thumbnailButtons[i].setLayoutParams(params);
            thumbnailButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
            thumbnailButtons[i].setBackgroundColor(Color.TRANSPARENT);
            thumbnailButtons[i].setPadding(5, 7, 7, 5);
            thumbnailButtons[i].setTag(i);
            thumbnailButtons[i].setId(i);
            int resourceId = getResources().getIdentifier(category + "_" + (i + 1), "drawable", getPackageName());
            System.out.println("jnrienrienrievgwnri" + category + "_" + (i + 1));

            Glide.with(this).load(resourceId).into(thumbnailButtons[i]);
            // The drawable opened from the intent starts highlighted; for position 4 that is the
            // fifth button, showing category_5.
            if (i == position) {
                selectedThumb = thumbnailButtons[i];
                selectedThumb.setBackgroundResource(R.drawable.transparency_bg);
                System.out.println("oikytigjmcxmmcxmmf");
            } else {
                // Color.TRANSPARENT is 0, and resource id 0 removes the background.
                thumbnailButtons[i].setBackgroundResource(Color.TRANSPARENT);
            }
            thumbnailButtons[i].setOnClickListener(thumbClickListener);
            ll.addView(thumbnailButtons[i]);
        }
        imageScroll.addView(ll);
        // Returns the strip to its start after a rebuild.
        imageScroll.fullScroll(View.FOCUS_UP);
        imageScroll.smoothScrollTo(0, 0);

    }

    /**
     * Loads the tapped thumbnail's drawable category_(tag + 1), fits it to the display, keeps it
     * as workingBitmap and shows it blurred with the current blurRadius, so the chosen blur
     * carries over; then the highlight moves to the tapped button.
     */
    View.OnClickListener thumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ImageButton thumb = (ImageButton) v;
            System.out.println("@@@@CCCCCCclicking here " + thumb);

            int thumbInd = (Integer) thumb.getTag();
            String resourceString = category + "_" + (thumbInd + 1);
            int resourceId = getResources().getIdentifier(resourceString, "drawable", getPackageName());
            workingBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            workingBitmap = resizeImageToNewSize(workingBitmap, displayWidth, displayHeight);
            blurredBitmap = NativeStackBlur.process(workingBitmap, blurRadius);
            bottomImage.setImageBitmap(blurredBitmap);
            if (selectedThumb != null) {
                selectedThumb.setBackgroundResource(0);
            }
            selectedThumb = thumb;
            selectedThumb.setBackgroundResource(R.drawable.transparency_bg);
        }
    };

    /**
     * Sets the shared ConstantValues flag before opening the system picker, and onResume clears it
     * when this screen comes back. The picker is limited to images, with the Pictures directory
     * path given as its data.
     */
    public void openGallery(View v) {
        ConstantValues.mIntersterialAd_showing = true;
        String imagesFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(imagesFolderPath), "image/*");
        galleryPickLauncher.launch(intent);
    }

    {
        // Takes a picked image as the background only if it decodes, is over 10 px on each side
        // and, once fitted to the display, is at least as wide as it is tall: 1200×800 passes,
        // while 800×1200 is refused with a message.
        galleryPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        final Uri pickedUri = data.getData();
                        if (pickedUri != null) {
                            InputStream imageStream = null;
                            try {
                                imageStream = getContentResolver().openInputStream(
                                        pickedUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // A failed open leaves imageStream null; decodeStream then returns
                            // null, which the check below rejects.
                            workingBitmap = BitmapFactory
                                    .decodeStream(imageStream);
                            try {
                                if (imageStream != null) {
                                    imageStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (workingBitmap != null && workingBitmap.getWidth()>10 && workingBitmap.getHeight()>10) {
                                workingBitmap = resizeImageToNewSize(workingBitmap, displayWidth, displayHeight);
                                // Fitting keeps the aspect ratio, so this test gives the same
                                // answer as it would on the raw image.
                                if (workingBitmap.getWidth() >= workingBitmap.getHeight()) {
                                // Shown without blur, unlike thumbnail picks, which reapply
                                // blurRadius.
                                bottomImage.setImageBitmap(workingBitmap);

                                if (selectedThumb != null) {
                                    selectedThumb.setBackgroundResource(0);
                                }

                                // The gallery button takes the highlight, so no drawable thumbnail
                                // appears selected.
                                selectedThumb = (ImageButton) findViewById(R.id.Gallery_ImageSe);

                                selectedThumb.setBackgroundResource(R.drawable.transparent_bg);
                             }
                             else {
                                 Toast.makeText(context,"Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                             }
                            } else {
                                Toast.makeText(context,"InCompatible image", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }
            }
        });
    }

    {
        // Takes the erased image back when the result code is 3, reading temp_img.png from the
        // returned directory. In sticker mode it becomes the sticker's erase bitmap and the
        // sticker's own filter number is reapplied; otherwise it replaces originalBitmap and
        // filterIndex is reapplied, so erasing keeps the filter already chosen.
        eraseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                if (result.getResultCode() == 3) {
                    Intent data = result.getData();
                    String uriString = data.getStringExtra("image_Uri");
                    imageUri = Uri.parse(uriString);
                    System.out.println("##############&&&^^^%%%% is entered:" + uriString);
                    try {
                        File f = new File(uriString, "temp_img.png");
                        FileInputStream in = new FileInputStream(f);
                        // The decode target depends on stickerMode at the moment the result
                        // arrives.
                        if (stickerMode) {
                            eraseBitmap = BitmapFactory.decodeStream(in);
                        } else {
                            originalBitmap = BitmapFactory.decodeStream(in);
                        }
                        in.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (stickerMode) {

                        if (eraseBitmap != null && eraseBitmap.getWidth()>10 && eraseBitmap.getHeight()>10) {
                            // The opacity progress is read before the sticker is updated and
                            // written back at the end, so the bar still matches this sticker.
                            int opacityVal = currentSticker.getOpacity() - 30;
                            currentSticker.setEraseImageBitmap(eraseBitmap);
                            stickerVal = currentSticker.getVal();
                            // Values 1–20 match applyFilter's Filter1–Filter20; the default case
                            // treats any other value like 1 and shows the unfiltered copy.
                            switch (stickerVal) {

                                case 1:
                                    GetOrizinalImage_Sticker();
                                    currentSticker.setStickerFilterBitmap(stickerOriginal);
                                    break;

                                case 2:

                                    GetOrizinalImage_Sticker();
                                    System.out.println("############^^^^^^^&&&&&&***&&" + stickerOriginal);
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0f, 1f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);

                                    break;

                                case 3:

                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 4:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 5:

                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new BrightnessSubFilter(30));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 6:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 7:

                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 8:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 9:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 10:

                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 11:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 12:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0f, 1f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 13:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0.f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 14:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, 0f, .8f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 15:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 16:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    Point[] rgbKnots;
                                    rgbKnots = new Point[3];
                                    rgbKnots[0] = new Point(0, 0);
                                    rgbKnots[1] = new Point(100, 159);
                                    rgbKnots[2] = new Point(255, 255);
                                    stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 17:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, .0f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 18:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                case 19:
                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    Point[] rgbKnots1;
                                    rgbKnots1 = new Point[3];
                                    rgbKnots1[0] = new Point(0, 0);
                                    rgbKnots1[1] = new Point(100, 200);
                                    rgbKnots1[2] = new Point(255, 255);
                                    stickerFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);
                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;

                                case 20:


                                    GetOrizinalImage_Sticker();
                                    stickerFilter = new Filter();
                                    stickerFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                    filteredStickerBitmap = stickerFilter.processFilter(stickerOriginal);

                                    currentSticker.setStickerFilterBitmap(filteredStickerBitmap);
                                    break;
                                default:
                                    GetOrizinalImage_Sticker();

                                    currentSticker.setStickerFilterBitmap(stickerOriginal);
                                    break;
                            }
                            opacitySeekBar.setProgress(opacityVal);
                        } else {
                            Toast.makeText(LandscapeActivity.this,"InCompatible image", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                           // The erased foreground is fitted to the display before use, unlike
                           // ChooseOption's result, which is shown at its own size under the
                           // matrix.
                           if (originalBitmap != null && originalBitmap.getWidth()>10 && originalBitmap.getHeight()>10) {
                            originalBitmap = resizeImageToNewSize(originalBitmap, displayWidth, displayHeight);
                            topImage.setImageBitmap(originalBitmap);
                            filteredBitmap = originalBitmap;
                            // No default case: a filterIndex outside 1–20 leaves the unfiltered
                            // erased photo set just above.
                            switch (filterIndex) {
                                case 1:
                                    filterIndex = 1;
                                    GetOrizinalImage();
                                    filteredBitmap = originalBitmap;
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;

                                case 2:
                                    filterIndex = 2;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, 0f, 1f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);

                                    break;

                                case 3:
                                    filterIndex = 3;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 4:
                                    filterIndex = 4;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ContrastSubFilter(1.2f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 5:
                                    filterIndex = 5;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new BrightnessSubFilter(30));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 6:
                                    filterIndex = 6;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 7:
                                    filterIndex = 7;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, 0.5f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 8:
                                    filterIndex = 8;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 9:
                                    filterIndex = 9;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 10:
                                    filterIndex = 10;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 11:

                                    filterIndex = 11;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 12:
                                    filterIndex = 12;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 0f, 0f, 1f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 13:
                                    filterIndex = 13;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, 0.f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 14:

                                    filterIndex = 14;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, 0f, .8f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);

                                    break;
                                case 15:
                                    filterIndex = 15;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 16:
                                    filterIndex = 16;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    Point[] rgbKnots;
                                    rgbKnots = new Point[3];
                                    rgbKnots[0] = new Point(0, 0);
                                    rgbKnots[1] = new Point(100, 159);
                                    rgbKnots[2] = new Point(255, 255);
                                    photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 17:
                                    filterIndex = 17;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0f, .0f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 18:
                                    filterIndex = 18;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 19:
                                    filterIndex = 19;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    Point[] rgbKnots1;
                                    rgbKnots1 = new Point[3];
                                    rgbKnots1[0] = new Point(0, 0);
                                    rgbKnots1[1] = new Point(100, 200);
                                    rgbKnots1[2] = new Point(255, 255);
                                    photoFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;
                                case 20:
                                    filterIndex = 20;
                                    GetOrizinalImage();
                                    photoFilter = new Filter();
                                    photoFilter.addSubFilter(new SaturationSubFilter(4.3f));
                                    filteredBitmap = photoFilter.processFilter(baseBitmap);
                                    topImage.setImageBitmap(filteredBitmap);
                                    break;

                            }
                            // Restores the last opacity, since GetOrizinalImage forced 255.
                            topImage.setImageAlpha(mAlpha);
                        } else {
                               Toast.makeText(context,"InCompatible image", Toast.LENGTH_SHORT).show();
                            }

                    }
                }
            }
        });
    }

    /**
     * Sends the current target to EraseImage: currentSticker's bitmap in sticker mode, otherwise
     * originalBitmap. The bitmap is written by saveToInternalStorage 1.5 s later on the main
     * thread, and its directory path goes in the image_Uri extra; eraseLauncher handles the
     * result.
     */
    public void eraseImage(View v) {
        CustomProgressbar_loading.showProgressBar(LandscapeActivity.this, false);
        changeColor();
        // Sticker mode skips the empty check and takes eraseBitmap straight from currentSticker.
        if (stickerMode) {
            eraseBitmap = currentSticker.getBitmap();
        } else {
            if (topImage.getDrawable() == null) {
                Toast.makeText(LandscapeActivity.this, "Please add the image to flip", Toast.LENGTH_SHORT).show();
                CustomProgressbar_loading.hideProgressBar();
                return;
            }
        }
        eraseText.setTextColor(getResources().getColor(R.color.sel_color));
        eraseButton.setColorFilter(getResources().getColor(R.color.sel_color));
        opacitySeekBar.setVisibility(View.INVISIBLE);
        scrollLayout.setVisibility(View.INVISIBLE);
        effectsLayout.setVisibility(View.INVISIBLE);
        blurSeekBar.setVisibility(View.INVISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stickerMode) {
                    savedPath = saveToInternalStorage(eraseBitmap);

                } else {
                    savedPath = saveToInternalStorage(originalBitmap);

                }
                // When another package is at the front the launch is skipped, and topImage is
                // redrawn from filteredBitmap at mAlpha instead.
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    Intent iimg = new Intent(LandscapeActivity.this, EraseImage.class);
                    iimg.putExtra("image_Uri", savedPath);
                    eraseLauncher.launch(iimg);
                } else {
                    topImage.setImageBitmap(filteredBitmap);
                    topImage.setImageAlpha(mAlpha);
                }
                // The highlight and progress bar are cleared in both branches, once the Runnable
                // has run.
                eraseText.setTextColor(getResources().getColor(R.color.unsel_color));
                eraseButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                CustomProgressbar_loading.hideProgressBar();

            }
        }, 1500);

    }

    /**
     * Captures rootRelative one second after the tap, writes it with saveToInternalStorage and
     * passes the directory path to StickerAndTextViewActivity in the imageToShare-uri extra. The
     * progress bar and button highlight are cleared on every path.
     */
    public void saveImage(View v) {
        CustomProgressbar_loading.showProgressBar(LandscapeActivity.this, false);
        if (topImage.getDrawable() == null) {
            Toast.makeText(context, "Please add the image to save", Toast.LENGTH_SHORT).show();
            CustomProgressbar_loading.hideProgressBar();
            shareImageButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            saveText.setTextColor(getResources().getColor(R.color.unsel_color));

        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    Bitmap screenshot = getScreenShot();
                    String screenshotPath = saveToInternalStorage(screenshot);
                    if (!isApplicationSentToBackground(LandscapeActivity.this)) {
                        Intent iimg = new Intent(LandscapeActivity.this, StickerAndTextViewActivity.class);
                        iimg.putExtra("imageToShare-uri", screenshotPath);
                        startActivity(iimg);
                    }
                    CustomProgressbar_loading.hideProgressBar();
                    shareImageButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    saveText.setTextColor(getResources().getColor(R.color.unsel_color));

                }
            }, 1000);
        }
    }


    /**
     * Returns a new ARGB_8888 bitmap of everything rootRelative draws, including the stickers
     * added to it as children. The drawing-cache copy is used only for its width and height; the
     * pixels come from drawing the view again onto a canvas of that size.
     */
    public Bitmap getScreenShot() {

        View view = findViewById(R.id.rootRelative);


        view.setDrawingCacheEnabled(true);

        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());


        view.setDrawingCacheEnabled(false);
        Bitmap screenshot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);

        view.draw(canvas);
        return screenshot;
    }

    /**
     * Same capture as getScreenShot, limited to the top ImageView.
     */
    public Bitmap getTopImageScreenShot() {

        View view = findViewById(R.id.top);

        view.setDrawingCacheEnabled(true);


        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());


        view.setDrawingCacheEnabled(false);

        Bitmap screenshot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);

        view.draw(canvas);
        return screenshot;
    }

    /**
     * Writes the bitmap as PNG to a fixed file in a Temp folder on external storage, replacing any
     * earlier one, registers its path with MediaStore and returns a file Uri. For a null or
     * recycled bitmap nothing is written and the previous savedUri, possibly null, is returned.
     */
    public Uri saveBitmap(Bitmap icon) {

        if (icon != null && !icon.isRecycled()) {

            String path = Environment.getExternalStorageDirectory() + "/SunsetPhotoEditor/Temp";
            File folder = new File(path);
            if (!folder.exists())                                   //if directory doesn't exist, create it
            {
                // mkdirs also creates any missing parent folders.
                folder.mkdirs();
            }
            new Random().nextInt(1000);

            // The name is always Temp_100.png, so each call overwrites the last file.
            String temp = String.format("%s_%d.png", "Temp", 100);
            File file = new File(folder, temp); // the File to save to
            // An existing file is deleted and recreated empty before the write.
            if (file.exists() && file.delete()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                icon.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            } catch (Exception e) {
            }

            // Registers the file by its absolute path under the DATA column.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            savedUri = Uri.fromFile(file.getAbsoluteFile());

            System.out.println("##############" + savedUri);
            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }

        return savedUri;
    }

    /**
     * Requests finalization and garbage collection; the runtime treats these as hints and frees
     * only objects no longer referenced.
     */
    public void freeMemory() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Older result path: request 3 with result 3 loads an erased foreground from temp_img.png in
     * the returned directory, and request 20 with RESULT_OK takes a picked image as the background
     * under the same size and width-over-height checks as galleryPickLauncher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Request_Code) {
            if (resultCode == 3) {
                String uriString = data.getStringExtra("image_Uri");
                imageUri = Uri.parse(uriString);
                try {
                    File f = new File(uriString, "temp_img.png");
                    originalBitmap = BitmapFactory.decodeStream(new FileInputStream(f));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Only an image that decodes and is over 10 px on each side is fitted and shown as
                // both the original and the filtered foreground; filterIndex is not reapplied on
                // this path.
                if (originalBitmap != null  && originalBitmap.getWidth()>10 && originalBitmap.getHeight()>10) {
                originalBitmap = resizeImageToNewSize(originalBitmap, displayWidth, displayHeight);
                topImage.setImageBitmap(originalBitmap);
                filteredBitmap = originalBitmap;
                } else {
                         Toast.makeText(context,"InCompatible image", Toast.LENGTH_SHORT).show();
                      }

            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            Uri pickedUri = data.getData();
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(
                        pickedUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            originalBitmap = BitmapFactory
                    .decodeStream(imageStream);
            if (originalBitmap != null && originalBitmap.getWidth()>10 && originalBitmap.getHeight()>10) {
                if (originalBitmap.getWidth() >= originalBitmap.getHeight()) {
                bottomImage.setImageBitmap(originalBitmap);
                galleryButton.setBackgroundResource(0);
                galleryButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
                galleryButton.setBackgroundResource(R.drawable.transparent_bg);

            } else {
                    Toast.makeText(context,"Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,"InCompatible image", Toast.LENGTH_SHORT).show();
                 }
        }
    }

    /**
     * Recycles and nulls each bitmap field, then clears the cache directory and requests
     * collection before the superclass call. Several fields can hold the same Bitmap, such as
     * pickedBitmap, originalBitmap and filteredBitmap after a ChooseOption result; recycle on an
     * already recycled Bitmap does nothing further.
     */
    @Override
    protected void onDestroy() {
        // Clean up bitmaps and free memory
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (eraseBitmap != null) {
            eraseBitmap.recycle();
            eraseBitmap = null;
        }
        if (pickedBitmap != null) {
            pickedBitmap.recycle();
            pickedBitmap = null;
        }
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (workingBitmap != null) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (stickerOriginal != null) {
            stickerOriginal.recycle();
            stickerOriginal = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);

        freeMemory();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Clears the flag openGallery set and restores the shared category name each time the
        // screen returns.
        ConstantValues.mIntersterialAd_showing = false;
        My_Application.cat_val_name = "landscapebg";
        super.onResume();
    }

    /**
     * Recursively deletes the app's cache directory, the directory itself included; any exception
     * is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest; returns false for null and for a path that is neither a file nor a
     * directory, such as one that does not exist.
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
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package;
     * an empty task list or any exception gives false, so callers then go ahead with their launch.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Back never leaves the screen directly: it toggles the exit prompt, whose yes button finishes
     * the activity. It also calls setInEdit(false) on the current sticker and ends sticker mode.
     */
    @Override
    public void onBackPressed() {
        if (exitLayout.getVisibility() == View.VISIBLE) {
            exitLayout.setVisibility(View.INVISIBLE);
        } else {
            exitLayout.setVisibility(View.VISIBLE);
        }
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        stickerMode = false;
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View view) {
        galleryButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    /**
     * Sets the background matrix to an absolute scale from the current pinch step clamped to
     * 0.1–0.5, not a running product: a step of 1.02 gives 0.5 and a step of 0.3 gives 0.3. It is
     * fed only from the activity's onTouchEvent.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            scaleMatrix.setScale(scaleFactor, scaleFactor);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;
        }
    }

    /**
     * Scales up or down so the whole bitmap fits inside eleWidth × eleHeight, truncating to whole
     * pixels. 2000×1000 into 1080×1920 gives ratios 0.54 and 1.92 and a 1080×540 result. When just
     * one side matches, the other still decides: 1080×3000 into 1080×1920 gives scale 0.64 and
     * 691×1920.
     */
    public Bitmap resizeImageToNewSize(Bitmap elementBitmap, int eleWidth,
                                       int eleHeight) {

        int width = elementBitmap.getWidth();
        int height = elementBitmap.getHeight();
        float newWidth = eleWidth;
        float newHeight = eleHeight;
        if (height != eleHeight || width != eleWidth) {
            float scaleWidth = ((float) eleWidth) / width;
            float scaleHeight = ((float) eleHeight) / height;
            // keep the aspect ratio by using the smaller of the two scales
            float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            newHeight = height * scale;
            newWidth = width * scale;
        }
        return Bitmap.createScaledBitmap(elementBitmap, (int) newWidth,
                (int) newHeight, true);
    }

    /**
     * Sets the top image's start transform at scale 1.5 with no rotation and its centre at a point
     * chosen by position: 3, 5, 6 and 9 use the display centre; 7, 8, 11, 12 and 13 a quarter of
     * the width, 150 px below the middle; any other position three quarters of the width at that
     * height. On 1080×1920, position 7 gives (270, 1110) and position 0 gives (810, 1110).
     */
    public void setMatrix() {
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        mMatrix = new Matrix();
        float scaledImageWidth = mImageWidth * (mScaleFactor);
        float scaledImageHeight = mImageHeight * (mScaleFactor);
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // The empty cases fall through, so each group shares one assignment.
        switch (position) {
            case 3:

            case 5:

            case 6:

            case 9:
                mFocusX = displayWidth / 2.0f;
                mFocusY = displayHeight / 2.0f;

                break;

            case 7:

            case 8:

            case 11:

            case 12:

            case 13:
                mFocusX = displayWidth / 4.0f;
                mFocusY = (displayHeight / 2.0f) + 150;

                break;

            default:

                mFocusX = displayWidth / 4.0f * 3.0f;
                mFocusY = (displayHeight / 2.0f) + 150;

                break;

        }
        // The translation places the scaled image's centre on the focus; with mImageWidth still 0
        // it is the focus itself.
        float newX = mFocusX - scaledImageWidth / 2;
        float newY = mFocusY - scaledImageHeight / 2;
        mMatrix.postTranslate(newX, newY);
        topImage.setImageMatrix(mMatrix);


    }

    /**
     * Every touch on the top image ends sticker mode, removes the filter highlight and syncs the
     * opacity bar to the image's alpha, then feeds all three detectors and rebuilds mMatrix from
     * their totals. A 1000×800 photo at scale 0.6 has its scaled centre at (300, 240), and a focus
     * of (540, 960) gives a translation of (240, 720). Returning true keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        stickerMode = false;
        if (selectedFilterView != null) {

            selectedFilterView.setBackgroundResource(0);
        }


        // Progress is alpha − 30; when the value changes, the listener, with stickerMode already
        // false, writes the same alpha back to topImage and mAlpha.
        opacitySeekBar.setProgress(topImage.getImageAlpha() - 30);

        stickerMode = false;
        // Each detector is given every event, so a pinch, a twist and a drag in one gesture all
        // take effect.
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        // Rebuilt from scratch each event in the fixed order scale, rotate about the scaled
        // centre, translate, whichever gesture changed.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
                scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
                - scaledImageCenterY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);
        return true;
    }

    /**
     * Receives touches no view consumed and passes them to the background pinch detector once it
     * exists; it returns true even before then.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchScaleDetector != null) {
            touchScaleDetector.onTouchEvent(event);
        }
        return true;
    }

}
