/*
 * Shows a fixed grid of 20 drawable thumbnails, either frames or backgrounds depending on the
 * "categorytype" extra, in a two-column portrait mode or a one-column landscape mode. The
 * orientation buttons change the shared fields isPortrait and categoryName and reattach the same
 * adapter. The inner adapter reads those fields to choose each item's layout and drawable name,
 * and reads categoryName again when a thumbnail is tapped. After a tap it shows a progress dialog,
 * waits 1500 ms, then opens PortraitActivity, Imageselection or LandscapeActivity with the 1-based
 * position and category name. Creation also starts ad loading, back press and an exit prompt
 * handle leaving, and onDestroy recycles bitmaps and clears the app cache.
 */
package com.dalladex.gardenphotoeditor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Non-static, so the inner FramesAdapter reads isPortrait, categoryType, categoryName and
 * progressDialog straight from this activity instance.
 */
public class ImagesListActivity extends AppCompatActivity {

    // Declaring Objects and Other Variables

    RecyclerView recyclerView;
    ArrayList imageItems = new ArrayList<>();
    ArrayList frameItems = new ArrayList<>();

    FramesAdapter adapter;

    /**
     * Each of these bitmaps is recycled in onDestroy when it is non-null.
     */
    Bitmap sourceBitmap;
    Bitmap cropBitmap;
    Bitmap previewBitmap;
    int screenWidth;
    int screenHeight;
    /**
     * Physical diagonal in inches, computed in onCreate from pixel size and dpi.
     */
    double screenDiagonal;

    RelativeLayout parentLayout;

    String categoryType;
    /**
     * Chooses which activity a tapped thumbnail opens; set in onCreate and by the orientation
     * buttons, and read only when the delayed click runnable runs.
     */
    String categoryName = "portrait_frame";

    RelativeLayout cropLayout;
    CropImageView cropImageView;
    Button portraitButton;
    Button landscapeButton;
    /**
     * Starts true, so creation takes the portrait branch; the adapter reads it for every created
     * and bound item.
     */
    boolean isPortrait = true;

    Button noButton;
    Button yesButton;

    RelativeLayout exitLayout;

    ProgressDialog progressDialog;

    // When back press that time do this.

    @Override
    public void onBackPressed() {

        // if crop layout is visible then it will hide

        if (cropLayout.getVisibility() == View.VISIBLE) {
            // A back press with the crop layout showing only hides it; a later back press shows
            // the exit prompt. Back never finishes the activity directly; only the yes button
            // does.
            cropLayout.setVisibility(View.INVISIBLE);

            // else it will show exit layout

        } else {
            exitLayout.setVisibility(View.VISIBLE);
        }

    }

    // for remove cache memory

