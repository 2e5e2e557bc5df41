/*
 * Shows a grid of twenty numbered drawable thumbnails, either frames or backgrounds depending on
 * the "categorytype" intent extra, and opens an editing screen for the one tapped. onCreate starts
 * ad loading when consent and a network are present, measures the screen, and wires the portrait
 * and landscape toggles. The toggles share isPortrait and categoryName with the adapter, which
 * uses them to pick the item layout, the drawable name prefix and the target activity. A tap shows
 * a progress dialog and launches the editor 1.5 seconds later. Back closes the crop panel or shows
 * an exit prompt whose yes button empties a temp folder and finishes, and onDestroy recycles
 * bitmaps and clears the cache.
 */
package com.dalladex.gardenphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.dalladex.gardenphotoeditor.Ads.AdmobFullScreenAd;
import com.dalladex.gardenphotoeditor.Ads.AdmobFullScreenAd2;
import com.dalladex.gardenphotoeditor.Ads.AdmobNativeAdClass;
import com.dalladex.gardenphotoeditor.Ads.RewordVideoAd;
import com.dalladex.gardenphotoeditor.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesListActivityOld extends AppCompatActivity {
    RecyclerView recyclerView;
    FramesAdapter framesAdapter;
    ArrayList frameItems = new ArrayList();
    ArrayList backgroundItems = new ArrayList();
    String categoryType;
    Button portraitButton, landscapeButton;
    RelativeLayout parentLayout;
    RelativeLayout cropLayout;
    RelativeLayout exitLayout;
    CropImageView cropImageView;
    Button noButton, yesButton;

    ProgressDialog progressDialog;
    /**
     * Physical screen diagonal in inches, set in onCreate; e.g. 1080x1920 pixels at 420 dpi on
     * both axes gives about 2.57 by 4.57 inches, so roughly 5.24.
     */
    double screenDiagonal;
    int screenWidth, screenHeight;

    Bitmap previewBitmap, croppedBitmap;
    Bitmap sourceBitmap;

    /**
     * Decides column count, item layout and drawable prefix; the toggle buttons flip it and the
     * adapter reads it each time it creates or binds a row.
     */
    boolean isPortrait = true;
    /**
     * One of "portrait_frame", "landscape_frame", "portrait_bg" or "landscape_bg"; the delayed tap
     * handler switches on this activity field, not on the adapter's field of the same name.
     */
    String categoryName = "portrait_frame";


    /**
     * Any exception from the cache lookup or the delete is swallowed, so a failed cleanup is
     * silent.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty; it stops at
     * the first child that fails and leaves the rest, and a null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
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
     * Finalization and collection calls are only requests; the runtime decides whether anything is
     * actually freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True only when the top activity of the most recent task belongs to another package; any
     * exception yields false, which lets the caller go ahead with the launch.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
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
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * connectivity service or no network info.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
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

    @Override
    public void onBackPressed() {
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else
            exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize admob sdk
        if (AdmobConsent.sharedPreferences_consent != null) {
            // The stored flag defaults to false, so ads are requested only after consent was saved
            // as true and a network is up.
            boolean consent_status = AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);
            if (consent_status && isConnectingToInternet()) {
                ConstantValues.mIntersterialAd_showing = false;
                // Each ad helper is created only while its static slot in MyApplicationClass or
                // the ad class is empty, so returning here reuses ads that are already loaded.
                if (MyApplicationClass.rewardedAd == null)
                    new RewordVideoAd(ImagesListActivityOld.this);
                if (MyApplicationClass.nativeAppInstallAd2 == null)
                    new AdmobNativeAdClass(ImagesListActivityOld.this);
                // Because of the else-if, the second interstitial is requested only on a pass
                // where the first one already exists, so at most one interstitial request starts
                // per onCreate.
                if (AdmobFullScreenAd.interstitialAd_admob == null)
                    new AdmobFullScreenAd(ImagesListActivityOld.this);
                else if (AdmobFullScreenAd2.interstitialAd_admob_share == null) {
                    new AdmobFullScreenAd2(ImagesListActivityOld.this);
                }
            }
        } else {
            // With no consent preferences yet, only the consent flow starts and no ads are
            // requested on this pass.
            new AdmobConsent(ImagesListActivityOld.this);
        }
        // "frames" selects frames and any other value selects backgrounds; the extra must be
        // supplied, since it is dereferenced below.
        categoryType = getIntent().getStringExtra("categorytype");
        recyclerView = findViewById(R.id.framerecyclerview);
        portraitButton = findViewById(R.id.frames_portrait);
        landscapeButton = findViewById(R.id.frames_landscape);
        parentLayout = findViewById(R.id.parent_layout);
        cropLayout = findViewById(R.id.Crop_Activity);
        // Starting hidden means the first back press goes to the exit prompt rather than closing
        // the crop panel.
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Inches per axis are pixels divided by that axis's dpi, and the diagonal follows by
        // Pythagoras.
        float yInches = screenHeight / metrics.ydpi;
        float xInches = screenWidth / metrics.xdpi;
        screenDiagonal = Math.sqrt(xInches * xInches + yInches * yInches);
        if (categoryType.equals("frames")) {
            // isPortrait is still its initial true here, so the first display is the two-column
            // portrait grid.
            if (isPortrait) {
                categoryName = "portrait_frame";
                framesAdapter = new FramesAdapter(ImagesListActivityOld.this, "portrait_frame");
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(framesAdapter);
            } else {
                categoryName = "landscape_frame";
                framesAdapter = new FramesAdapter(ImagesListActivityOld.this, "landscape_frame");
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(framesAdapter);
            }

        } else {
            if (isPortrait) {
                categoryName = "portrait_bg";
                framesAdapter = new FramesAdapter(ImagesListActivityOld.this, "portrait_bg");
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(framesAdapter);
            } else {
                categoryName = "landscape_bg";
                framesAdapter = new FramesAdapter(ImagesListActivityOld.this, "landscape_bg");
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(framesAdapter);
            }
        }
        // The initial highlight on the portrait button matches the starting value of isPortrait.
        portraitButton.setTextColor(getResources().getColor(R.color.white));
        portraitButton.setBackground(getResources().getDrawable(R.drawable.select_color));
        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                portraitButton.setTextColor(getResources().getColor(R.color.white));
                portraitButton.setBackground(getResources().getDrawable(R.drawable.select_color));
                landscapeButton.setTextColor(getResources().getColor(R.color.black));
                landscapeButton.setBackground(getResources().getDrawable(R.drawable.unselect_color));
                // Resetting the layout manager and adapter makes the list create fresh holders, so
                // onCreateViewHolder inflates the layout for the newly chosen orientation.
                isPortrait = true;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(framesAdapter);
                // categoryName is kept in step with the toggle so a later tap opens the matching
                // editor.
                if (categoryType.equals("frames")) {
                    categoryName = "portrait_frame";
                } else {
                    categoryName = "portrait_bg";
                }
            }
        });
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landscapeButton.setTextColor(getResources().getColor(R.color.white));
                landscapeButton.setBackground(getResources().getDrawable(R.drawable.select_color));
                portraitButton.setTextColor(getResources().getColor(R.color.black));
                portraitButton.setBackground(getResources().getDrawable(R.drawable.unselect_color));
                // Landscape uses a single column so each wide thumbnail gets the full row.
                isPortrait = false;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(framesAdapter);
                if (categoryType.equals("frames")) {
                    categoryName = "landscape_frame";
                } else {
                    categoryName = "landscape_bg";
                }
            }
        });


        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        // The exit prompt starts hidden and is shown only from onBackPressed.
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Frames/Temp folder under the external storage root is emptied one level deep
                // before removing it; a subfolder inside would make the final directory delete
                // fail.
                File dir = new File(Environment.getExternalStorageDirectory() + "/Frames/Temp");

                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir, children[i]).delete();
                    }
                    dir.delete();
                }

                freeMemory();

                exitLayout.setVisibility(View.INVISIBLE);
                // The prompt is hidden before finishing so it is not left showing while the
                // activity closes.
                finish();
            }
        });
    }


    /**
     * Serves a fixed list of drawables; layout and content come from the outer activity's
     * isPortrait and categoryType at the time each row is created or bound.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {
        Context context;
        String categoryName;

        public FramesAdapter(Context context, String categoryName) {
            this.context = context;
            this.categoryName = categoryName;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The orientation is read at inflate time, which is why the toggles reattach the
            // adapter instead of just notifying it.
            if (isPortrait)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.framerecyclerviewobjectportrait, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.framerecyclerviewobjectlandscape_, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Portrait cells are forced to half the screen in both directions, e.g. a 1080x1920
            // screen gives 540x960 cells, two per row; landscape cells keep their layout's own
            // size.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            if (categoryType.equals("frames")) {
                if (isPortrait) {
                    // Drawables are found by name with a 1-based suffix, so position 0 loads
                    // "portrait_frame_1"; getIdentifier returns 0 when no drawable of that name
                    // exists.
                    int resID = getResources().getIdentifier("portrait_frame_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivityOld.this).load(resID).into(holder.imageView);
                    holder.itemLayout.getLayoutParams().height = height / 2;
                    holder.itemLayout.getLayoutParams().width = width / 2;
                    holder.imageView.getLayoutParams().height = height / 2;
                    holder.imageView.getLayoutParams().width = width / 2;
                } else {
                    int resID = getResources().getIdentifier("landscape_frame_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivityOld.this).load(resID).into(holder.imageView);
                }
            } else {
                if (isPortrait) {
                    int resID = getResources().getIdentifier("portrait_bg_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivityOld.this).load(resID).into(holder.imageView);
                    holder.itemLayout.getLayoutParams().height = height / 2;
                    holder.itemLayout.getLayoutParams().width = width / 2;
                    holder.imageView.getLayoutParams().height = height / 2;
                    holder.imageView.getLayoutParams().width = width / 2;
                } else {
                    int resID = getResources().getIdentifier("landscape_bg_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivityOld.this).load(resID).into(holder.imageView);
                }
            }
            // The listener is replaced on every bind and captures this row's position for the
            // delayed launch.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog appears at once, and the Handler runs the launch 1500 ms later on
                    // the main thread.
                    progressDialog = ProgressDialog.show(ImagesListActivityOld.this, "Please wait", "Image is processing");
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The value checked is the one current when the delay ends: portrait
                            // frames and backgrounds open PortraitActivity, landscape frames open
                            // Imageselection, and landscape backgrounds open LandscapeActivity.
                            switch (ImagesListActivityOld.this.categoryName) {
                                case "portrait_frame":
                                    // No launch happens if another app's activity is on top, but
                                    // the dialog is still dismissed below.
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent portraitFrameIntent = new Intent(context, PortraitActivity.class);
                                        // The 1-based position matches the drawable suffix used
                                        // when binding.
                                        portraitFrameIntent.putExtra("position", position + 1);
                                        portraitFrameIntent.putExtra("categoryname", ImagesListActivityOld.this.categoryName);
                                        // REORDER_TO_FRONT brings an existing instance of the
                                        // target activity forward instead of stacking a new one.
                                        portraitFrameIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(portraitFrameIntent);
                                    }
                                    break;
                                case "landscape_frame":
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent landscapeFrameIntent = new Intent(context, Imageselection.class);
                                        landscapeFrameIntent.putExtra("position", position + 1);
                                        landscapeFrameIntent.putExtra("categoryname", ImagesListActivityOld.this.categoryName);
                                        landscapeFrameIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(landscapeFrameIntent);
                                    }
                                    break;
                                case "portrait_bg":
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent portraitBgIntent = new Intent(context, PortraitActivity.class);
                                        portraitBgIntent.putExtra("position", position + 1);
                                        portraitBgIntent.putExtra("categoryname", ImagesListActivityOld.this.categoryName);
                                        portraitBgIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(portraitBgIntent);
                                    }
                                    break;
                                case "landscape_bg":
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent landscapeBgIntent = new Intent(context, LandscapeActivity.class);
                                        landscapeBgIntent.putExtra("position", position + 1);
                                        landscapeBgIntent.putExtra("categoryname", ImagesListActivityOld.this.categoryName);
                                        landscapeBgIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(landscapeBgIntent);
                                    }
                                    break;
                            }
                            // Dismissal runs after every branch, including when no case matches or
                            // the launch was skipped.
                            progressDialog.dismiss();
                        }
                    }, 1500);
                }
            });
        }


        @Override
        public int getItemCount() {
            // The count is fixed at 20, so drawables with suffixes 1 through 20 are expected for
            // whichever prefix is in use.
            return 20;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only ever reused for the same
            // position.
            return position;
        }

        /**
         * Both item layouts must contain the gridobjectlayout and gridimage ids for these lookups.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            ImageView imageView;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.gridobjectlayout);
                imageView = itemView.findViewById(R.id.gridimage);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissing a dialog still open from a pending tap keeps its window from outliving the
        // activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        frameItems.clear();
        backgroundItems.clear();
        // Each bitmap is recycled only if it was set, since they start out null.
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
        // Detaches all children of the root layout before destruction completes.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        relativeLayout.removeAllViewsInLayout();

        // The app cache directory is wiped on every destroy, not only when the exit prompt is
        // confirmed.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Scales to fit inside the given box while keeping aspect ratio by using the smaller factor;
     * e.g. 2000x1000 into 1080x1080 gives factors 0.54 and 1.08, so 0.54 is used and the result is
     * 1080x540. Fractions are truncated by the int casts, and a null source is returned unchanged
     * through the caught NullPointerException.
     */
    public Bitmap resizeImageToNewSize(Bitmap orgImage, int viewWidth, int viewHeight) {
        try {
            int photoWidth = orgImage.getWidth();
            int photoHeight = orgImage.getHeight();
            float desiredWidth = viewWidth, desiredHeight = viewHeight;

            if (photoHeight != viewHeight || photoWidth != viewWidth) {
                float widthFactor = desiredWidth / (float) photoWidth;
                float heightFactor = desiredHeight / (float) photoHeight;

                float factorToUse = (widthFactor < heightFactor) ? widthFactor : heightFactor;
                desiredHeight = photoHeight * factorToUse;
                desiredWidth = photoWidth * factorToUse;
            }

            return Bitmap.createScaledBitmap(orgImage, (int) desiredWidth, (int) desiredHeight, true);
        } catch (NullPointerException e) {
            return orgImage;
        }
    }

}
