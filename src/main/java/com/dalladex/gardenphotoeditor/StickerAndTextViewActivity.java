/*
 * Lets the user place image stickers and editable text on a photo, style the text, and save the
 * result as a PNG for sharing. onCreate loads the photo named by the "imageToShare-uri" extra
 * through TempImage.read and scales it to fit the screen. It sizes the rootRelative1 canvas to the
 * scaled bitmap, which rootLayout and canvasLayout both point at, and then wires every toolbar
 * listener. Image stickers come from a 44-cell grid. Text stickers become the static textView that
 * all styling handlers act on, and the panels are reset through unSelectedUiColors,
 * changeTextColor and hideTextLayouts before a new one opens. Saving draws the canvas into a
 * bitmap, writes it on a worker thread and opens ShareImage22. Consent-gated banner, native and
 * rewarded ads run alongside, and a rewarded view clears the app-name text.
 */
package com.dalladex.gardenphotoeditor;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.markushi.ui.CircleButton;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.dalladex.gardenphotoeditor.Ads.AdmobNativeAdClass;
import com.dalladex.gardenphotoeditor.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.gardenphotoeditor.Ads.RewordVideoAd;
import com.dalladex.gardenphotoeditor.Stickercat.StickerTextView;
import com.dalladex.gardenphotoeditor.Stickercat.StickerView;
import com.dalladex.gardenphotoeditor.Stickercat.StickerView1;
import com.dalladex.gardenphotoeditor.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class StickerAndTextViewActivity extends AppCompatActivity {

    /**
     * Static handle to the canvas layout that image stickers are added to and removed from. It is
     * assigned in onCreate and set back to null in onDestroy.
     */
    public static RelativeLayout rootLayout;
    ImageView bottomImage;
    ImageButton saveButton, removeWatermarkButton;
    RelativeLayout exitLayout;
    File shareFile;

    /**
     * Holds the Uri that saveBitmap last wrote or registered. It stays null until that method
     * succeeds at least once.
     */
    Uri savedImageUri = null;

    /**
     * The text sticker that the styling toolbar edits. It is static and starts null, so every
     * handler that must work before any text exists checks it first. addTextSticker and a
     * sticker's onEdit callback replace it, and onDestroy clears it.
     */
    public static StickerTextView textView;
    TextView addTextLabel, saveLabel;
    CircleButton defaultColorButton;
    DialogView_Window textDialog;
    ImageButton addTextButton;
    ImageButton stickerButton;
    TextView stickerLabel;
    /**
     * Raw list of the StickerView1 instances currently on the canvas. The grid adapter refuses new
     * stickers once it holds 10, a delete removes one, and onTop only changes its order.
     */
    ArrayList stickerViews;

    ArrayList textStickerList;

    TextView appNameText;
    /**
     * sourceBitmap is the photo after scaling to the screen, and screenShot is the last capture
     * taken for saving. onDestroy recycles both.
     */
    Bitmap sourceBitmap, screenShot;
    RecyclerView stickerRecycler;
    StickerImageAdapter stickerAdapter;

    /**
     * Found by the same view id as rootLayout, so text stickers and image stickers share one
     * parent and both end up in the capture.
     */
    RelativeLayout canvasLayout;
    /**
     * Text stickers in the order they were added. A sticker's onTop callback moves it to the end.
     */
    private ArrayList<View> textStickerViews;
    /**
     * Shadow colour and width last set through the shadow seek bar. applyShadowColor reuses
     * shadowWidth so that a colour change keeps the current width.
     */
    int shadowColor;
    int shadowWidth = 0;

    /**
     * Typeface that bold and regular toggles reapply. It is refreshed from the selected sticker in
     * onEdit and AlignmentsSetOriginal, and replaced by each font button.
     */
    Typeface fontTypeface;
    ImageButton boldButton, underlineButton;
    /**
     * underlineOn and boldFlag belong to the activity, not to one sticker. boldFlag is 1 after
     * bold is switched on and 0 otherwise, and applyFonts reads it so a newly picked font keeps
     * the bold style.
     */
    boolean underlineOn;
    int boldFlag = 0;


    /**
     * The image sticker currently in edit mode, if any. setCurrentEdit and onEdit keep at most one
     * sticker in edit by switching the previous one off first.
     */
    private StickerView1 mCurrentView;
    TextView colorLabel;
    TextView fontLabel;
    TextView textSizeLabel;
    TextView shadowLabel;
    TextView alignLabel;

    ImageButton alignmentButton;
    ImageButton colorButton;
    ImageButton fontButton;
    ImageButton textSizeButton;
    ImageButton shadowButton;

    HorizontalScrollView fontScroll;
    RelativeLayout shadowLayout;
    RelativeLayout textSizeLayout;
    RelativeLayout modifyTextLayout;
    RelativeLayout removeWatermarkLayout;

    SeekBar shadowSeekBar;
    SeekBar textSizeSeekBar;

    HorizontalScrollView colorScroll;

    LinearLayout formatAlignmentLayout;
    HorizontalScrollView shadowColorScroll;

    ImageButton leftAlignButton;
    ImageButton centerAlignButton;
    ImageButton rightAlignButton;


    /**
     * Buttons that currently show a selection ring. Each handler clears the old ring before
     * setting the new one, so only one ring per group is visible.
     */
    CircleButton selectedColorButton;
    CircleButton selectedShadowButton;
    Button selectedFontButton;
    /**
     * The text size seek bar drives text size through this field.
     */
    int textSize = 10;

    /**
     * Bold toggle state read by apply_format; every tap on the bold button flips it.
     */
    boolean boldOn = false;

    AdView bannerAdView;
    Dialog rewardDialog;

    /**
     * Reference to this activity kept as a Context for later use.
     */
    final Context activityContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_and_text_view);
        // Runs the screen full screen, hiding the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stores a fixed value in a static field of My_Application before any ad or sticker setup
        // runs.
        My_Application.cat_val_name = "sticker_cat";
        exitLayout = findViewById(R.id.exit_layout);

        // Ads load only when the consent preferences exist, "consent" reads true (the default is
        // false) and a network is connected. When the preferences have not been loaded, an
        // AdmobConsent is created instead, and no ad is requested during this onCreate.
        if (AdmobConsent.sharedPreferences_consent != null) {
            boolean consent = AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);

            if (consent) {
                ConstantValues.mIntersterialAd_showing = true;
                if (isConnectingToInternet()) {
                    // A rewarded ad is requested only when none is cached in MyApplicationClass,
                    // so returning to this screen does not start a second load.
                    if (MyApplicationClass.rewardedAd == null) {
                        new RewordVideoAd(StickerAndTextViewActivity.this);
                    }
                    showNativeAd_exit();
                    bannerAdView = (AdView) findViewById(R.id.bannerAd);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerAdView.loadAd(adRequest);
                }
            }
        } else {
            new AdmobConsent(this);
        }

        // Both lists are created before any listener that adds to them can fire.
        stickerViews = new ArrayList();
        textStickerList = new ArrayList();
        appNameText = (TextView) findViewById(R.id.appname);
        // The app-name label uses the brush script asset font. This is the text that a completed
        // rewarded ad later blanks out.
        Typeface namefont = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        appNameText.setTypeface(namefont);

        stickerButton = (ImageButton) findViewById(R.id.sticker);
        stickerLabel = (TextView) findViewById(R.id.sticker_text);
        bottomImage = (ImageView) findViewById(R.id.bottom);

        addTextButton = (ImageButton) findViewById(R.id.add_On_text);
        removeWatermarkLayout = findViewById(R.id.remove_watermark_lay);
        saveButton = (ImageButton) findViewById(R.id.save);

        addTextLabel = (TextView) findViewById(R.id.add_text_text);
        saveLabel = (TextView) findViewById(R.id.save_text);
        removeWatermarkButton = (ImageButton) findViewById(R.id.removewatermark);
        stickerRecycler = (RecyclerView) findViewById(R.id.sticker_recyclerview);

        canvasLayout = (RelativeLayout) findViewById(R.id.rootRelative1);
        textDialog = new DialogView_Window(this);
        My_Application.img_effect = this;
        defaultColorButton = (CircleButton) findViewById(R.id.color2);
        textStickerViews = new ArrayList<>();

        modifyTextLayout = findViewById(R.id.linear_modifytextButton);
        alignmentButton = (ImageButton) findViewById(R.id.font_alligment);
        colorButton = (ImageButton) findViewById(R.id.changeColor);
        fontButton = (ImageButton) findViewById(R.id.font_changing);
        textSizeButton = (ImageButton) findViewById(R.id.seek_opacityId);
        shadowButton = (ImageButton) findViewById(R.id.shadow_btnID);

        alignLabel = (TextView) findViewById(R.id.text1);
        colorLabel = (TextView) findViewById(R.id.text2);
        fontLabel = (TextView) findViewById(R.id.text3);
        textSizeLabel = (TextView) findViewById(R.id.text4);
        shadowLabel = (TextView) findViewById(R.id.text5);

        shadowColorScroll = (HorizontalScrollView) findViewById(R.id.shadow_color_text_scroll);
        fontScroll = (HorizontalScrollView) findViewById(R.id.font_text_scroll);
        formatAlignmentLayout = (LinearLayout) findViewById(R.id.format_allignment);
        colorScroll = (HorizontalScrollView) findViewById(R.id.color_test);

        textSizeLayout = findViewById(R.id.relative_seekbar);
        shadowLayout = findViewById(R.id.relative_seekbar1);

        textSizeSeekBar = (SeekBar) findViewById(R.id.textOpacoty_seek);
        shadowSeekBar = (SeekBar) findViewById(R.id.seek_shadowColor);
        rightAlignButton = (ImageButton) findViewById(R.id.right_align);
        leftAlignButton = (ImageButton) findViewById(R.id.leftAlign);
        centerAlignButton = (ImageButton) findViewById(R.id.center_align);
        boldButton = (ImageButton) findViewById(R.id.bold);
        underlineButton = (ImageButton) findViewById(R.id.underline);

        // Static references handed to SlideApplication so code outside this class can reach these
        // two buttons.
        SlideApplication.saveButton = saveButton;
        SlideApplication.addTextButton = addTextButton;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Screen density is used to turn the 120 dp kept for toolbars into pixels.
        float density = getResources().getDisplayMetrics().density;
        // The extra holds a path string that is passed straight to TempImage.read. The Uri.parse
        // result is not kept.
        String imageFolderPath = getIntent().getStringExtra("imageToShare-uri");
        Uri.parse(imageFolderPath);

        sourceBitmap = TempImage.read(imageFolderPath);

        // Fits the photo into the full screen width and the height minus 120 dp. For example, a
        // 1080x2340 screen at density 3 gives a 1080x1980 box, and a 4000x3000 photo scales by
        // 0.27 to 1080x810.
        sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, (int) (screenHeight - (120 * density)));
        // The scaled size is published in static fields of SlideApplication.
        SlideApplication.width = sourceBitmap.getWidth();
        SlideApplication.height = sourceBitmap.getHeight();

        bottomImage.setImageBitmap(sourceBitmap);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative1);

        // The canvas is sized exactly to the scaled bitmap and centred. Because of this, a capture
        // of rootRelative1 covers the photo and its stickers and nothing around them.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.setLayoutParams(relativeParams);

        // Touches that reach the canvas itself, rather than being consumed by a sticker child,
        // deselect everything. This hides text handles, resets tool colours, closes text panels
        // and ends image sticker editing. Returning true consumes the event.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                unSelectedUiColors();
                if (textView != null) {
                    textView.setControlItemsHidden(true);
                    changeTextColor();
                    hideTextLayouts();
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                }
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                return true;
            }
        });


        // init styles the font buttons and initVal attaches the listeners. Both run after every
        // view field above has been found, because they dereference those fields.
        init();
        initVal();

        // Setting the adapter
        stickerAdapter = new StickerImageAdapter(this);
        // Three columns, matching the width/3 square cells that onBindViewHolder sets.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(StickerAndTextViewActivity.this, 3);
        stickerRecycler.setLayoutManager(gridLayoutManager);
        stickerRecycler.setAdapter(stickerAdapter);


    }

    // shows each font button in its own typeface
    public void init() {
        ((Button) findViewById(R.id.btn1)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF"));
        ((Button) findViewById(R.id.btn2)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf"));
        ((Button) findViewById(R.id.btn3)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf"));
        ((Button) findViewById(R.id.btn4)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF"));
        ((Button) findViewById(R.id.btn5)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF"));
        ((Button) findViewById(R.id.btn6)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF"));
        ((Button) findViewById(R.id.btn7)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF"));
        ((Button) findViewById(R.id.btn8)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF"));
        ((Button) findViewById(R.id.btn9)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF"));
        ((Button) findViewById(R.id.btn10)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF"));
        ((Button) findViewById(R.id.btn12)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF"));
        ((Button) findViewById(R.id.btn13)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf"));
        ((Button) findViewById(R.id.btn14)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/forte.TTF"));
        ((Button) findViewById(R.id.btn15)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf"));
        ((Button) findViewById(R.id.btn17)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF"));
        ((Button) findViewById(R.id.btn18)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF"));
        ((Button) findViewById(R.id.btn19)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/rage.TTF"));
        ((Button) findViewById(R.id.btn21)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF"));
        ((Button) findViewById(R.id.btn22)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/showg.TTF"));
        ((Button) findViewById(R.id.btn23)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf"));
        ((Button) findViewById(R.id.btn24)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf"));
        ((Button) findViewById(R.id.btn25)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF"));
        ((Button) findViewById(R.id.btn26)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF"));
        ((Button) findViewById(R.id.btn27)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF"));
        ((Button) findViewById(R.id.btn28)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF"));
        ((Button) findViewById(R.id.btn29)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF"));
        ((Button) findViewById(R.id.btn30)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf"));
        ((Button) findViewById(R.id.btn31)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF"));
        ((Button) findViewById(R.id.btn32)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF"));
        ((Button) findViewById(R.id.btn33)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF"));
        ((Button) findViewById(R.id.btn34)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf"));
    }

    /**
     * Attaches every toolbar, seek bar, exit and format listener. Top-level tools (sticker, save,
     * add text, remove watermark) each first call unSelectedUiColors, changeTextColor and
     * hideTextLayouts, so opening one tool closes the others.
     */
    public void initVal() {

        // Toggles the sticker grid with a slide animation. Only the opening path tints the sticker
        // tool as selected; closing leaves it at the unselected tint that unSelectedUiColors just
        // applied.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSelectedUiColors();
                changeTextColor();

                hideTextLayouts();
                modifyTextLayout.setVisibility(View.INVISIBLE);

                if (stickerRecycler.getVisibility() == View.VISIBLE) {
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerRecycler.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_down));

                } else {
                    stickerRecycler.setVisibility(View.VISIBLE);
                    stickerRecycler.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                    stickerButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    stickerLabel.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });

        // The progress indicator appears first, then handles, edit frames and panels are hidden.
        // This order matters because saveImage draws the canvas as it is shown, and anything still
        // visible would be baked into the saved PNG.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomProgressbar_loading.showProgressBar(StickerAndTextViewActivity.this, false);
                unSelectedUiColors();
                changeTextColor();

                hideTextLayouts();
                modifyTextLayout.setVisibility(View.INVISIBLE);
                stickerRecycler.setVisibility(View.INVISIBLE);
                saveImage(v);
            }
        });
        // Confirms exit. finish is followed by the superclass back handler, which skips this
        // class's onBackPressed; that override would only toggle the exit layout again.
        findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                finish();
                StickerAndTextViewActivity.super.onBackPressed();
            }
        });
        // Declining only hides the confirmation layout and keeps the editing state.
        findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Toggles the text tool panel. Each time the panel opens, a new text sticker is added and
        // becomes the current textView; closing the panel adds nothing.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSelectedUiColors();
                stickerRecycler.setVisibility(View.INVISIBLE);
                changeTextColor();

                hideTextLayouts();

                if (modifyTextLayout.getVisibility() == View.VISIBLE) {

                    modifyTextLayout.setVisibility(View.INVISIBLE);
                    modifyTextLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_down));

                } else {
                    modifyTextLayout.setVisibility(View.VISIBLE);
                    modifyTextLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                    addTextSticker();

                    addTextLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    addTextButton.setColorFilter(getResources().getColor(R.color.sel_color));
                }

            }
        });
        // Watermark removal goes through the rewarded ad dialog after every panel and selection is
        // cleared.
        removeWatermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSelectedUiColors();
                changeTextColor();
                hideTextLayouts();
                modifyTextLayout.setVisibility(View.INVISIBLE);
                stickerRecycler.setVisibility(View.INVISIBLE);
                DialogBoxClass_RewardedVido();
            }
        });
        // Clears the colour and shadow selection rings, then toggles. If the shadow colour row is
        // already showing, all panels close. Otherwise the shadow width bar and the colour row
        // both open with the shadow tool tinted.
        shadowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);

                if (shadowColorScroll.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {

                    hideTextLayouts();
                    changeTextColor();

                    shadowButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    shadowLabel.setTextColor(getResources().getColor(R.color.sel_color));
                    shadowLayout.setVisibility(View.VISIBLE);
                    shadowLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));

                    shadowColorScroll.setVisibility(View.VISIBLE);
                    shadowColorScroll.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));
                }

            }
        });

        // Same toggle pattern for the font row. changeTextColor also removes the selection ring
        // from the last chosen font button.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fontScroll.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {

                    hideTextLayouts();
                    changeTextColor();

                    fontButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    fontLabel.setTextColor(getResources().getColor(R.color.sel_color));

                    fontScroll.setVisibility(View.VISIBLE);
                    fontScroll.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));
                }

            }
        });

        // Same toggle pattern for the alignment, bold and underline row.
        alignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (formatAlignmentLayout.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {

                    hideTextLayouts();
                    changeTextColor();

                    alignmentButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    alignLabel.setTextColor(getResources().getColor(R.color.sel_color));

                    formatAlignmentLayout.setVisibility(View.VISIBLE);
                    formatAlignmentLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));
                }

            }
        });

        // Same toggle pattern for the text colour row.
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (colorScroll.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {

                    hideTextLayouts();
                    changeTextColor();

                    colorButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    colorLabel.setTextColor(getResources().getColor(R.color.sel_color));

                    colorScroll.setVisibility(View.VISIBLE);
                    colorScroll.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));
                }
            }
        });

        // The size tool is tinted on opening even when no text exists, but its seek bar panel
        // appears only when textView is set; otherwise a toast asks the user to add text.
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textSizeLayout.getVisibility() == View.VISIBLE) {
                    hideTextLayouts();
                    changeTextColor();
                } else {

                    hideTextLayouts();
                    changeTextColor();

                    textSizeButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    textSizeLabel.setTextColor(getResources().getColor(R.color.sel_color));


                    if (textView == null) {
                        Toast.makeText(getApplicationContext(), "Please add Text", Toast.LENGTH_SHORT).show();
                    } else {
                        textSizeLayout.setVisibility(View.VISIBLE);
                        textSizeLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_up));
                    }
                }
            }

        });

        // Both the track and the thumb of each seek bar are tinted with the unselected colour
        // through SRC_IN.
        shadowSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);
        shadowSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);

        // Progress becomes the shadow width. The colour is read back from the current text, so
        // dragging changes only the width; for example, progress 6 on a black shadow gives
        // setShadowColor(black, 6). Moves made while no text exists are ignored.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
                if (textView == null) {
                    return;
                }


                shadowWidth = progress;
                System.out.println(progress);
                shadowColor = textView.getShadowColor();

                textView.setShadowColor(shadowColor, shadowWidth);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textSizeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);
        textSizeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unsel_color), PorterDuff.Mode.SRC_IN);

        // Progress is used directly as the text size, so the bar's range is the range of possible
        // sizes.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
                if (textView == null) {
                    return;
                }

                textSize = progress;
                System.out.println(progress);
                textView.setTextSize(textSize);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Puts the bar back to textSize, the value that the last onProgressChanged stored,
                // once the drag ends.
                if (textView == null) {
                    return;
                }
                seekBar.setProgress(textSize);
            }
        });

        // apply_format sets the gravity. The tint then marks the right button, and code 3 is
        // stored on the text so AlignmentsSetOriginal can restore the tint when this sticker is
        // selected again. Left stores 1 and centre stores 2.
        rightAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply_format(view);

                rightAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                textView.setAllignmentIntValue(3);
            }
        });

        leftAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply_format(view);

                rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));

                textView.setAllignmentIntValue(1);
            }
        });


        centerAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply_format(view);
                rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                centerAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));

                textView.setAllignmentIntValue(2);

            }
        });

        // Bold is a pure toggle kept in apply_format through boldOn and boldFlag.
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
            }
        });

        // The first tap underlines through apply_format and sets underlineOn. The next tap removes
        // it directly on the text. Because underlineOn is shared across the activity, the toggle
        // follows the last tap rather than the selected sticker.
        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView == null) return;
                if (!underlineOn) {
                    apply_format(v);
                    underlineButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    underlineOn = true;
                } else {
                    if (underlineOn) {
                        textView.removeUnderline();
                        underlineButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        underlineOn = false;
                    }
                }
            }
        });
    }

    /**
     * Puts the five text tool icons and labels back to the unselected colour and removes the font
     * selection ring. Callers pair it with hideTextLayouts so tint and panel state stay
     * consistent.
     */
    public void changeTextColor() {
        if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);

        alignLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        colorLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        fontLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        textSizeLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        shadowLabel.setTextColor(getResources().getColor(R.color.unsel_color));

        shadowButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        fontButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        alignmentButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        colorButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        textSizeButton.setColorFilter(getResources().getColor(R.color.unsel_color));
    }

    /**
     * Hides all six text panels. INVISIBLE, unlike GONE, keeps their layout space.
     */
    public void hideTextLayouts() {

        shadowColorScroll.setVisibility(View.INVISIBLE);
        fontScroll.setVisibility(View.INVISIBLE);
        formatAlignmentLayout.setVisibility(View.INVISIBLE);
        colorScroll.setVisibility(View.INVISIBLE);

        textSizeLayout.setVisibility(View.INVISIBLE);
        shadowLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Scales to fit inside newwidth x newheight while keeping the aspect ratio, using the smaller
     * of the two axis ratios. Small images are scaled up the same way: 500x400 into 1080x1980
     * gives ratios 2.16 and 4.95, so 2.16 applies and the result is 1080x864. Casting to int
     * truncates fractional pixels. When the size already matches, the target values stay
     * unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bimapPara, int newwidth, int newheight) {

        int width = bimapPara.getWidth();
        int height = bimapPara.getHeight();

        float targetWidth = (float) newwidth;
        float targetHeight = (float) newheight;
        float scale = 0;

        float scalex = 0;
        float scaley = 0;

        if (height != newheight || width != newwidth) {
            scalex = targetWidth / width;
            scaley = targetHeight / height;

            if (scalex < scaley) {
                scale = scalex;
            } else {
                scale = scaley;
            }

            targetHeight = scale * height;
            targetWidth = scale * width;
        }

        return Bitmap.createScaledBitmap(bimapPara, (int) targetWidth, (int) targetHeight, true);
    }

    /**
     * Deletes the whole app cache directory. Any exception is swallowed, so a failed delete is
     * silent.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);

        } catch (Exception e) {
        }

    }

    /**
     * Deletes depth first, children before their directory, because a directory can only be
     * removed once empty. The first failure returns false at once and leaves the remaining
     * entries. A null or nonexistent path returns false.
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
     * Only asks the runtime to finalize and collect; neither call guarantees that memory is freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Grid of sticker thumbnails. Position p shows the drawable named "sticker_" + (p + 1), so the
     * 44 items map to sticker_1 through sticker_44.
     */
    public class StickerImageAdapter extends RecyclerView.Adapter<StickerImageAdapter.MyViewHolder> {
        //data members
        Context context;

        //constructor
        public StickerImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            int width = displayMetrics.widthPixels;

            // Cells are a third of the screen width and images a quarter, both square. On a 1080
            // px wide screen that gives 360 px cells holding 270 px images.
            int tempWidth = width / 3;
            holder.parentLayout.getLayoutParams().width = tempWidth;
            holder.parentLayout.getLayoutParams().height = tempWidth;

            int tempImageWidth = width / 4;
            holder.stickerImage.getLayoutParams().width = tempImageWidth;
            holder.stickerImage.getLayoutParams().height = tempImageWidth;

            // getIdentifier returns 0 when no drawable has that name.
            int resId = getResources().getIdentifier("sticker_" + (position + 1), "drawable", getPackageName());
            Glide.with(StickerAndTextViewActivity.this).load(resId).into(holder.stickerImage);

            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Adding is refused once 10 stickers are on the canvas. Deleting one through
                    // its own delete control frees a slot.
                    if (stickerViews.size() >= 10) {
                        Toast.makeText(context, "Please remove some stickers to add new stickers", Toast.LENGTH_SHORT).show();
                    } else {

                        int resId = getResources().getIdentifier("sticker_" + (position + 1), "drawable", getPackageName());
                        stickerImage(resId);
                    }

                    // The grid closes and the sticker tool is untinted whether or not a sticker
                    // was added.
                    stickerRecycler.setVisibility(View.INVISIBLE);
                    stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                    stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));

                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.gridstickerlist, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Ids and view types both equal the position, so each item has its own view type and a
         * holder is never reused for a different position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Fixed count matching the sticker_1 to sticker_44 drawables.
            return 44;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            // init the item view's
            ImageView stickerImage;
            RelativeLayout parentLayout;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                // get the reference of item view's
                stickerImage = itemView.findViewById(R.id.sticker_img);
                parentLayout = itemView.findViewById(R.id.parent_layout);
            }
        }
    }


    /**
     * Hides the previous text's handles, builds a new sticker, makes it the current textView,
     * syncs the toolbar to it and adds it 300x300 centred on the canvas. The sticker ends up with
     * Typeface.DEFAULT, black text, size 24 and a shadow of width 0.
     */
    public void addTextSticker() {
        if (textView != null) {
            textView.setControlItemsHidden(true);
        }
        final StickerTextView stickerTextView = new StickerTextView(getApplicationContext());
        // Placeholder text the user replaces through the edit dialog.
        stickerTextView.setText("Double tap to Edit");
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
        stickerTextView.setFontFace(fontTypeface, 0);
        stickerTextView.setTextColor(Color.BLACK);
        stickerTextView.setShadowColor(Color.BLACK, 0);
        stickerTextView.setTextSize(24.0F);
        stickerTextView.setFontFace(fontTypeface, 0);
        stickerTextView.setTextColor(Color.BLACK);

        // textView is switched to the new sticker before the seek bars are reset. Any progress
        // callback fired by setProgress below therefore acts on the new text, not on the previous
        // one, and the size bar is set to the new text's own size, so the text keeps it.
        textView = stickerTextView;

        this.textSizeSeekBar.setProgress((int) textView.getTextSize());

        // Caches the new sticker's shadow settings. Resetting the shadow bar to 0 fires its
        // listener, which writes width 0 with this sticker's own colour.
        shadowColor = textView.getShadowColor();
        shadowWidth = textView.getShadowWidth();
        shadowSeekBar.setProgress(0);

        // This later assignment sets the face the new text actually keeps; the earlier BELL face
        // is replaced here.
        fontTypeface = Typeface.DEFAULT;
        stickerTextView.setFontFace(fontTypeface, 0);
        stickerTextView.setTextColor(Color.BLACK);

        shadowColor = textView.getShadowColor();
        shadowWidth = textView.getShadowWidth();
        textSizeSeekBar.setProgress((int) textView.getTextSize());
        // Tints the alignment, bold and underline buttons for the new text and resyncs both seek
        // bars to it.
        AlignmentsSetOriginal();
        stickerTextView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onClick(MotionEvent event) {

                // Clicking the text opens the edit dialog bound to this sticker, even if another
                // sticker is the current textView.
                textDialog.setUpdateText(stickerTextView);
                textDialog.show();
            }

            @Override
            public void onDelete() {

                // Deleting closes the text panels, untints the text tool and removes the view from
                // the canvas, then resyncs the toolbar to textView.
                hideTextLayouts();
                unSelectedUiColors();

                canvasLayout.removeView(stickerTextView);
                addTextButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                addTextLabel.setTextColor(getResources().getColor(R.color.unsel_color));
                modifyTextLayout.setVisibility(View.INVISIBLE);
                modifyTextLayout.startAnimation(AnimationUtils.loadAnimation(StickerAndTextViewActivity.this, R.anim.bottom_down));
                AlignmentsSetOriginal();
            }

            @Override
            public void onEdit(View.OnTouchListener onTouchListener) {
                // Selecting a text makes it the current textView, shows its handles, reopens the
                // text panel with the add-text tool tinted, and syncs the toolbar to it.
                unSelectedUiColors();
                hideTextLayouts();

                changeTextColor();

                modifyTextLayout.setVisibility(View.VISIBLE);
                // textView must change before the font read, AlignmentsSetOriginal and the seek
                // bar sync that follow, because all of them read textView.
                textView = stickerTextView;

                // Taking the sticker's own typeface means a later bold toggle restyles this
                // sticker's face rather than the previously chosen font.
                fontTypeface = textView.getFontType();

                textDialog.setUpdateText(stickerTextView);
                addTextButton.setColorFilter(getResources().getColor(R.color.sel_color));

                addTextLabel.setTextColor(getResources().getColor(R.color.sel_color));
                modifyTextLayout.setVisibility(View.VISIBLE);
                textView.setControlItemsHidden(false);

                AlignmentsSetOriginal();

                // Setting the size bar fires its listener with the sticker's own size, so the text
                // keeps its size.
                textSizeSeekBar.setProgress((int) textView.getTextSize());
            }

            @Override
            public void onTop(View.OnTouchListener onTouchListener) {
                // Moves the sticker to the end of textStickerViews; a sticker that is already last is left
                // as it is. Only the list order changes here.
                int position = textStickerViews.indexOf(stickerTextView);
                // The same value returns early: a sticker already last stays in place.
                if (position == textStickerViews.size() - 1) {
                    return;
                }
                StickerTextView stickerView = (StickerTextView) textStickerViews.remove(position);
                textStickerViews.add(textStickerViews.size(), stickerView);

            }
        });
        // A 300x300 px box centred in the canvas.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, 300);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The listener is attached before the view joins the canvas, so the first touch already
        // reaches it.
        canvasLayout.addView(stickerTextView, params);
        textStickerViews.add(stickerTextView);

    }

    /**
     * Syncs the toolbar to the current text. One alignment button is tinted for stored value 1
     * left, 2 centre or 3 right, and none for any other value. Underline is tinted when
     * getUnderlineFind returns 0, and bold when isBold is true. The flags boldOn, boldFlag
     * and underlineOn are not changed here, so the next bold or underline tap toggles from their
     * last state.
     */
    public void AlignmentsSetOriginal() {
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        // Read before the null check further down, so callers must have set textView. Each caller
        // in this class runs after it is assigned.
        int alignvval = textView.getAllignmentIntValue();
        System.out.println("getting align val" + alignvval);
        switch (alignvval) {
            case 3:
                rightAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                break;
            case 1:
                leftAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                break;
            case 2:
                centerAlignButton.setColorFilter(getResources().getColor(R.color.sel_color));
                break;
            default:
                // Any value other than 1, 2 or 3 leaves all three buttons unselected, as after the
                // reset above.
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                rightAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                break;
        }

        if (textView != null) {
            // Adopts this text's typeface so later bold toggles and font changes start from it.
            fontTypeface = textView.getTypefaceFonts();
            if (textView.getUnderlineFind() == 0) {
                underlineButton.setColorFilter(getResources().getColor(R.color.sel_color));
            } else {
                underlineButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            }
            if (textView.isBold()) {
                boldButton.setColorFilter(getResources().getColor(R.color.sel_color));
            } else {
                boldButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            }
            // Setting the size bar fires its listener with the text's own size, and the shadow bar
            // writes its own width back with its current colour. The text is therefore left
            // unchanged while the bars move to match it.
            textSizeSeekBar.setProgress((int) this.textView.getTextSize());
            shadowSeekBar.setProgress(this.textView.getShadowWidth());
        }
    }

    /**
     * Every font case loads the same asset that init showed on that button. Each one stores it in
     * fontTypeface, applies it with style 1 when boldFlag is 1 and 0 otherwise, then moves the
     * selection ring to the tapped button. textView is used without a null check, so a text
     * sticker must already exist.
     */
    public void applyFonts(View view) {

        switch (view.getId()) {
            case R.id.btn1:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                // Debug output of the current bold flag.
                System.out.println("RTERYYHTJ" + boldFlag);
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;

                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn2:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn3:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn4:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn5:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn6:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn7:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn8:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn9:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn10:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn12:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn13:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn14:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn15:
                // The asset name contains spaces and an ampersand and is passed exactly as
                // written.
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");

                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn17:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");

                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn18:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");

                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn19:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");

                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn21:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn22:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn23:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn24:

                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn25:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn26:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn27:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn28:

                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn29:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn30:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn31:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn32:

                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.btn33:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.btn34:
                fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                if (boldFlag == 1) {
                    textView.setFontFace(fontTypeface, 1);
                } else {
                    textView.setFontFace(fontTypeface, 0);
                }
                if (selectedFontButton != null) selectedFontButton.setBackgroundResource(0);
                selectedFontButton = (Button) view;
                selectedFontButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

        }

    }

    /**
     * Does nothing while no text exists. Bold flips boldOn and boldFlag together and reapplies
     * fontTypeface with style 1 or 0. Underline is applied only while underlineOn is false, and
     * the caller flips that flag. The three alignment ids map to Gravity LEFT, CENTER and RIGHT.
     */
    public void apply_format(View view) {
        if (textView != null) {
            switch (view.getId()) {
                case R.id.bold:
                    // Both branches reapply fontTypeface, so the face chosen last, from a font
                    // button or the selected sticker, is the one that turns bold or regular.
                    if (!boldOn) {
                        textView.setFontFace(fontTypeface, 1);
                        boldFlag = 1;
                        boldButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        boldOn = true;
                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 1");

                    } else {
                        boldOn = false;
                        textView.setFontFace(fontTypeface, 0);
                        boldFlag = 0;
                        boldButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 2");

                    }
                    break;
                case R.id.underline:
                    if (!underlineOn) {
                        // The underline button is passed to the text view along with the request.
                        textView.setUnderline(underlineButton);
                    }
                    break;

                case R.id.leftAlign:
                    textView.setText_Allignment(Gravity.LEFT);
                    break;

                case R.id.center_align:
                    textView.setText_Allignment(Gravity.CENTER);
                    break;

                case R.id.right_align:
                    textView.setText_Allignment(Gravity.RIGHT);
                    break;
            }
        }
    }

    /**
     * Each shadow button applies its fixed colour with the width last set on the shadow bar. After
     * a new text that width is 0 until the bar moves. Taps are ignored while no text exists.
     */
    public void applyShadowColor(View view) {
        if (textView != null) {
            switch (view.getId()) {
                case R.id.shadow_color1:
                    textView.setShadowColor(Color.WHITE, shadowWidth);
                    // Every case moves the selection ring by clearing the old button's background
                    // before setting the new one.
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;


                case R.id.shadow_color2:
                    textView.setShadowColor(Color.parseColor("#045392"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;


                case R.id.shadow_color3:

                    textView.setShadowColor(Color.parseColor("#07AEC4"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color4:

                    textView.setShadowColor(Color.parseColor("#000000"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color5:

                    textView.setShadowColor(Color.parseColor("#CEB903"), shadowWidth);

                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color6:

                    textView.setShadowColor(Color.parseColor("#043B66"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                case R.id.shadow_color7:

                    textView.setShadowColor(Color.parseColor("#424242"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                case R.id.shadow_color8:

                    textView.setShadowColor(Color.parseColor("#9E9E9E"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color9:

                    textView.setShadowColor(Color.parseColor("#E91E63"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color10:

                    textView.setShadowColor(Color.parseColor("#d50000"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color11:

                    textView.setShadowColor(Color.parseColor("#18FFFF"), shadowWidth);

                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color12:

                    textView.setShadowColor(Color.parseColor("#1E32F7"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color13:

                    textView.setShadowColor(Color.parseColor("#BA68C8"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                case R.id.shadow_color14:

                    textView.setShadowColor(Color.parseColor("#FF5722"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                case R.id.shadow_color15:

                    textView.setShadowColor(Color.parseColor("#055008"), shadowWidth);
                    if (selectedShadowButton != null) selectedShadowButton.setBackgroundResource(0);
                    selectedShadowButton = (CircleButton) view;
                    selectedShadowButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
            }

        }

    }

    /**
     * Each colour button sets a fixed text colour and moves the selection ring. The braces and the
     * position of break differ between cases, but every case ends in break, so none falls through.
     * Taps are ignored while no text exists.
     */
    public void applycolor(View view) {
        if (textView != null) {

            switch (view.getId()) {
                case R.id.color1_indian_red:
                    textView.setTextColor(Color.parseColor("#000000"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                case R.id.color2: {
                    textView.setTextColor(Color.argb(255, 255, 255, 0));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color3: {
                    textView.setTextColor(Color.argb(255, 255, 0, 0));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color4: {
                    textView.setTextColor(Color.argb(255, 0, 255, 255));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color5: {
                    textView.setTextColor(Color.parseColor("#1A37DF"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color6: {
                    textView.setTextColor(Color.argb(255, 255, 0, 255));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color7: {
                    textView.setTextColor(Color.argb(255, 142, 56, 142));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color8: {
                    textView.setTextColor(Color.argb(255, 113, 113, 198));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color9: {
                    textView.setTextColor(Color.argb(255, 142, 142, 56));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;
                case R.id.color10: {
                    textView.setTextColor(Color.argb(255, 198, 113, 113));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;

                case R.id.color11: {
                    textView.setTextColor(Color.argb(255, 255, 165, 0));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;

                }

                case R.id.color12: {
                    textView.setTextColor(Color.parseColor("#2e9f83"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }
                case R.id.color13: {
                    textView.setTextColor(Color.parseColor("#666633"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }

                case R.id.color14: {
                    textView.setTextColor(Color.parseColor("#ffcc66"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }

                case R.id.color15: {
                    textView.setTextColor(Color.parseColor("#006699"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }

                case R.id.color17: {
                    textView.setTextColor(Color.parseColor("#f58996"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }

                case R.id.color18: {
                    textView.setTextColor(Color.parseColor("#900c3e"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }

                case R.id.color19: {
                    textView.setTextColor(Color.parseColor("#FFFFFF"));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                    break;
                }

                case R.id.color20: {
                    textView.setTextColor(Color.argb(255, 176, 23, 31));
                    if (selectedColorButton != null) selectedColorButton.setBackgroundResource(0);
                    selectedColorButton = (CircleButton) view;
                    selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                }
                break;


            }
        }
    }

    /**
     * Clears the cache, requests collection, ends sticker editing and closes the text panel. The
     * first back press closes the sticker grid if it is open; otherwise it toggles the exit
     * confirmation. The superclass is not called here, so back alone never leaves the screen;
     * leaving goes through the yes button.
     */
    @Override
    public void onBackPressed() {
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // Deletes the entire app cache on every back press, not only files created by this screen.
        deleteCache(this);
        freeMemory();
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        if (textView != null) {
            textView.setControlItemsHidden(true);
            changeTextColor();
            hideTextLayouts();
            modifyTextLayout.setVisibility(View.INVISIBLE);
            addTextButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            addTextLabel.setTextColor(getResources().getColor(R.color.unsel_color));

        }


        if (stickerRecycler.getVisibility() == View.VISIBLE) {

            stickerRecycler.setVisibility(View.INVISIBLE);
            stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
            stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        } else {
            if (exitLayout.getVisibility() == View.VISIBLE) {
                exitLayout.setVisibility(View.INVISIBLE);
            } else {
                exitLayout.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Opens the edit dialog for the current text, so textView must be set.
     */
    public void showTextForEdit() {
        textDialog.setUpdateText(textView);
        textDialog.show();
    }



    // save bitmap code

    public void saveBitmap(Bitmap sBitmap) {
        // A random number from 0 to 9999 goes into the file name, so two saves can pick the same
        // name.
        int randNo = 0;
        randNo = new Random().nextInt(10000);
        // From Android Q on, the image goes through MediaStore into a subfolder of Pictures,
        // without direct file access; savedImageUri is the content Uri returned by insert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            final ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "GardenPhotoEditor" + randNo + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "GardenPhotoEditor");
            savedImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            try {
                FileOutputStream file = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(savedImageUri));
                // Quality 100 is ignored for PNG, which is lossless.
                sBitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                Objects.requireNonNull(file);
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("#### savedImageUri >Q " + savedImageUri);

        } else {

            // On older versions nothing is written or registered when the bitmap is null or
            // recycled or the write fails, and savedImageUri keeps its previous value.
            if (sBitmap != null && !sBitmap.isRecycled()) {
                // Older versions write into a folder at the root of external storage, created on
                // first use.
                String root = Environment.getExternalStorageDirectory() + "/GardenPhotoEditor";
                File dir = new File(root);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream stream = null;
                String etFileName = String.format("%s_%d.png", "GardenPhotoEditor", randNo);
                File imageFile = new File(dir, etFileName);

                // An existing file with the same name is deleted and recreated empty before
                // writing. If the delete fails, the FileOutputStream below still overwrites it.
                if (imageFile.exists())
                    if (imageFile.delete())
                        try {
                            imageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                try {
                    stream = new FileOutputStream(imageFile);
                    sBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                } catch (Exception e) {
                    // A failed write returns before savedImageUri or MediaStore is touched.
                    return;
                }
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "GardenPhotoEditor");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
                // The file Uri is kept and the absolute path is registered through the DATA column
                // so the image appears in the gallery.
                savedImageUri = Uri.fromFile(imageFile.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    /**
     * The capture runs on the UI thread because it draws views, the PNG encoding runs on a worker
     * thread, and the result is posted back to the UI thread. The share screen's extra carries the
     * directory path returned by saveToInternalStorage, and the image inside that directory is
     * always temp_img.png.
     */
    public void saveImage(View view) {
        saveButton.setColorFilter(getResources().getColor(R.color.sel_color));
        saveLabel.setTextColor(getResources().getColor(R.color.sel_color));
        screenShot = getScreenShot();

        new Thread(new Runnable() {
            public void run() {

                final String savedPath = saveToInternalStorage(screenShot);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The share screen starts only while this app's task is on top. The
                        // progress indicator is hidden and the save tool untinted either way.
                        if (!isApplicationSentToBackground(getApplicationContext())) {

                            Intent it = new Intent(StickerAndTextViewActivity.this, ShareImage22.class);
                            it.putExtra("imageToShare-uri", savedPath.toString());
                            it.putExtra("file", shareFile);
                            startActivity(it);
                        }
                        CustomProgressbar_loading.hideProgressBar();

                        saveButton.setColorFilter(getResources().getColor(R.color.unsel_color));
                        saveLabel.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                });
            }
        }).start();
    }

    /**
     * Draws rootRelative1, the photo with every sticker, into a new ARGB_8888 bitmap the size of
     * the view. The drawing cache copy only supplies the width and height; the pixels come from
     * view.draw into the new canvas.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.rootRelative1);
        view.setDrawingCacheEnabled(true);

        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);// clear drawing cache
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas screenShotCanvas = new Canvas(result);
        view.draw(screenShotCanvas);
        return result;
    }



    /**
     * Decodes the drawable into a new StickerView1, adds it to the canvas, appends it to
     * stickerViews and makes it the only sticker in edit mode. The cache is then deleted and
     * collection requested.
     */
    public void stickerImage(final int resId) {
        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerView.setBitmap(BitmapFactory.decodeResource(getResources(), resId));
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            public void onDeleteClick() {
                // Deleting removes the sticker from both the list, which frees a slot under the 10
                // limit, and the canvas.
                stickerViews.remove(stickerView);
                rootLayout.removeView(stickerView);
            }

            // Switches edit mode to the touched sticker, raises it above its siblings in the
            // layout, and hides the text handles and panel so only one kind of selection shows.
            public void onEdit(StickerView1 stickerView) {
                if (StickerAndTextViewActivity.this.mCurrentView != null) {
                    StickerAndTextViewActivity.this.mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                mCurrentView.bringToFront();

                if (textView != null) {
                    textView.setControlItemsHidden(true);
                    changeTextColor();
                    hideTextLayouts();
                    modifyTextLayout.setVisibility(View.INVISIBLE);

                }

            }

            // Moves the sticker to the end of stickerViews unless it is already last. Only the
            // list order changes.
            public void onTop(StickerView1 stickerView) {
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView1 topSticker = (StickerView1) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), topSticker);

            }


            public void onNext(StickerView1 stickerView) {

            }

            public void onRotate(StickerView1 stickerView) {

            }

        });
        // -1 is MATCH_PARENT for both sides, so each sticker view spans the whole canvas and
        // positions its bitmap within itself.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

        rootLayout.addView(stickerView, params);
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Ends edit mode on the previous sticker before selecting the new one, keeping at most one
     * sticker in edit.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Builds a fresh dialog on every call. "Later" only closes it. "Now" needs a connected
     * network, a cached rewarded ad and saved consent before the ad shows. With no ad cached, a
     * toast appears and a new load starts. The dialog closes after either choice.
     */
    public void DialogBoxClass_RewardedVido() {
        rewardDialog = new Dialog(this, R.style.Theme_DialogCustom);
        rewardDialog.setContentView(R.layout.dialogbox_rewardedvideo);
        Button  btn_later = (Button) rewardDialog.findViewById(R.id.but_watchlater);
        Button  btn_now = (Button) rewardDialog.findViewById(R.id.but_watchnow);

        System.out.println("j;kgm bhytnm b");

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardDialog.cancel();
            }
        });
        btn_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    if (MyApplicationClass.rewardedAd != null) {
                        // Consent is read again at tap time; without it, the tap only closes the
                        // dialog.
                        boolean consent = AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);
                        if (consent) {
                            showRewardAd1();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                        new RewordVideoAd(StickerAndTextViewActivity.this);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
                }
                rewardDialog.cancel();
            }
        });
        // Showing is skipped while the activity is finishing, since a dialog cannot be attached to
        // a closing window.
        if (!isFinishing()) {
            rewardDialog.show();
        }

    }

    /**
     * Returns true as soon as any reported network is in the CONNECTED state, and false when the
     * service or the list is missing.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void showRewardAd1() {
        if (MyApplicationClass.rewardedAd != null) {
            MyApplicationClass.rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Earning the reward blanks the app-name text and removes the watermark
                    // button's layout for the rest of this screen's life.
                    appNameText.setText("");
                    removeWatermarkLayout.setVisibility(View.GONE);
                }
            });
            MyApplicationClass.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // A rewarded ad is shown once, so the dismissed one is dropped and a new load
                    // starts for the next request.
                    MyApplicationClass.rewardedAd = null;
                    new RewordVideoAd(StickerAndTextViewActivity.this);
                }

            });
        } else {
            Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
            new RewordVideoAd(StickerAndTextViewActivity.this);
        }
    }

    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }


    /**
     * With a cached native ad, an ad view is inflated, filled through PopulateUnifiedNativeAdView
     * and swapped into the exit layout placeholder. Any exception is swallowed, leaving the
     * placeholder as it was. Without a cached ad, a load is started.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (MyApplicationClass.nativeAppInstallAd2 != null) {
            System.out.println("!!!!!!!!!!! MyApplicationClass.builder!=null " + MyApplicationClass.builder2);
            System.out.println("!!!!!!!!!!! nativeAppInstallAd " + MyApplicationClass.nativeAppInstallAd2);
            try {
                FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder2);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                if (fl_adplaceholder != null && adView != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.nativeAppInstallAd2, adView);
                    fl_adplaceholder.removeAllViews();
                    fl_adplaceholder.addView(adView);
                }
            } catch (Exception ex) {
            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new AdmobNativeAdClass(this);
        }
    }

    /**
     * Runs on the save worker thread. getDir creates or opens the app-private directory, and each
     * save overwrites temp_img.png there. The directory's absolute path is returned even when the
     * write fails, so the caller proceeds either way.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("GaedenPhotoEditor", Context.MODE_PRIVATE);

        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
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
     * Returns true only when the top task's top activity belongs to another package. An empty list
     * or any exception returns false, so the share screen still opens.
     */
    public boolean isApplicationSentToBackground(Context applicationContext) {
        try {
            ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(applicationContext.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Hides text handles and ends sticker editing, then untints the sticker and add-text tools.
     * Panels are left as they are; callers close them separately.
     */
    public void unSelectedUiColors() {
        if (textView != null) {
            textView.setControlItemsHidden(true);
        }
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);

        stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));
        addTextButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        addTextLabel.setTextColor(getResources().getColor(R.color.unsel_color));

        stickerButton.setColorFilter(getResources().getColor(R.color.unsel_color));
        stickerLabel.setTextColor(getResources().getColor(R.color.unsel_color));
    }

    /**
     * Recycles both bitmaps and clears the static text handle along with rootLayout, then deletes
     * the cache and requests collection before calling the superclass last.
     */
    @Override
    protected void onDestroy() {

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (screenShot != null) {
            screenShot.recycle();
            screenShot = null;
        }
        // The static handles would keep this screen's views, and through them the screen.
        rootLayout = null;
        textView = null;
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }
}
