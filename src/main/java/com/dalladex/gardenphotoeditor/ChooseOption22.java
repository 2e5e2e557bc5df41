/*
 * Lets the user take a photo or pick one from the gallery, shows it in a crop view scaled to fit
 * the screen minus a 50 dp strip, and offers free or square cropping and rotation. On Done, the
 * crop is saved as a PNG in a private app directory, and the "categoryname" extra decides what
 * happens next. For frame categories the path goes straight back to the caller with result code
 * 21. For background categories it goes first to CropView, whose "image_Uri" reply cropLauncher
 * forwards back with the same code. The shared fields bitmap, selectedImageUri and savedImagePath
 * carry the image between the launchers, the legacy onActivityResult and the Done handler. A
 * native ad is also loaded into a placeholder when consent is stored and a network is connected.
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
import android.content.SharedPreferences;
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

public class ChooseOption22 extends AppCompatActivity {

    ImageButton galleryButton, cameraButton;
    /**
     * Content URI that openCamera hands to the camera app as its output target; captureLauncher
     * and the newer-SDK branch of onActivityResult read the full-size photo back from it, and it
     * is saved and restored across recreation under "picUri".
     */
    private Uri selectedImageUri = null;
    private ActivityResultLauncher<Intent> cameraLauncher;
    Bitmap bitmap;
    String savedImagePath;
    /**
     * Captured once per instance; 19 and below take the thumbnail-capable Camera path, 20 and
     * above take openCamera.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Request codes matched by the legacy onActivityResult; Camera launches with CAMERA_REQUEST.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;
    private static final int CAMERA_REQUEST = 1888;
    float density;
    int screenWidth, screenHeight;

    CropImageView cropImageView;
    RelativeLayout cropLayout;
    RelativeLayout lottieAdLayout;
    Button rotateButton, doneButton,freeSizeButton, squareButton;
    /**
     * Added to 90 on each rotate tap; from its initial 0 each tap passes 90 to the crop view.
     */
    int rotationDegrees = 0;
    /**
     * categoryName comes from the "categoryname" extra and selects the route taken by the Done
     * handler and by onResume.
     */
    String category, categoryName;
    Context context = this;
    String manufacturer;

    AdView adView;
    AdLoader adLoader;

    Snackbar snackbar;

    boolean isReady = true;
    /**
     * Read only in onResume: when true it is reset and the same category routing as Done runs
     * again for the stored savedImagePath.
     */
    boolean pendingNavigation = false;

    Animation heartPulseAnimation;

    TextView captionText;
    CardView cardView;

    NativeAd nativeAd;
    /**
     * One dialog field is shared by both gallery paths; each new load replaces it, and the Glide
     * target callbacks dismiss whichever one is current.
     */
    ProgressDialog progressDialog;
    /**
     * Set true when a native ad is attached and false when loading fails.
     */
    boolean nativeAdLoaded = false;

    /**
     * Receives CropView's reply for the background categories and relays it to this activity's own
     * caller, so the caller sees one result whichever route was taken.
     */
    ActivityResultLauncher cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        Intent data = result.getData();
                        if (data != null) {

                            // CropView returns its output under "image_Uri"; it is re-keyed as
                            // "imagesel_Uri", the same key the portrait_frame route uses, so the
                            // caller reads a single key.
                            String imagePath = data.getStringExtra("image_Uri");

                            Intent intent = new Intent();
                            intent.putExtra("imagesel_Uri", imagePath);
                            // Result code 21 is used on every success path in this class; finish()
                            // then returns to the caller.
                            setResult(21, intent);
                            finish();
                        }
                    }
                }
            });

    /**
     * Handles a full-size capture from openCamera: the image was written to selectedImageUri, so
     * the result Intent is not read at all.
     */
    ActivityResultLauncher captureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cache and memory are cleared before a full-size photo is decoded, because
                    // that decode can need far more memory than the screen-sized copy that is
                    // kept.
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    deleteCache(ChooseOption22.this);
                    freeMemory();
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        if (selectedImageUri != null) {

                            try {

                                InputStream in = null;
                                try {
                                    in = getContentResolver().openInputStream(selectedImageUri);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // If opening the stream failed, in stays null and decodeStream
                                // returns null, which the size check below turns into the
                                // "Incompatible image" toast.
                                bitmap = BitmapFactory.decodeStream(in);
                                if (in != null) {
                                    in.close();
                                }

                                DisplayMetrics mettrix = getResources()
                                        .getDisplayMetrics();
                                int screenWidth = mettrix.widthPixels;
                                int screenHeight = mettrix.heightPixels;

                                // Converts 50 dp into pixels for the strip left free below the
                                // crop view; at density 3.0 that is 150 px, so a 2340 px tall
                                // screen leaves 2190 px.
                                int heightDifference=(int) (50 * getResources().getDisplayMetrics().density);


                                // Bitmaps of 10 px or less on either side are rejected along with
                                // undecodable ones, and the crop layer stays hidden.
                                if (bitmap==null || bitmap.getWidth()<=10 || bitmap.getHeight()<=10){
                                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Fits the photo inside the screen width and the reduced
                                    // height while keeping its proportions; see
                                    // resizeImageToNewSize for the arithmetic.
                                    bitmap = resizeImageToNewSize(bitmap, screenWidth, screenHeight - heightDifference);

                                    cropLayout.setVisibility(View.VISIBLE);
                                    // The crop view is sized to the bitmap exactly, so the crop
                                    // overlay covers only image pixels and not empty margins.
                                    cropImageView.getLayoutParams().width = bitmap.getWidth();
                                    cropImageView.getLayoutParams().height = bitmap.getHeight();

                                    System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());

                                    cropImageView.setImageBitmap(bitmap);
                                    // The ratio is stored as 1:1 but left unlocked; the square
                                    // button later only toggles setFixedAspectRatio, reusing this
                                    // stored ratio.
                                    cropImageView.setAspectRatio(5, 5);
                                    cropImageView.setFixedAspectRatio(false);
                                    // Resets the mode labels so free size is shown as selected,
                                    // matching the unlocked ratio just set.
                                    squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                    freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

                                }

                            } catch (Exception e) {
                                // Any failure while decoding, closing or scaling is reported the
                                // same way as a bitmap that is too small.
                                Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            });

    /**
     * Handles a gallery pick: Glide decodes the chosen URI asynchronously, already downscaled to
     * the available area, and the target fills the crop view once the bitmap is ready.
     */
    ActivityResultLauncher galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {

                        Intent data = result.getData();
                        // The dialog is dismissed in the Glide target's onResourceReady,
                        // onLoadFailed or onLoadCleared.
                        progressDialog = ProgressDialog.show(ChooseOption22.this, "Please wait", "Loading");

                        // For ACTION_PICK the chosen image arrives as the result Intent's data
                        // URI.
                        Uri imageUri = data.getData();

                        System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + imageUri.toString());

                        DisplayMetrics mettrix = getResources().getDisplayMetrics();
                        int screenWidth = mettrix.widthPixels;
                        int screenHeight = mettrix.heightPixels;
                        // These locals shadow the fields of the same name; the override below uses
                        // them.
                        float density = mettrix.density;

                        CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                System.out.println("###@@##@@@#######@@@#  ffr233" + imageUri.getPath());

                                cropLayout.setVisibility(View.VISIBLE);
                                // Copies the decoded bitmap into a mutable one owned by the
                                // activity, since the bitmap handed to the target belongs to
                                // Glide's request.
                                bitmap = resource.copy(resource.getConfig(), true);
                                // Sized to the bitmap as in the camera paths, so the crop overlay
                                // matches the image area.
                                cropImageView.getLayoutParams().width = bitmap.getWidth();
                                cropImageView.getLayoutParams().height = bitmap.getHeight();

                                System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());

                                cropImageView.setImageBitmap(bitmap);
                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);

                                squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                // Runs when Glide clears the target; the image already shown is
                                // the copy made in onResourceReady, so clearing the request leaves
                                // the crop view intact.
                                freeMemory();
                                deleteCache(ChooseOption22.this);
                                Runtime.getRuntime().runFinalization();
                                Runtime.getRuntime().gc();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // On failure only the dialog is closed; the crop layer keeps
                                // whatever state it had.
                                progressDialog.dismiss();
                            }
                        };

                        // override() asks Glide for a bitmap that fits the screen width and the
                        // height minus 50 dp; on a 1080×2340 screen at density 3.0 the bound is
                        // 1080×2190.
                        Glide.with(context).asBitmap().load(imageUri)
                                .apply(new RequestOptions().override(screenWidth, (int)(screenHeight-(50*density)))).into(customTarget);

                    }
                }
            });

    /**
     * Makes an empty JPEG file in the app-specific external pictures directory for the camera to
     * write into; openCamera wraps it in a FileProvider URI.
     */
    private File createImageFile() throws IOException {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between prefix and suffix, so two captures in
        // the same second still get distinct names.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        return image;
    }

    /**
     * Writes the bitmap as PNG to a fixed file, temp_img.png, in a private app directory, so each
     * save overwrites the previous one.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory when it does not exist yet; the platform prefixes its name
        // with "app_".
        File directory = cw.getDir("SunsetPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value 100 does not change the output.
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
        // Returns the directory's path, not the file's; the image itself is temp_img.png inside
        // it. Write errors are only printed, and the path is returned either way.
        return directory.getAbsolutePath();
    }

    /**
     * Builds a loader for the ad unit named in the main_nativead string resource and requests one
     * native ad; the listener swaps the new ad into the fl_adplaceholder frame.
     */
    public void AdmobNativeAddLoad() {

        AdLoader.Builder builder = new AdLoader.Builder(this,getResources().getString(R.string.main_nativead));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd_google) {

                        // Only handles the ad once the loader reports no more ads in flight, so
                        // the placeholder is filled once per request.
                        if (!adLoader.isLoading()) {
                            if (nativeAd!=null){

                                // The previous ad is destroyed before being replaced, so only the
                                // one currently shown is held; onDestroy releases that last one.
                                nativeAd.destroy();
                            }
                            nativeAd=nativeAd_google;
                            nativeAdLoaded = true;
                            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            // If the placeholder view is absent from the layout, the ad is still
                            // kept and flagged as loaded but not displayed.
                            if (nativeAd!=null && frameLayout!=null){
                                new PopulateUnifiedNativeAdView(nativeAd_google, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                System.out.println("@@@@@@@@@@@@@@@@@ failed admob main " + loadAdError.getMessage());
                // The failure message goes only to standard output; nothing is retried.
                nativeAdLoaded = false;
            }

        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build())
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the listeners above run when it completes.
        adLoader.loadAd(adRequest);
    }

    /**
     * Capture path for SDK 19 and below: no output URI is given, so the camera may return only a
     * small thumbnail in the "data" extra, which onActivityResult handles.
     */
    public void Camera(View view) {
        Intent cameraChoose = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraChoose, CAMERA_REQUEST);
    }

    /**
     * Empties the app's cache directory recursively; any exception is swallowed, so callers never
     * see a failure.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a file, or a directory after all its contents, depth first; returns false for null
     * or missing paths and stops at the first child that cannot be deleted.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted before the directory, because a non-empty directory cannot be
            // deleted.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is removed too, so deleteCache leaves no cache directory behind
            // when it succeeds.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Only requests finalization and collection; the VM may ignore these requests, so this frees
     * nothing it would not otherwise free.
     */
    public void freeMemory() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True only when the top activity of the first running task belongs to another package; an
     * empty list or any exception, including a missing permission, yields false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * True as soon as any network reports CONNECTED; false when the service or the network array
     * is null.
     */
    public Boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return  false;
    }

    /**
     * Legacy result path: handles the SDK 19 and below camera capture started by Camera, the
     * newer-SDK capture case, and gallery results sent with IMAGE_GALLERY_REQUEST.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any visible snackbar is dismissed before the image is shown.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();

        // Only successful captures are handled; a cancelled capture leaves the crop layer as it
        // was.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            // The sdkVersion check repeats the split made by the camera button, so each branch
            // reads the image from where that launch put it.
            if (sdkVersion <= 19) {
                Uri imagedata = intent.getData();
                try {

                    // Without an output URI some camera apps return only a thumbnail Bitmap in the
                    // "data" extra; others supply a content URI, which is decoded instead.
                    if (imagedata == null) {
                        bitmap = (Bitmap) intent.getExtras().get("data");
                        System.out.println("#### OriginalImage " + bitmap);
                    } else {

                        InputStream in = null;
                        try {
                            in = this.getContentResolver().openInputStream(imagedata);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(in);
                        if (in != null) {
                            in.close();
                        }
                    }

                    DisplayMetrics mettrix = getResources().getDisplayMetrics();
                    int screenWidth = mettrix.widthPixels;
                    int screenHeight = mettrix.heightPixels;
                    int heightDifference=(int) (50 * getResources().getDisplayMetrics().density);

                    // Here scaling runs before the size check, so a null bitmap fails inside
                    // resizeImageToNewSize and reaches the catch below with the generic toast.
                    bitmap = resizeImageToNewSize(bitmap, screenWidth, screenHeight - heightDifference);

                    // Hides the crop layer when the image is unusable, so the chooser stays
                    // visible.
                    if (bitmap==null || bitmap.getHeight()<=10 || bitmap.getWidth()<=10){
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChooseOption22.this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    } else {

                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = bitmap.getWidth();
                        cropImageView.getLayoutParams().height = bitmap.getHeight();

                        System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());
                        cropImageView.setImageBitmap(bitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        // Fixed colours are used on this path in place of the colour resources
                        // used elsewhere.
                        squareButton.setTextColor(Color.WHITE);
                        freeSizeButton.setTextColor(Color.parseColor("#18FFFF"));
                    }

                } catch (Exception e) {
                    Toast.makeText(ChooseOption22.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }

            } else if (sdkVersion >= 20) {

                if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

                    // The full-size image was written to selectedImageUri, which is null if
                    // openCamera could not create its file; nothing is shown in that case.
                    if (selectedImageUri != null) {

                        try {

                            InputStream in = null;
                            try {
                                in =this
                                        .getContentResolver().openInputStream(
                                                selectedImageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // As in captureLauncher, a failed open leaves the stream null, and the
                            // decode then yields null, which the check below rejects.
                            bitmap = BitmapFactory.decodeStream(in);

                            DisplayMetrics mettrix = getResources()
                                    .getDisplayMetrics();
                            int screenWidth = mettrix.widthPixels;
                            int screenHeight = mettrix.heightPixels;

                            int heightDifference=(int) (50 * getResources().getDisplayMetrics().density);

                            if (bitmap==null || bitmap.getWidth()<=10 || bitmap.getHeight()<=10){
                                Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            } else {

                                bitmap = resizeImageToNewSize(bitmap, screenWidth, screenHeight - heightDifference);

                                cropLayout.setVisibility(View.VISIBLE);
                                cropImageView.getLayoutParams().width = bitmap.getWidth();
                                cropImageView.getLayoutParams().height = bitmap.getHeight();

                                System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());

                                cropImageView.setImageBitmap(bitmap);
                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);
                                squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

                            }

                        } catch (Exception e) {
                            Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        }
        // Gallery result arriving under the legacy request code; it mirrors galleryLauncher but
        // has no onLoadFailed handler for the dialog.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {

            progressDialog = ProgressDialog.show(this,"Please wait","Loading");

            Uri imageUri = intent.getData();

            System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + imageUri.toString());

            DisplayMetrics mettrix = getResources().getDisplayMetrics();
            int screenWidth = mettrix.widthPixels;
            int screenHeight = mettrix.heightPixels;
            float density = mettrix.density;

            // The same target logic as in galleryLauncher: a mutable copy of the bitmap, the crop
            // view sized to it, and the dialog closed when ready or cleared.
            CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    System.out.println("###@@##@@@#######@@@#  ffr233" + imageUri.getPath());

                    cropLayout.setVisibility(View.VISIBLE);
                    bitmap = resource.copy(resource.getConfig(), true);
                    cropImageView.getLayoutParams().width = bitmap.getWidth();
                    cropImageView.getLayoutParams().height = bitmap.getHeight();

                    System.out.println("###################" + bitmap.getWidth() + " ### " + bitmap.getHeight());

                    cropImageView.setImageBitmap(bitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);

                    squareButton.setTextColor(Color.WHITE);
                    freeSizeButton.setTextColor(Color.parseColor("#18FFFF"));
                    progressDialog.dismiss();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                    freeMemory();
                    deleteCache(ChooseOption22.this);
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    progressDialog.dismiss();
                }
            };

            // Same bound as the launcher path: screen width by screen height minus 50 dp.
            Glide.with(context).asBitmap().load(imageUri)
                    .apply(new RequestOptions().override(screenWidth, (int)(screenHeight-(50*density)))).into(customTarget);

        }
    }

    /**
     * When the crop layer is open, Back only hides it and returns to the camera and gallery
     * choice; otherwise the activity closes normally. The shared ConstantValues flag is set to
     * true on both paths.
     */
    @Override
    public void onBackPressed() {
        ConstantValues.mIntersterialAd_showing=true;

        if (cropLayout.getVisibility()==View.VISIBLE) {

            cropLayout.setVisibility(View.INVISIBLE);
            ConstantValues.mIntersterialAd_showing=true;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Sets up ad consent and loading, the chooser buttons, and the crop controls; the crop layer
     * starts hidden until an image has been loaded into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooseoption);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // When stored consent is true, the ad flag is set and an ad is loaded if a network is up.
        // When there are no stored preferences yet, AdmobConsent is constructed with this
        // activity; stored preferences without consent load nothing.
        SharedPreferences sharedPreferences_consent = AdmobConsent.sharedPreferences_consent;

        if (sharedPreferences_consent!=null) {
            if (sharedPreferences_consent.getBoolean("consent", false)) {
                ConstantValues.mIntersterialAd_showing=true;

                if (isConnectingToInternet()) {
                    AdmobNativeAddLoad();
                }
            }
        } else {

            new AdmobConsent(ChooseOption22.this);

        }

        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();

        cardView = findViewById(R.id.card_view);

        // Screen size and density are kept in fields here, but the loading paths read fresh local
        // copies.
        DisplayMetrics mettrix = getResources().getDisplayMetrics();
        screenWidth = mettrix.widthPixels;
        screenHeight = mettrix.heightPixels;

        density = getResources().getDisplayMetrics().density;

        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);

        freeSizeButton = findViewById(R.id.free_size);
        squareButton = findViewById(R.id.square);
        rotateButton = findViewById(R.id.rotate);
        doneButton = findViewById(R.id.done);

        captionText=findViewById(R.id.text2);

        lottieAdLayout=findViewById(R.id.rel_lottie_ad);

        manufacturer = Build.MANUFACTURER;

        categoryName = getIntent().getStringExtra("categoryname");
        category = getIntent().getStringExtra("cat");

        // One Animation instance is started on both buttons, so they pulse in step.
        heartPulseAnimation = AnimationUtils.loadAnimation(ChooseOption22.this, R.anim.heartpulseanimation);
        cameraButton.startAnimation(heartPulseAnimation);
        galleryButton.startAnimation(heartPulseAnimation);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConstantValues.mIntersterialAd_showing=true;
                // The split matches onActivityResult: 19 and below use the legacy Camera path; 20
                // and above write to a FileProvider file through captureLauncher.
                if (sdkVersion <= 19) {
                    Camera(v);
                } else if (sdkVersion >= 20) {
                    openCamera(v);
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing=true;
                openGallery(v);
            }
        });

        // Looked up after the listeners are set, which is fine because none of them can run before
        // onCreate returns.
        cropLayout=findViewById(R.id.Crop_Activity);

        cropLayout.setVisibility(View.INVISIBLE);

        cropImageView=findViewById(R.id.CropImageView);

        /// Cropping View
        freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));
        // Free size unlocks the ratio; the 1:1 ratio stored earlier is kept for the square button.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropImageView.setFixedAspectRatio(false);
                squareButton.setTextColor(getResources().getColor(R.color.unsel_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.sel_color));

            }
        });

        // Locks the crop box to the stored 1:1 ratio and swaps the label highlights.
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.sel_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.unsel_color));
            }
        });

        // The label flashes the selected colour for 100 ms as tap feedback, then the image is
        // rotated.
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rotateButton.setTextColor(getResources().getColor(R.color.sel_color));

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        rotateButton.setTextColor(getResources().getColor(R.color.unsel_color));

                    }
                }, 100);

                // degrees is rotationDegrees + 90, which is 90 while rotationDegrees is 0; the
                // reset only applies when rotationDegrees equals 360.
                int degrees = rotationDegrees + 90;

                if (rotationDegrees == 360) {
                    rotationDegrees = 0;
                }
                cropImageView.rotateImage(degrees);
            }
        });

        // Saves the current crop and routes it by category after a 150 ms delay, during which the
        // button shows as selected.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled until onPause or onResume re-enables it, so repeated taps cannot save
                // and route twice.
                doneButton.setClickable(false);
                doneButton.setTextColor(getResources().getColor(R.color.sel_color));

                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        Bitmap bitmap_crop;
                        // The crop is taken from the view's current box and rotation, not from the
                        // stored bitmap field.
                        bitmap_crop = cropImageView.getCroppedImage();

                        // savedImagePath is the directory path returned by saveToInternalStorage;
                        // the crop is temp_img.png inside it.
                        savedImagePath = saveToInternalStorage(bitmap_crop);

                        // Each route runs only while the app is in the foreground, as judged by
                        // isApplicationSentToBackground; otherwise nothing is sent, and the button
                        // is reset below.
                        switch (categoryName) {

                            // Frame categories finish right away with result code 21; landscape
                            // sends the path as "getimagepath", portrait as "imagesel_Uri".
                            case "landscape_frame":
                                if (!isApplicationSentToBackground(ChooseOption22.this)) {

                                    Intent intent = new Intent(ChooseOption22.this, Imageselection.class);
                                    intent.putExtra("getimagepath", savedImagePath);
                                    setResult(21, intent);
                                    finish();

                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;

                            case "portrait_frame":
                                if (!isApplicationSentToBackground(ChooseOption22.this)) {

                                    Intent intent = new Intent();
                                    intent.putExtra("imagesel_Uri", savedImagePath);
                                    System.out.println("CCCCCCCCCCCCCchooseimage sendingleft not null "+savedImagePath);
                                    setResult(21, intent);
                                    finish();


                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;

                            // Background categories open CropView with the saved path first;
                            // cropLauncher then relays its reply to the caller.
                            case "landscape_bg":
                                if (!isApplicationSentToBackground(ChooseOption22.this)) {

                                    Intent intent = new Intent(ChooseOption22.this, CropView.class);
                                    intent.putExtra("getimagepath", savedImagePath);
                                    cropLauncher.launch(intent);

                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;
                            case "portrait_bg":
                                if (!isApplicationSentToBackground(ChooseOption22.this)) {

                                    Intent intent = new Intent(ChooseOption22.this, CropView.class);
                                    intent.putExtra("getimagepath", savedImagePath);
                                    cropLauncher.launch(intent);

                                    doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                                }
                                break;

                        }

                        // Resets the label whichever case ran, including an unmatched category.
                        doneButton.setTextColor(getResources().getColor(R.color.unsel_color));
                    }
                }, 150);
            }
        });


}

    /**
     * Releases the ad objects and the shared bitmap and clears the cache before the base class
     * tears the activity down.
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
        // Recycling frees the pixel memory of the last loaded image; the field is not used again
        // after this.
        if (bitmap != null) {
            bitmap.recycle();
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }

    /**
     * Re-enables Done here and in onResume, so the button works again after the user comes back
     * from a launched screen.
     */
    @Override
    protected void onPause() {
        super.onPause();

        doneButton.setClickable(true);
    }

    /**
     * On return from the background with a network up, consent collection starts again if no
     * preferences have been stored yet.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent==null) {
                new AdmobConsent(ChooseOption22.this);
            }
        }
    }

    /**
     * Restores the camera output URI after recreation, so a capture that finishes in a new
     * instance can still be read from it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedImageUri = savedInstanceState.getParcelable("picUri");
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }

    /**
     * Besides re-enabling Done, this reruns the category routing for savedImagePath when
     * pendingNavigation is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("fdggfrgfhhhhh");

        doneButton.setClickable(true);

        isReady = true;

        // The flag is cleared before routing, so the routing runs once per time it is set.
        if (pendingNavigation) {

            pendingNavigation = false;
            isReady = false;


            // Same destinations and keys as the Done handler, each guarded by the same foreground
            // check.
            switch (categoryName) {

                case "portrait_frame":

                    if (!isApplicationSentToBackground(ChooseOption22.this)) {

                        Intent intent = new Intent();
                        intent.putExtra("imagesel_Uri", savedImagePath);
                        System.out.println("CCCCCCCCCCCCCchooseimage sendingleft not null "+savedImagePath);
                        setResult(21, intent);
                        finish();

                    }
                    break;

                case "landscape_bg":
                    if (!isApplicationSentToBackground(ChooseOption22.this)) {

                        Intent intent = new Intent(ChooseOption22.this, CropView.class);
                        intent.putExtra("getimagepath", savedImagePath);
                        cropLauncher.launch(intent);

                    }
                    break;
                case "portrait_bg":
                    if (!isApplicationSentToBackground(ChooseOption22.this)) {

                        Intent intent = new Intent(ChooseOption22.this, CropView.class);
                        intent.putExtra("getimagepath", savedImagePath);
                        cropLauncher.launch(intent);

                    }
                    break;

                case "landscape_frame":
                    if (!isApplicationSentToBackground(ChooseOption22.this)) {

                        Intent intent = new Intent(ChooseOption22.this, Imageselection.class);
                        intent.putExtra("getimagepath", savedImagePath);
                        setResult(21, intent);
                        finish();

                    }
                    break;
            }
        }
    }

    /**
     * Persists selectedImageUri, because the camera app may run long enough for this activity to
     * be recreated before the photo comes back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", selectedImageUri);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }

    /**
     * Creates a target file, exposes it through FileProvider, and asks the camera to write the
     * full-size photo there; captureLauncher then decodes it from selectedImageUri.
     */
    public void openCamera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing is launched when no app can handle image capture.
        if (intent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException e) {
            }

            // An IOException from createImageFile is swallowed, leaving photoFile null, so the tap
            // then does nothing.
            if (photoFile != null) {

                // The authority string must match a FileProvider declared for this app, otherwise
                // getUriForFile throws.
                selectedImageUri = FileProvider.getUriForFile(this,
                        "com.dalladex.gardenphotoeditor.fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);

                captureLauncher.launch(intent);
            }
        }
    }

    /**
     * Opens a picker over external images; galleryLauncher receives the chosen URI.
     */
    public void openGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryLauncher.launch(intent);
    }

    /**
     * Scales the bitmap by one factor so that it fits inside newWidth by newHeight. For example,
     * 4000×3000 into 1080×2190 gives factors 0.27 and 0.73, the smaller one is used, and the
     * result is 1080×810.
     */
    public Bitmap resizeImageToNewSize(Bitmap originalBitmap, int newWidth, int newHeight) {
        int currentWidth = originalBitmap.getWidth();
        int currentHeight = originalBitmap.getHeight();

        float newWidthScale = (float) newWidth;
        float newHeightScale = (float) newHeight;

        // If the size is not equal to current size
        if (currentHeight != newHeight || currentWidth != newWidth) {
            // Compute height and width to resize, keeping the smaller scale
            float widthScale = newWidthScale / currentWidth;
            float heightScale = newHeightScale / currentHeight;
            // Taking the smaller factor makes one side meet its bound exactly while the other
            // stays within its own; smaller images are scaled up the same way, so 500×400 becomes
            // 1080×864.
            if (widthScale < heightScale) {
                newHeightScale = widthScale * currentHeight;
                newWidthScale = widthScale * currentWidth;
            } else {
                newHeightScale = heightScale * currentHeight;
                newWidthScale = heightScale * currentWidth;
            }
        }

        // Float sizes are truncated to whole pixels; when the sizes already match, a same-size
        // scaled bitmap is still returned.
        return Bitmap.createScaledBitmap(originalBitmap, (int) newWidthScale, (int) newHeightScale, true);
    }

    /**
     * Empties and recreates a Temp folder under external storage, writes the bitmap there as
     * Temp_100.png, and registers it in MediaStore; returns a file URI, or null when the bitmap is
     * null or recycled or the write fails.
     */
    public Uri saveBitmap(Bitmap bitmap) {

        final String APP_FOLDER = Environment.getExternalStorageDirectory() + "/SunsetPhotoEditor/Temp";

        File dir = new File(APP_FOLDER);

        // The old files are cleared before the null check, so even a call with a null bitmap
        // empties the folder.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        dir.delete();

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String folderName = Environment.getExternalStorageDirectory() + "/SunsetPhotoEditor/Temp";
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The format always produces the same name, so each call replaces the previous file.
        String fileName = String.format("%s_%d.png", "Temp", 100);
        File file = new File(folder, fileName);
        // An existing file is deleted and recreated empty before writing.
        if (file.exists() && file.delete()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            return null;
        }

        // The DATA column carries the absolute file path, so the MediaStore entry points at the
        // written PNG.
        ContentValues values = new ContentValues(3); //3 items
        values.put(MediaStore.Images.Media.TITLE, "Temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        Uri path = Uri.fromFile(file.getAbsoluteFile());

        // The URI returned by insert is not used; the caller gets the plain file URI built above.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

}
