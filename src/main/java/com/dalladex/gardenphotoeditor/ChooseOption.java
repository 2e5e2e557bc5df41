/*
 * Lets the user take a photo or pick one from the gallery, scales it to fit the screen minus a
 * 50dp strip, and shows it in a crop view with free or square framing and 90-degree rotation. On
 * Done, the crop is written as a PNG into an app-private directory. Depending on the
 * "categoryname" extra held in categoryName, that path is either returned to the caller with
 * result code 21 or sent to CropView, whose answer cropLauncher relays back the same way. The
 * picked image lives in currentBitmap, and the camera output URI in selectedImageUri; openCamera
 * must set that URI before the camera callbacks read it. A native ad is also loaded when stored
 * consent is true and a network is connected.
 */
package com.dalladex.gardenphotoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.dalladex.gardenphotoeditor.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.gardenphotoeditor.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChooseOption extends AppCompatActivity {

    /**
     * Request code for the camera intent started through startActivityForResult in Camera;
     * onActivityResult compares incoming request codes against it.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Request code that onActivityResult matches for a gallery pick arriving through the legacy
     * result path.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;
    AdView adView;
    ImageButton cameraButton, galleryButton;
    Button freeSizeButton, squareButton, rotateButton, doneButton;
    RelativeLayout cropLayout,lottieAdLayout;
     CropImageView cropImageView;
    CardView cardView;
    TextView infoText;
    /**
     * Content URI the camera app writes the full photo to. openCamera sets it before launching,
     * the camera callbacks read it, and it is saved and restored under "picUri" so it survives the
     * activity being recreated while the camera is in front.
     */
    private Uri selectedImageUri = null;
    /**
     * Chooses the camera path: 19 or lower uses Camera, anything higher uses openCamera.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Added to 90 by the rotate handler; because it stays 0 in this code, each press passes 90 to
     * rotateImage.
     */
    int rotationAngle = 0;

    Animation pulseAnimation;
    int screenWidth, screenHeight;
    float density;
    /**
     * categoryName comes from the "categoryname" extra and picks what Done does; category holds
     * the "cat" extra.
     */
    String categoryName,category;
    Context context=this;
    /**
     * The scaled image currently shown in the crop view; each new pick replaces it, and onDestroy
     * recycles it.
     */
    Bitmap currentBitmap;
    Snackbar snackbar;
    String manufacturer;
    /**
     * Directory path returned by saveToInternalStorage after Done, sent on as the result or to
     * CropView.
     */
    String savedImagePath;
    ProgressDialog progressDialog;

    /**
     * onResume reads pendingNavigation to replay the Done navigation and clears it; isActive is
     * set true on each resume and false during that replay.
     */
    boolean isActive=true,pendingNavigation=false;
    NativeAd nativeAd;
    AdLoader adLoader;

    /**
     * Set true when a native ad is accepted and false when loading fails.
     */
    boolean nativeAdLoaded;






    /**
     * Starts CropView for the background categories. On RESULT_OK with data, its "image_Uri"
     * string is copied under the key "imagesel_Uri", so the caller gets the same key the
     * portrait_frame case uses. The result is sent with code 21 and this activity finishes; a
     * cancel or missing data leaves it open.
     */
    ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // Null if CropView did not set the extra; it is forwarded as null.
                            String imagesel_uri = data.getStringExtra("image_Uri");
                            Intent i = new Intent();
                            i.putExtra("imagesel_Uri", imagesel_uri);
                            setResult(21, i);
                            finish();
                        }
                    }
                }
            }
    );

    /**
     * Handles the photo taken through openCamera. The image is read from selectedImageUri, where
     * EXTRA_OUTPUT told the camera to write it, not from the result intent. The cache directory is
     * cleared and GC requested before decoding the full-size photo.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    deleteCache(ChooseOption.this);
                    freeMemory();
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Null when the activity was recreated without a saved "picUri"; in that
                        // case the result is ignored.
                        if (null != selectedImageUri) {
                            InputStream imageStream = null;
                            try {
                                try{
                                    imageStream = getContentResolver().openInputStream(selectedImageUri);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                currentBitmap = BitmapFactory.decodeStream(imageStream);
                                if (imageStream != null) {
                                    imageStream.close();
                                }
                                // The target box is the screen width by the screen height less
                                // 50dp, leaving room for the controls strip.
                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                // For example, density 3 gives 150 px, so a 1080x2340 screen
                                // yields a 1080x2190 box.
                                int heightDifference = (int) (50 * getResources().getDisplayMetrics().density);

                                // Rejects streams that failed to decode (null) and images 10 px or
                                // less on a side before any scaling.
                                if (currentBitmap != null && currentBitmap.getWidth() > 10 && currentBitmap.getHeight() > 10) {
                                    // The box here fits the bitmap inside; a 4000x3000 photo in
                                    // the 1080x2190 box scales by 0.27 to 1080x810.
                                    currentBitmap = resizeImageToNewSize(currentBitmap, width, height - heightDifference);

                                    cropLayout.setVisibility(View.VISIBLE);
                                    // Sizes the crop view to the bitmap so the crop frame covers
                                    // exactly the image.
                                    cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                                    cropImageView.getLayoutParams().height = currentBitmap.getHeight();

                                    System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                                    cropImageView.setImageBitmap(currentBitmap);
                                    // A 5:5, i.e. square, ratio is stored but only enforced once
                                    // the Square button turns fixed ratio on. The view starts in
                                    // free mode, and the button colours are set to match.
                                    cropImageView.setAspectRatio(5, 5);
                                    cropImageView.setFixedAspectRatio(false);
                                    squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                    freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
                                }
                                else {
                                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // The value is read but not used; a cancelled or failed capture leaves the
                        // screen unchanged.
                        result.getResultCode();
                    }
                }
            }
    );
    /**
     * Handles a pick from the MediaStore image picker. Glide decodes the chosen URI off the main
     * thread, sized toward the same screen-minus-50dp box, and delivers it to the CustomTarget
     * callbacks below.
     */
    ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // The dialog is dismissed in onResourceReady, onLoadFailed or
                        // onLoadCleared, whichever Glide calls.
                        progressDialog = ProgressDialog.show(ChooseOption.this, "Please wait", "Loading");
                        // The picked image's content URI; the later println calls toString on it.
                        final Uri pickedImage = data.getData();
                        System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + pickedImage.toString());
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        float density = dm.density;
                        Glide.with(context)
                                .asBitmap()
                                .load(pickedImage)
                                .apply(new RequestOptions().override(width, (int) (height - 50 * density)))
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        freeMemory();
                                        deleteCache(ChooseOption.this);
                                        Runtime.getRuntime().runFinalization();
                                        Runtime.getRuntime().gc();
                                        // The dialog shown above is also dismissed here, in case
                                        // Glide clears the target before the image arrives.
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        System.out.println("###@@##@@@#######@@@#  ffr233" + pickedImage.getPath());
                                        cropLayout.setVisibility(View.VISIBLE);
                                        // Takes a mutable copy so currentBitmap does not share the
                                        // bitmap Glide manages and may reuse after the target is
                                        // cleared.
                                        currentBitmap = resource.copy(resource.getConfig(), true);
                                        cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                                        cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                                        cropImageView.setImageBitmap(currentBitmap);
                                        cropImageView.setAspectRatio(5, 5);
                                        cropImageView.setFixedAspectRatio(false);
                                        squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                        freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
                                        progressDialog.dismiss();

                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        // Only the dialog is dismissed; the crop panel stays as it
                                        // was.
                                        progressDialog.dismiss();
                                    }
                                });

                    } else {
                        result.getResultCode();
                    }

                }
            }
    );

    /**
     * Creates a uniquely named empty JPEG for the camera to fill. The prefix is "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp and "_", and createTempFile appends random digits before ".jpg",
     * so two shots in the same second still get different files.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific Pictures directory on external storage; openCamera's FileProvider only maps
        // files under paths declared for its authority.
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDirectory);

        return image;
    }

    /**
     * Writes the crop to the fixed file temp_img.png inside the app-private "SunsetPhotoEditor"
     * directory, so each Done overwrites the previous one. Write errors are only printed, and the
     * path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("SunsetPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value 100 has no effect on the output.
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
        // Returns the directory's path, not the file's; the file name temp_img.png is fixed above.
        return directory.getAbsolutePath();
    }

    /**
     * Requests one native ad using the unit id from resources. When it arrives, any previously
     * held ad is destroyed and replaced, and the new one is bound to an inflated ad_app_install
     * view inside fl_adplaceholder. Failures only clear nativeAdLoaded.
     */
    public void AdmobNativeAddLoad() {
        adLoader = new AdLoader.Builder(ChooseOption.this, getResources().getString(R.string.main_nativead))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Show the ad.
                        if (adLoader.isLoading()) {

                        } else {

                            // The older ad is destroyed before the reference is overwritten, so it
                            // is not left holding resources.
                            if (ChooseOption.this.nativeAd != null) {
                                ChooseOption.this.nativeAd.destroy();
                            }
                            ChooseOption.this.nativeAd = nativeAd;
                            nativeAdLoaded = true;
                            final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            if (ChooseOption.this.nativeAd != null) {
                                // Without the placeholder in the layout, the ad is kept in
                                // nativeAd for onDestroy but not shown.
                                if (frameLayout == null){
                                    return;
                                }
                                // The ad and its view are handed to PopulateUnifiedNativeAdView
                                // before the view is attached to the placeholder.
                                new PopulateUnifiedNativeAdView(nativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        System.out.println("@@@@@@@@@@@@@@@@@ failed admob main " + loadAdError.getMessage());
                        nativeAdLoaded = false;
                    }

                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        // Loading is asynchronous; the listeners above run later on the main thread.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Camera path for SDK 19 and lower. No EXTRA_OUTPUT is given, so onActivityResult reads either
     * the URI the camera returns or its "data" bitmap extra.
     */
    public void Camera(View view){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Recursively deletes the app's cache directory and everything in it; any exception is
     * swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes depth first and stops at the first failure, returning false. For a directory holding
     * a.txt and sub/b.txt, it deletes a.txt, then b.txt, then sub, then the directory itself. Null
     * or non-existent paths return false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Children are deleted before their parent, because File.delete only removes empty
                // directories.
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
     * Only requests finalization and a collection; the runtime may not act on either.
     */
    public void freeMemory(){
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Returns true only when the top running task's top activity belongs to another package. Any
     * exception, such as a missing service or empty task data, falls through to false. Done uses
     * it to avoid navigating once another app is in front.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for just one task, the one currently at the top.
            List< ActivityManager. RunningTaskInfo > tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e){}
        return false;
    }

    /**
     * Reports a network as available if any network's state is CONNECTED; it returns false when
     * the connectivity service or its network list is null.
     */
    public Boolean isConnectingToInternet() {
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
    /**
     * Handles results started with request codes, not launchers. For CAMERA_REQUEST it decodes
     * either the camera's returned image (SDK 19 and lower) or selectedImageUri. For
     * IMAGE_GALLERY_REQUEST it runs the same Glide load as galleryLauncher. Cache and GC
     * housekeeping runs first for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dismisses any snackbar still showing before the new image appears.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(ChooseOption.this);
        freeMemory();

        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Old camera apps given no output URI return either a URI or a bitmap extra, so both
            // are handled.
            if (sdkVersion <= 19) {
                Uri imageUri = data.getData();
                try {
                    InputStream imageStream = null;
                    if (imageUri == null) {
                        // With no URI, the camera puts its image in the "data" extra.
                        currentBitmap = (Bitmap) data.getExtras().get("data");
                        System.out.println("#### OriginalImage " + currentBitmap);
                    } else {
                        try{
                            imageStream = getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        currentBitmap = BitmapFactory.decodeStream(imageStream);
                        if (imageStream != null) {
                            imageStream.close();
                        }
                    }
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    int heightDifference = (int) (50 * getResources().getDisplayMetrics().density);
                    // Here scaling happens before the size check; a null bitmap makes
                    // resizeImageToNewSize throw, and the catch below shows the "Incompatible
                    // image" toast.
                    currentBitmap = resizeImageToNewSize(currentBitmap, width, height - heightDifference);

                    // After scaling, a side of 10 px or less hides the crop panel and reports the
                    // image.
                    if (currentBitmap != null && currentBitmap.getHeight() > 10 && currentBitmap.getWidth() > 10) {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                        cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                        cropImageView.setImageBitmap(currentBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        // This path sets fixed colours, not the unsel_color and sel_color
                        // resources the other paths use.
                        squareButton.setTextColor(Color.WHITE);
                        freeSizeButton.setTextColor(Color.parseColor("#18FFFF"));
                    } else {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (sdkVersion >= 20) {
                    if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                        // Same decode, check and display as cameraLauncher, for photos written to
                        // selectedImageUri but delivered through this legacy callback.
                        if (null != selectedImageUri) {
                            InputStream imageStream = null;
                            try {
                                try{
                                    imageStream = getContentResolver().openInputStream(selectedImageUri);
                                } catch (FileNotFoundException e){
                                    e.printStackTrace();
                                }
                                currentBitmap = BitmapFactory.decodeStream(imageStream);
                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                int width = dm.widthPixels;
                                int height = dm.heightPixels;
                                int heightDifference = (int) (50 * getResources().getDisplayMetrics().density);

                                if (currentBitmap != null && currentBitmap.getWidth() > 10 && currentBitmap.getHeight() > 10) {
                                    currentBitmap = resizeImageToNewSize(currentBitmap, width, height - heightDifference);
                                    cropLayout.setVisibility(View.VISIBLE);
                                    cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                                    cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                                    System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                                    cropImageView.setImageBitmap(currentBitmap);
                                    cropImageView.setAspectRatio(5, 5);
                                    cropImageView.setFixedAspectRatio(false);
                                    squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                    freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
                                }
                                else {
                                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
        // Gallery result through the request-code path; it mirrors galleryLauncher, and
        // onLoadCleared dismisses the dialog.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            progressDialog = ProgressDialog.show(ChooseOption.this, "Please wait", "Loading");
            final Uri pickedImage = data.getData();

            System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + pickedImage.toString());


            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;

            int height = dm.heightPixels;
            float density = dm.density;
            // Glide's load is asynchronous, so this method returns while the progress dialog is
            // still up.
            Glide.with(context)
                    .asBitmap()
                    .load(pickedImage)
                    .apply(new RequestOptions().override(width, (int) (height - 50 * density)))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            freeMemory();
                            deleteCache(ChooseOption.this);
                            Runtime.getRuntime().runFinalization();
                            Runtime.getRuntime().gc();
                            progressDialog.dismiss();
                        }


                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            System.out.println("###@@##@@@#######@@@#  ffr233" + pickedImage.getPath());
                            cropLayout.setVisibility(View.VISIBLE);
                            currentBitmap = resource.copy(resource.getConfig(), true);

                            cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                            cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                            System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                            cropImageView.setImageBitmap(currentBitmap);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            squareButton.setTextColor(Color.WHITE);
                            freeSizeButton.setTextColor(Color.parseColor("#18FFFF"));
                            progressDialog.dismiss();
                        }


                    });
        }

    }

    /**
     * If the crop panel is visible, back only hides it and the activity stays. Otherwise default
     * back handling runs. The ConstantValues flag is set true in both cases.
     */
    @Override
    public void onBackPressed() {
        ConstantValues.mIntersterialAd_showing = true;
        if(cropLayout.getVisibility() ==  View.VISIBLE){
            cropLayout.setVisibility(View.INVISIBLE);
            ConstantValues.mIntersterialAd_showing = true;
            return;
        }
        super.onBackPressed();

    }

    /**
     * Binds the views, starts the shimmer and pulse animations, and wires every button. The crop
     * mode, rotate and Done handlers all act on cropImageView and currentBitmap once an image has
     * been loaded by a camera or gallery callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chooseoption);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /* Admob Consent */
        if (AdmobConsent.sharedPreferences_consent != null) {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)){
                ConstantValues.mIntersterialAd_showing=true;
                if (isConnectingToInternet()){
                    AdmobNativeAddLoad();
                }
            }

        }else
        new AdmobConsent(this);

        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();
        cardView = findViewById(R.id.card_view);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = getResources().getDisplayMetrics().density;
        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        freeSizeButton = findViewById(R.id.free_size);
        squareButton = findViewById(R.id.square);
        rotateButton = findViewById(R.id.rotate);
        doneButton = findViewById(R.id.done);
        infoText = findViewById(R.id.text2);
        lottieAdLayout= findViewById(R.id.rel_lottie_ad);
        manufacturer = Build.MANUFACTURER;
        // Null if the caller omitted the extra; Done's switch reads this value.
        categoryName = getIntent().getStringExtra("categoryname");
        category=getIntent().getStringExtra("cat");
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        cameraButton.startAnimation(pulseAnimation);
        galleryButton.startAnimation(pulseAnimation);



        // Sets the ConstantValues flag, then picks the camera path by SDK version.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = true;
                if (sdkVersion <= 19) {
                    Camera(v);
                } else {
                    openCamera(v);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = true;
                openGallery(v);
            }
        });

        cropLayout = findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);


        // Free size is the initial mode, so its button starts highlighted.
        freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));


        // Free size lets the crop frame take any ratio while keeping the stored 5:5 for later.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(false);
                squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

            }
        });

        // Square locks the frame to the stored 5:5 ratio and swaps the highlight.
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.sel_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.unsel_color));

            }
        });

        // Flashes the rotate label for 100 ms, then rotates the image by a further 90 degrees.
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rotateButton.setTextColor(getResources().getColor(R.color.sel_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateButton.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 100);
                // rotateImage rotates relative to the current angle
                int angle = rotationAngle + 90;
                if (rotationAngle == 360) {
                    rotationAngle = 0;
                }

                // Passes 90, so repeated presses turn the image 90, 180 and 270 degrees, then
                // back.
                cropImageView.rotateImage(angle);

            }
        });

        // Done crops, saves and then routes by categoryName. The frame categories return the saved
        // path to the caller with code 21 and finish. The background categories open CropView
        // through cropLauncher. Any other value navigates nowhere.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blocks repeat taps while the save is pending; onPause and onResume make it
                // clickable again.
                doneButton.setClickable(false);

                doneButton.setTextColor(getResources().getColor(R.color.sel_color));
                // Posted to the main thread after 150 ms so the highlight can be drawn before the
                // crop and file write block the thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap croppedImage = cropImageView.getCroppedImage();
                        // The value is the directory path; the file inside is always named
                        // temp_img.png.
                        savedImagePath = saveToInternalStorage(croppedImage);

                        // switch on a String calls hashCode on it, so categoryName must be
                        // non-null here.
                        switch (categoryName) {
                            case "landscape_frame":
                                if (!isApplicationSentToBackground(ChooseOption.this)) {
                                    // This intent is only carried as result data through
                                    // setResult; Imageselection is named in it but not started
                                    // from here.
                                    Intent intent = new Intent(ChooseOption.this,Imageselection.class);
                                    intent.putExtra("getimagepath",savedImagePath);
                                    setResult(21, intent);

                                    finish();
                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;
                            // Returns the path under "imagesel_Uri", the key cropLauncher also
                            // uses when relaying CropView's result.
                            case "portrait_frame":
                                if (!isApplicationSentToBackground(ChooseOption.this)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("imagesel_Uri", savedImagePath);
                                    System.out.println("CCCCCCCCCCCCCchooseimage sendingleft not null " + savedImagePath);
                                    setResult(21, intent);
                                    finish();
                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;
                            // portrait_bg and landscape_bg behave identically, both going through
                            // CropView before returning.
                            case "portrait_bg":
                                if (!isApplicationSentToBackground(ChooseOption.this)) {
                                    Intent intent = new Intent(ChooseOption.this,CropView.class);
                                    intent.putExtra("getimagepath",savedImagePath);
                                    cropLauncher.launch(intent);
                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;
                            case "landscape_bg":
                                if (!isApplicationSentToBackground(ChooseOption.this)) {
                                    Intent intent = new Intent(ChooseOption.this,CropView.class);
                                    intent.putExtra("getimagepath",savedImagePath);
                                    cropLauncher.launch(intent);
                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;
                        }

                        // Resets the highlight even when no case matched or the app had gone to
                        // the background.
                        doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 150);
            }
        });


    }

    /**
     * Releases both ad objects and the bitmap before super.onDestroy, and clears the cache
     * directory.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // Recycled here because the activity is ending and no view will draw it again.
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(ChooseOption.this);
        freeMemory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-enables Done after another activity or the system takes the foreground.
        doneButton.setClickable(true);
    }

    /**
     * Only when online and consent preferences are still absent is the consent flow started again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (isConnectingToInternet()) {

            // Preferences already loaded means consent was handled, so nothing is repeated.
            if (AdmobConsent.sharedPreferences_consent == null) {

                new AdmobConsent(this);
            }

        }
    }

    /**
     * Restores the camera output URI saved in onSaveInstanceState, so a recreated activity can
     * still read the photo in cameraLauncher.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Null if nothing was stored, for example when no camera shot had been started.
        selectedImageUri = savedInstanceState.getParcelable("picUri");

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(ChooseOption.this);
        freeMemory();
    }

    /**
     * Re-enables Done and, if pendingNavigation is set, replays Done's routing by categoryName
     * using the last savedImagePath.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("fdggfrgfhhhhh");
        doneButton.setClickable(true);

        isActive=true;

        // Cleared first so that the next resume does not repeat the navigation.
        if (pendingNavigation) {
            pendingNavigation =false;
            isActive=false;
            String whichActivity = categoryName;

            // Same cases and keys as the Done handler, without the button colour resets.
            switch (whichActivity) {
                case "landscape_frame":
                    if (!isApplicationSentToBackground(ChooseOption.this)) {
                        Intent intent = new Intent(ChooseOption.this,Imageselection.class);
                        intent.putExtra("getimagepath",savedImagePath);
                        setResult(21, intent);

                        finish();
                    }
                    break;
                case "portrait_frame":
                    if (!isApplicationSentToBackground(ChooseOption.this)) {
                        Intent intent = new Intent();
                        intent.putExtra("imagesel_Uri", savedImagePath);
                        System.out.println("CCCCCCCCCCCCCchooseimage sendingleft not null " + savedImagePath);
                        setResult(21, intent);
                        finish();
                    }
                    break;
                case "portrait_bg":
                    if (!isApplicationSentToBackground(ChooseOption.this)) {
                        Intent intent = new Intent(ChooseOption.this,CropView.class);
                        intent.putExtra("getimagepath",savedImagePath);
                        cropLauncher.launch(intent);

                    }
                    break;
                case "landscape_bg":
                    if (!isApplicationSentToBackground(ChooseOption.this)) {
                        Intent intent = new Intent(ChooseOption.this,CropView.class);
                        intent.putExtra("getimagepath",savedImagePath);
                        cropLauncher.launch(intent);

                    }
                    break;
            }
        }


    }

    /**
     * Keeps selectedImageUri across recreation, which can happen while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under "picUri", the key onRestoreInstanceState reads.
        savedInstanceState.putParcelable("picUri", selectedImageUri);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(ChooseOption.this);
        freeMemory();
    }

    /**
     * Launches the camera only if an app can handle ACTION_IMAGE_CAPTURE and the output file was
     * created. The photo is written to a FileProvider content URI, stored in selectedImageUri
     * before launch, and cameraLauncher then reads the image from it.
     */
    public void openCamera(View view) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a matching camera app, nothing happens and no message is shown.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            // If createImageFile threw, photoFile stays null and no camera is launched.
            if (photoFile != null) {
                // A content URI is used so the camera app can be granted write access to this
                // private file.
                selectedImageUri = FileProvider.getUriForFile(this,
                        "com.dalladex.gardenphotoeditor.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to the URI instead of
                // returning a thumbnail.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                cameraLauncher.launch(cameraIntent);
            }
        }
    }

    /**
     * Opens the system image picker over external MediaStore images; galleryLauncher handles the
     * chosen item.
     */
    public void openGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(intent);
    }

    /**
     * Scales bm to fit inside newWidth by newHeight while keeping its aspect ratio, using the
     * smaller of the two scale factors. Small images are enlarged. For example, 500x400 into
     * 1080x2190 gives factors 2.16 and 5.475, so 2.16 yields 1080x864.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // An exact size match still returns a new scaled bitmap of the same size.
        if (height == newHeight && width == newWidth) {
            return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        }
        float scaleWidth = ((float) newWidth) / (float) width;
        float scaleHeight = ((float) newHeight) / (float) height;
        // The smaller factor makes the tighter side fill the box and the other side fall within
        // it.
        float scaleFactor = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        float newScaledHeight = (float) height * scaleFactor;
        float newScaledWidth = (float) width * scaleFactor;
        // The float sizes are truncated, so 810.9 would become 810.
        return Bitmap.createScaledBitmap(bm, (int) newScaledWidth, (int) newScaledHeight, true);
    }

    public Uri saveBitmap(Bitmap bitmap) {
        String path_mem = Environment.getExternalStorageDirectory() + "/"+ "SunsetPhotoEditor" + "/Temp";
        String temp_name = "Temp";
        File myDir1 = new File(path_mem);
        // Deletes only direct children; a nested subdirectory that is not empty would not be
        // removed.
        if (myDir1.isDirectory()) {
            String[] children = myDir1.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(myDir1, children[i]);
                file.delete();
            }
        }

        // Succeeds only if the directory is now empty; mkdirs below recreates it.
        myDir1.delete();
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {

                path_mem = Environment.getExternalStorageDirectory() + "/" + "SunsetPhotoEditor"
                        + "/Temp";
                // The format always yields the same name, "Temp_100.png", so each call replaces
                // the last file.
                String fileName = String.format("%s_%d.png", temp_name,
                        100);
                File myDirTemp1 = new File(path_mem);
                if (myDirTemp1 != null) {
                    if (!myDirTemp1.exists()) {
                        myDirTemp1.mkdirs();
                    }
                }
                File dest = new File(myDirTemp1, fileName);
                if (dest != null) {
                    // An existing file is deleted and recreated empty before writing.
                    if (dest.exists()) {
                        final boolean status = dest.delete();
                        if (status) {
                            try {
                                dest.createNewFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    // Opened with append false, so any earlier contents are replaced.
                    FileOutputStream out = new FileOutputStream(dest, false);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            out);
                    out.close();
                } catch (Exception e) {
                    return null;
                }
                // The row records the title, MIME type and absolute path of the written file.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "Temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, dest.getAbsolutePath());
                Uri toreturn = Uri.fromFile(dest.getAbsoluteFile());

                // The URI returned by insert is not used; callers get the file URI built above.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                return toreturn;
            }
        }
        return null;
    }

}