    public static void deleteCache(Context context) {
        // Any exception from the cache deletion is swallowed, and deleteDir's result is discarded.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Recursive depth-first delete: children go first, and the directory itself is removed only
     * after every child succeeds. The first failure returns false at once and leaves the remaining
     * entries. A null path, or one that is neither file nor directory (such as a missing path),
     * returns false. The directory passed in is deleted too, not just emptied.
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
     * Asks the runtime to run finalizers and collect garbage; these are requests, not guarantees.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Looks at one running task only. Returns true only when that task's top activity belongs to
     * another package. An empty list, or any exception, gives false, so callers treat the app as
     * in front and go ahead.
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
     * Returns true as soon as any network reports CONNECTED. Returns false when the service or the
     * info array is null, or when none is connected.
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

    // Here Start Main OnCreate Method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        // full screen activity

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Ads load only when the static consent preferences exist, the "consent" flag is true and
        // a network is up. When the preferences are not set yet, only AdmobConsent is constructed
        // and no ad is requested on this pass.
        if (AdmobConsent.sharedPreferences_consent != null) {
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)
                    && isConnectingToInternet()) { // Run only when connect internet and consent is true
                // Cleared before requesting ads, so the interstitial is not treated as showing.
                ConstantValues.mIntersterialAd_showing = false;

                // Each ad object is constructed only when its static slot is empty, so reopening
                // this screen does not request a loaded ad again.
                if (MyApplicationClass.rewardedAd == null) {
                    new RewordVideoAd(ImagesListActivity.this);
                }

                if (MyApplicationClass.nativeAppInstallAd2 == null) {
                    new AdmobNativeAdClass(ImagesListActivity.this);
                }

                if (AdmobFullScreenAd.interstitialAd_admob == null) {
                    new AdmobFullScreenAd(ImagesListActivity.this);

                } else if (AdmobFullScreenAd2.interstitialAd_admob_share == null) {
                    new AdmobFullScreenAd2(ImagesListActivity.this);
                }
            }

        } else {
            new AdmobConsent(ImagesListActivity.this);
        }


        // Here we have get "categorytype" intent from the previous activity.

        categoryType = getIntent().getStringExtra("categorytype");

        // Here we have added recyclerview and other things.

        recyclerView = findViewById(R.id.framerecyclerview);
        // categoryType is compared with "frames" here and in the adapter; any other value means
        // backgrounds. A missing extra leaves it null, and those equals calls then throw.
        portraitButton = findViewById(R.id.frames_portrait);
        landscapeButton = findViewById(R.id.frames_landscape);
        parentLayout = findViewById(R.id.parent_layout);

        cropLayout = findViewById(R.id.Crop_Activity);
        // Starts hidden; onBackPressed checks this visibility to decide what back does.
        cropLayout.setVisibility(View.INVISIBLE);

        cropImageView = findViewById(R.id.CropImageView);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;   //pixels
        screenHeight = dm.heightPixels; //pixels

        // Example: 1080x1920 px at 420 dpi on both axes gives about 2.571 by 4.571 inches, so the
        // diagonal is sqrt(6.61 + 20.90), about 5.24.
        float heightInches = screenHeight / dm.ydpi;
        float widthInches = screenWidth / dm.xdpi;
        screenDiagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);

        // Finding frames here

        if (categoryType.equals("frames")) {
            // isPortrait is true at this point, so creation applies the two-column setup and the
            // matching portrait category name.
            if (isPortrait) {
                categoryName = "portrait_frame";
                // The orientation buttons reuse this one adapter instance; what it shows comes
                // from isPortrait and categoryType at bind time.
                adapter = new FramesAdapter(ImagesListActivity.this, "portrait_frame");
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

            } else {
                categoryName = "landscape_frame";
                adapter = new FramesAdapter(ImagesListActivity.this, "landscape_frame");
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            }

        } else {

            // Finding backgrounds here

            if (isPortrait) {
                categoryName = "portrait_bg";
                adapter = new FramesAdapter(ImagesListActivity.this, "portrait_bg");
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

            } else {
                categoryName = "landscape_bg";
                adapter = new FramesAdapter(ImagesListActivity.this, "landscape_bg");
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            }
        }

        // Marking "portraitButton" as selected at start.

        portraitButton.setTextColor(getResources().getColor(R.color.white));
        // Marked selected at start to match the initial isPortrait value.
        portraitButton.setBackground(getResources().getDrawable(R.drawable.select_color));

        // List for portrait items here

        portraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portraitButton.setTextColor(getResources().getColor(R.color.white));
                portraitButton.setBackground(getResources().getDrawable(R.drawable.select_color));

                landscapeButton.setTextColor(getResources().getColor(R.color.black));
                landscapeButton.setBackground(getResources().getDrawable(R.drawable.unselect_color));

                // Must be set before setAdapter below. Re-setting the adapter makes the
                // RecyclerView rebuild its items, and onCreateViewHolder and onBindViewHolder read
                // this flag for layout and drawable prefix.
                isPortrait = true;

                // Two columns for portrait; a new manager is built on every click.
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

                // Keeps categoryName in step with the orientation, so a later tap opens the
                // portrait editor.
                if (categoryType.equals("frames")) {
                    categoryName = "portrait_frame";
                } else {
                    categoryName = "portrait_bg";
                }
            }
        });

        // List for landscape items here

        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landscapeButton.setTextColor(getResources().getColor(R.color.white));
                landscapeButton.setBackground(getResources().getDrawable(R.drawable.select_color));

                portraitButton.setTextColor(getResources().getColor(R.color.black));
                portraitButton.setBackground(getResources().getDrawable(R.drawable.unselect_color));

                // Same ordering rule as the portrait button: the flag changes before the adapter
                // is reattached.
                isPortrait = false;

                // One column, since landscape thumbnails take the full row.
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

                // Landscape frames and landscape backgrounds lead to different activities in the
                // click switch, so both names are kept distinct.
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
        // Hidden until a back press with the crop layout already hidden.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes only the entries directly inside "/Frames/Temp" on external storage,
                // then the folder. A subdirectory inside will not be removed by File.delete, and
                // then the folder delete fails and it stays.
                File dirs = new File(Environment.getExternalStorageDirectory() + "/Frames" + "/Temp");
                if (dirs.isDirectory()) {
                    String[] children = dirs.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dirs, children[i]).delete();
                    }
                    dirs.delete();
                }

                // Runs before finish so the collection request happens while this screen is still
                // open.
                freeMemory();
                exitLayout.setVisibility(View.INVISIBLE);
                ImagesListActivity.this.finish();
            }
        });
    }

    // Here we perform every destroy action.

    @Override
    protected void onDestroy() {
        // A tap may have left the dialog showing with its delayed runnable pending; dismissing
        // here keeps the dialog from outliving the activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the lists and recycling bitmaps lets their memory be reclaimed before the
        // activity is gone.
        imageItems.clear();
        frameItems.clear();

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }

        if (previewBitmap != null) {
            previewBitmap.recycle();
        }

        if (cropBitmap != null) {
            cropBitmap.recycle();
        }

        // Removes the root layout's children without requesting a new layout pass.
        RelativeLayout layout = findViewById(R.id.parent_layout);
        layout.removeAllViewsInLayout();
        // Removes the whole app cache directory; see deleteDir for how failures stop it partway.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    // For Resize Image

    public Bitmap resizeImageToNewSize(Bitmap bmpOrg, int width, int height) {
        // Fits the bitmap inside width x height while keeping its aspect ratio by using the
        // smaller of the two scale factors. Example: 1000x500 into 400x400 gives 0.4 and 0.8, so
        // 0.4 is used and the result is 400x200. A bitmap already at the exact size is still
        // passed through createScaledBitmap at that size. Sizes are truncated to int. A null
        // bitmap throws NullPointerException, which is caught, and null is returned.
        try {
            int bmpWidth = bmpOrg.getWidth();
            int bmpHeight = bmpOrg.getHeight();
            float newWidth = (float) width;
            float newHeight = (float) height;
            float scaleWidth;
            if (bmpHeight != height || bmpWidth != width) {
                scaleWidth = newWidth / (float) bmpWidth;
                float scaleHeight = newHeight / (float) bmpHeight;
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                }

                newHeight = scaleHeight * (float) bmpHeight;
                newWidth = scaleHeight * (float) bmpWidth;
            }
            return Bitmap.createScaledBitmap(bmpOrg, (int) newWidth, (int) newHeight, true);
        } catch (NullPointerException e) {
            return bmpOrg;
        }
    }

    // Making adapter for recycler view

    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

        /**
         * The context is used to build the editor intents and for the background check on tap.
         */
        Context context;
        String category;

        public FramesAdapter(Context context, String category) {
            this.context = context;
            this.category = category;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout gridLayout;
            ImageView gridImage;

            public MyViewHolder(View itemView) {
                super(itemView);
                gridLayout = itemView.findViewById(R.id.gridobjectlayout);
                gridImage = itemView.findViewById(R.id.gridimage);
            }
        }

        /**
         * Chooses the portrait or landscape item layout from isPortrait at creation time; distinct
         * view types per position keep holders from being shared between positions.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v;

            if (isPortrait) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.framerecyclerviewobjectportrait, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.framerecyclerviewobjectlandscape_, parent, false);
            }

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

            // Screen size in pixels; portrait cells are given half of each dimension.
            DisplayMetrics dm = getResources().getDisplayMetrics();

            @SuppressWarnings("SuspiciousNameCombination")
            int width = dm.widthPixels;   //pixels
            int height = dm.heightPixels; //pixels

            // if "categoryType" equal to frames

            if (categoryType.equals("frames")) {
                if (isPortrait) {
                    // The drawable name is prefix plus position + 1, so positions 0 to 19 map to
                    // names ending _1 to _20, matching getItemCount.
                    @SuppressLint("DiscouragedApi")
                    int resId = getResources().getIdentifier("portrait_frame_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivity.this).load(resId).into(holder.gridImage);

                    ViewGroup.LayoutParams params = holder.gridLayout.getLayoutParams();
                    // Example: on a 1080x1920 screen each portrait cell and image become 540x960.
                    params.height = height / 2;
                    params.width = width / 2;

                    holder.gridImage.getLayoutParams().height = height / 2;
                    holder.gridImage.getLayoutParams().width = width / 2;

                } else {
                    // Landscape items get no size override; their size comes from the landscape
                    // item layout.
                    @SuppressLint("DiscouragedApi")
                    int resId = getResources().getIdentifier("landscape_frame_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivity.this).load(resId).into(holder.gridImage);
                }

            } else {
                if (isPortrait) {
                    @SuppressLint("DiscouragedApi")
                    int resId = getResources().getIdentifier("portrait_bg_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivity.this).load(resId).into(holder.gridImage);

                    ViewGroup.LayoutParams params = holder.gridLayout.getLayoutParams();
                    params.height = height / 2;
                    params.width = width / 2;

                    holder.gridImage.getLayoutParams().height = height / 2;
                    holder.gridImage.getLayoutParams().width = width / 2;

                } else {
                    @SuppressLint("DiscouragedApi")
                    int resId = getResources().getIdentifier("landscape_bg_" + (position + 1), "drawable", getPackageName());
                    Glide.with(ImagesListActivity.this).load(resId).into(holder.gridImage);
                }
            }

            // Set again on every bind; it captures this bind's position for the extras.
            holder.gridImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stored in the activity field so onDestroy can dismiss it if the activity
                    // closes during the delay.
                    progressDialog = ProgressDialog.show(ImagesListActivity.this, "Please wait", "Image is processing");

                    // Created on the main thread, so the runnable runs there after 1500 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads categoryName as it is when the runnable runs, not when the tap
                            // happened. Both portrait names open PortraitActivity, landscape_frame
                            // opens Imageselection and landscape_bg opens LandscapeActivity; each
                            // passes the 1-based position and the category name.
                            switch (categoryName) {
                                case "portrait_frame":
                                    // Skips navigation when another app's activity is on top, but
                                    // the dialog is still dismissed below.
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent intent = new Intent(context, PortraitActivity.class);
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        // Brings an existing instance of the target activity to
                                        // the front instead of stacking a new one.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                    break;

                                case "portrait_bg":
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent intent = new Intent(context, PortraitActivity.class);
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                    break;

                                case "landscape_frame":
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent intent = new Intent(context, Imageselection.class);
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                    break;

                                case "landscape_bg":
                                    if (!isApplicationSentToBackground(context)) {
                                        Intent intent = new Intent(context, LandscapeActivity.class);
                                        intent.putExtra("position", position + 1);
                                        intent.putExtra("categoryname", categoryName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                    break;
                            }
                            // Runs after every branch, including when no case matches or
                            // navigation was skipped.
                            progressDialog.dismiss();
                        }
                    }, 1500);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the position itself, so the RecyclerView never reuses a holder from
            // one position at another.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Fixed at 20, so each drawable prefix needs resources numbered 1 to 20.
            return 20;
        }
    }
}
