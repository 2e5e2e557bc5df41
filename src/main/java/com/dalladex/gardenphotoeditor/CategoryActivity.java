/*
 * Shows a two-column grid of twenty drawable thumbnails for one of four categories, chosen by the
 * "categoryname" intent extra, and opens an editor activity when a thumbnail is tapped while
 * online. Some fixed positions in each category carry a lock overlay until a rewarded ad is
 * watched. Tapping a lock records the category prefix and the 1-based item number in fields, then
 * shows the preview panel. watchAd then shows a loaded rewarded ad, and on reward writes a true
 * flag under prefix+number in the "Button_Points_Wallpaper" preferences and rebinds the adapter.
 * Banner and rewarded ads load only when the stored consent flag is true.
 */
package com.dalladex.gardenphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.gardenphotoeditor.Ads.AdmobConsent;
import com.dalladex.gardenphotoeditor.databinding.ActivityCategoryBinding;
import com.dalladex.gardenphotoeditor.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;

/**
 * The four inner adapters are non-static inner classes, so they read and write this activity's
 * category strings, prefix fields, selected numbers, screen size and binding directly.
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * Read from the launching intent; it must be one of the four category strings, because both
     * onCreate and the reward handlers in watchAd switch on it to pick the adapter and the
     * selected number.
     */
    String categoryName;
    ActivityCategoryBinding binding;
    GridLayoutManager gridLayoutManager;

    /**
     * Each ad is filled by its load callback and reset to null on load failure, after it is
     * dismissed, after it fails to show, and in onDestroy; watchAd only shows an ad that is
     * non-null here.
     */
    RewardedAd saveRewardAd;
    RewardedAd shareRewardAd;

    /**
     * Each category string serves two roles: it is the drawable name prefix (for example
     * "portrait_frame_3") and, with "_" added, the preference key prefix; the matching prefix
     * fields stay empty until that category's lock button is tapped.
     */
    String portraitFrameCategory="portrait_frame";
    String portraitFramePrefix="";
    String portraitBgCategory="portrait_bg";
    String portraitBgPrefix="";
    String landscapeFrameCategory="landscape_frame";
    String landscapeFramePrefix="";
    String landscapeBgCategory="landscape_bg";
    String landscapeBgPrefix="";

    PotraitFramesAdapter portraitFramesAdapter;
    PotraitBgAdapter portraitBgAdapter;
    LandscapeFramesAdapter landscapeFramesAdapter;
    LandscapeBgAdapter landscapeBgAdapter;

    /**
     * Raw pixel size of the display, filled in onCreate before any adapter is built, since the
     * adapters size their tiles from it.
     */
    int screenWidth,screenHeight;
    /**
     * 1-based item numbers of the last tapped lock in each category, left at 0 until a lock button
     * sets them; the reward handlers pass them to StoreButtonValues.
     */
    int selectedPortraitFrame=0;
    int selectedPortraitBg=0;
    int selectedLandscapeFrame=0;
    int selectedLandscapeBg=0;

    /**
     * Both stay null unless consent was true in onCreate, which is why onDestroy checks adView
     * before destroying it.
     */
    LinearLayout adContainer;
    AdView adView;

    /**
     * Converts the window width from pixels to density-independent units, because the adaptive
     * banner API takes its width in dp; for example 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Expects adView to already have its ad unit id and be attached to adContainer, as onCreate
     * arranges before calling this.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Builds the key as prefix plus number, for example "portrait_frame_" and 4 give
     * "portrait_frame_4", and reads it from the same preferences file StoreButtonValues writes to;
     * a key never written reads as false.
     */
    public boolean GetButtonPoints(int index,String prefix){
        String btn_true=prefix+index;
        SharedPreferences pref = getSharedPreferences("Button_Points_Wallpaper", 0);
        // Boolean.parseBoolean(null) yields false, so false is the default passed to getBoolean.
        boolean ishidebutton = Boolean.parseBoolean(null);
        ishidebutton = pref.getBoolean(btn_true, ishidebutton);
        return ishidebutton;
    }
    /**
     * Uses the same key scheme and preferences file as GetButtonPoints, so both return the same
     * value for equal arguments.
     */
    public boolean GetButtonPointsTraditional(int index,String prefix){
        String btn_true=prefix+index;
        SharedPreferences pref = getSharedPreferences("Button_Points_Wallpaper", 0);
        boolean ishidebutton = Boolean.parseBoolean(null);
        ishidebutton = pref.getBoolean(btn_true, ishidebutton);
        return ishidebutton;
    }
    String buttonKey;
    /**
     * Picks the prefix field for the current category, which the lock button click has set to
     * category plus "_", so the written key matches the one GetButtonPoints reads in
     * onBindViewHolder; a lock tap must therefore come before the reward.
     */
    public void StoreButtonValues(int index) {

        switch (categoryName){
            case "portrait_frame":
            {
                buttonKey=portraitFramePrefix+index;
            }
            break;
            case "portrait_bg":
            {
                buttonKey=portraitBgPrefix+index;
            }
            break;
            case "landscape_frame":
            {
                buttonKey=landscapeFramePrefix+index;
            }
            break;
            case "landscape_bg":
            {
                buttonKey=landscapeBgPrefix+index;
            }
            break;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("Button_Points_Wallpaper", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(buttonKey, true);
        // apply queues the write asynchronously, and commit then writes the same edit
        // synchronously on the calling thread.
        editor.apply();
        editor.commit();
    }

    /**
     * Always uses portraitBgPrefix, whatever the current category, and writes true under that
     * prefix plus the number.
     */
    public void StoreButtonValuesTraditional(int index) {

        String buttonKey=portraitBgPrefix+index;

        SharedPreferences sharedPreferences = getSharedPreferences("Button_Points_Wallpaper", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(buttonKey, true);
        editor.apply();
        editor.commit();
    }

    /**
     * Any exception from reading the cache directory or from deleting it is caught and ignored, so
     * callers get no failure signal.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes depth-first: each child, recursively, then the directory itself, because a non-empty
     * directory cannot be deleted; the first child that fails to delete stops the walk with false
     * and leaves the remaining files in place. A null path, or one that is neither a file nor a
     * directory, returns false.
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
     * Only requests finalization and collection; the runtime decides whether and when either
     * actually runs.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
     * state, and false when the service or its network list is null or no network is connected.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Loads asynchronously with the save ad unit id; saveRewardAd stays as it was until the
     * callback runs, so calling watchAd right away may still find it null.
     */
    public void loadrewardAd1(Context context)
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, getResources().getString(R.string.reward_adSave),adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                saveRewardAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                saveRewardAd = rewardedAd;
            }
        });
    }
    /**
     * Same flow as loadrewardAd1, using the share ad unit id and filling shareRewardAd.
     */
    public void loadrewardAd2(Context context)
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, getResources().getString(R.string.reward_adShare),adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                shareRewardAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                shareRewardAd = rewardedAd;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AdmobConsent.sharedPreferences_consent != null) {
            Boolean value = AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView, because a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Data binding inflates activity_category and sets it as the content view, exposing the
        // grid, the lock preview panel and the buttons used below.
        binding=DataBindingUtil.setContentView(this,R.layout.activity_category);
        // A missing extra leaves this null, and the switch below then throws a
        // NullPointerException, so every caller must pass "categoryname".
        categoryName=getIntent().getStringExtra("categoryname");

        // Ads load only when the static consent preferences exist and hold true; if they exist but
        // hold false, neither the banner nor any rewarded ad is requested.
        if (AdmobConsent.sharedPreferences_consent != null) {
            Boolean value = AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);
            if (value){

                adContainer = findViewById(R.id.adViewContainer);
                adView = new AdView(this);
                adView.setAdUnitId(getString(R.string.bannerad_1));
                adContainer.addView(adView);

                loadBanner();

                loadrewardAd1(CategoryActivity.this);
                loadrewardAd2(CategoryActivity.this);
            }

        } else {
            // When the consent preferences are not set yet, an AdmobConsent is created for this
            // activity and nothing here loads ads.
            new AdmobConsent(CategoryActivity.this);
       }


        // Read before the switch so the adapters get the screen size at construction.
        DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;

        // Each branch sets the title and a two-column grid with an adapter whose tiles are half
        // the screen in each direction; for example, a 1080 by 2340 screen gives 540 by 1170
        // tiles. An unknown category leaves the grid without an adapter.
        switch (categoryName){
            case "portrait_frame":
            {
                binding.cattypeText.setText("Frames");

                portraitFramesAdapter=new PotraitFramesAdapter(CategoryActivity.this,screenWidth/2,screenHeight/2);
                gridLayoutManager=new GridLayoutManager(CategoryActivity.this,2);
                binding.categoryrecyclerview.setLayoutManager(gridLayoutManager);
                binding.categoryrecyclerview.setHasFixedSize(true);
                binding.categoryrecyclerview.setAdapter(portraitFramesAdapter);
            }
            break;
            case "portrait_bg":
            {
                binding.cattypeText.setText("Backgrounds");
                portraitBgAdapter=new PotraitBgAdapter(CategoryActivity.this,screenWidth/2,screenHeight/2);
                gridLayoutManager=new GridLayoutManager(CategoryActivity.this,2);
                binding.categoryrecyclerview.setLayoutManager(gridLayoutManager);
                binding.categoryrecyclerview.setHasFixedSize(true);
                binding.categoryrecyclerview.setAdapter(portraitBgAdapter);
            }
            break;
            case "landscape_frame":
            {
                binding.cattypeText.setText("Frames");
                landscapeFramesAdapter=new LandscapeFramesAdapter(CategoryActivity.this,screenWidth/2,screenHeight/2);
                gridLayoutManager=new GridLayoutManager(CategoryActivity.this,2);
                binding.categoryrecyclerview.setLayoutManager(gridLayoutManager);
                binding.categoryrecyclerview.setHasFixedSize(true);
                binding.categoryrecyclerview.setAdapter(landscapeFramesAdapter);
            }
            break;
            case "landscape_bg":
            {
                binding.cattypeText.setText("Backgrounds");
                landscapeBgAdapter=new LandscapeBgAdapter(CategoryActivity.this,screenWidth/2,screenHeight/2);
                gridLayoutManager=new GridLayoutManager(CategoryActivity.this,2);
                binding.categoryrecyclerview.setLayoutManager(gridLayoutManager);
                binding.categoryrecyclerview.setHasFixedSize(true);
                binding.categoryrecyclerview.setAdapter(landscapeBgAdapter);
            }
            break;
        }

        // Starts the pulse animation once on the lock view inside the preview panel.
        binding.lockanimation.startAnimation(AnimationUtils.loadAnimation(CategoryActivity.this,R.anim.heartpulseanimation));

        // Calls the superclass back handling directly, which skips this class's onBackPressed
        // override.
        binding.backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CategoryActivity.super.onBackPressed();
            }
        });

        // Both the remove button and the panel's own layout hide the preview panel without
        // unlocking anything.
        binding.removepro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.prolayout.setVisibility(View.GONE);
            }
        });
        binding.removeprolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.prolayout.setVisibility(View.GONE);
            }
        });
        // Runs the ad only when online and consent is true; the same internet message shows when
        // offline or when consent is false, and a missing consent store creates an AdmobConsent
        // instead.
        binding.watchad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    if (AdmobConsent.sharedPreferences_consent != null) {
                        Boolean value = AdmobConsent.sharedPreferences_consent.getBoolean("consent", false);
                        if (value) {
                            watchAd();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please try to connect the internet", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        new AdmobConsent(CategoryActivity.this);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), "Please try to connect the internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Releases the banner and the rewarded ad references, empties the root layout, then wipes the
     * app cache directory, so every cached file, including any image disk cache kept there, is
     * gone the next time this screen opens.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null)
        {
            adView.destroy();
        }

        saveRewardAd=null;
        shareRewardAd=null;

        // Expects the view with id main to be a RelativeLayout; any other type makes this cast
        // throw ClassCastException.
        RelativeLayout relative_layout_to_clear_from_ram = (RelativeLayout)findViewById(R.id.main);
        relative_layout_to_clear_from_ram.removeAllViews();

        freeMemory();
        deleteCache(CategoryActivity.this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Serves twenty portrait frame drawables named "portrait_frame_1" to "portrait_frame_20",
     * locks a fixed subset of them, and opens PortraitActivity for a tapped item.
     */
    public class PotraitFramesAdapter extends RecyclerView.Adapter<PotraitFramesAdapter.MyViewHolder1> {
        Context context;
        int itemWidth,itemHeight;
        public PotraitFramesAdapter(Context context, int itwidth,  int itheight){
            this.context=context;
            this.itemWidth=itwidth;
            this.itemHeight=itheight;
        }

        /**
         * Returning the position makes every item its own view type, so a holder is never reused
         * for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fixed at twenty, so drawables numbered 1 to 20 must exist for each category.
         */
        @Override
        public int getItemCount() {
            return 20;
        }
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {

            // Forces the tile to the size given to the constructor, overriding the inflated
            // layout's size.
            holder.itemRoot.getLayoutParams().width=itemWidth;
            holder.itemRoot.getLayoutParams().height=itemHeight;

            // Position is 0-based while drawable names are 1-based, so position 0 looks up
            // "portrait_frame_1"; getIdentifier returns 0 when no such drawable exists.
            int resourceId=getApplicationContext().getResources().getIdentifier(portraitFrameCategory+"_"+(position+1),"drawable",getApplicationContext().getPackageName());
            // override caps the decode at the tile size, and thumbnail(0.1f) shows a tenth-size
            // version while the full image loads.
            Glide.with(CategoryActivity.this).load(resourceId).override(itemWidth,itemHeight).thumbnail(0.1f).into(holder.itemImage);

            // These items stay locked until a rewarded ad unlocks them
            boolean isTrue=false;
            // Item numbers 1, 4, 5, 6, 8, 9, 12, 13, 17 and 18 are lockable; for example position
            // 3 is item 4, locked until the key "portrait_frame_4" is true. All other items always
            // hide the lock.
            if((position+1==1)||(position+1==4)||(position+1==5)||(position+1==6)||(position+1==8)||(position+1==9)||(position+1==12)||(position+1==13)||(position+1==17)||(position+1==18)) {
                // If the preference read throws, isTrue stays false and the item stays locked.
                try{
                    isTrue=GetButtonPoints(position+1,portraitFrameCategory+"_");
                }
                catch(Exception ex){}
                if(isTrue){
                    holder.lockLayout.setVisibility(View.GONE);
                }
                else {
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.lockLayout.setVisibility(View.GONE);
            }

            // Records the category prefix and this 1-based number for watchAd's reward handler,
            // then opens the preview panel showing this item at a quarter of the tile size.
            holder.lockButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onClick(View v) {
                    portraitFramePrefix=portraitFrameCategory+"_";
                    selectedPortraitFrame=position+1;
                    int previewResourceId = getResources().getIdentifier(portraitFrameCategory+"_"+(position+1), "drawable", getPackageName());
                    Glide.with(CategoryActivity.this).load(previewResourceId).override(itemWidth/2,itemHeight/2).into(binding.lockimageV);
                    binding.prolayout.setVisibility(View.VISIBLE);
                }
            });

            // The editor gets the 0-based position plus the category string, and only starts when
            // a network is connected.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConnectingToInternet())
                    {
                        Intent intent = new Intent(CategoryActivity.this, PortraitActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("categoryname",portraitFrameCategory);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(context, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the layout params are built for it.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolltemplateslayout_1,  parent, false);
            return new MyViewHolder1( view);
        }
        /**
         * Holds the tile root, whose size onBindViewHolder sets, the image, the lock overlay and
         * the lock button from scrolltemplateslayout_1.
         */
        public class MyViewHolder1 extends RecyclerView.ViewHolder {
            RelativeLayout itemRoot;
            ImageView itemImage;
            RelativeLayout lockLayout;

            ImageButton lockButton;
            public MyViewHolder1(View view) {
                super(view);

                itemRoot=view.findViewById(R.id.cat_root);
                itemImage=view.findViewById(R.id.itemImage);
                lockLayout=view.findViewById(R.id.locklayout);
                lockButton=view.findViewById(R.id.lockbutton);
            }
        }
    }
    /**
     * Same flow as PotraitFramesAdapter for "portrait_bg_" drawables, with its own locked set, and
     * it also opens PortraitActivity.
     */
    public class PotraitBgAdapter extends RecyclerView.Adapter<PotraitBgAdapter.MyViewHolder1> {
        Context context;
        int itemWidth,itemHeight;
        public PotraitBgAdapter(Context context, int itwidth,  int itheight){
            this.context=context;
            this.itemWidth=itwidth;
            this.itemHeight=itheight;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 20;
        }
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {

            holder.itemRoot.getLayoutParams().width=itemWidth;
            holder.itemRoot.getLayoutParams().height=itemHeight;

            int resourceId=getApplicationContext().getResources().getIdentifier(portraitBgCategory+"_"+(position+1),"drawable",getApplicationContext().getPackageName());
            Glide.with(CategoryActivity.this).load(resourceId).override(itemWidth,itemHeight).thumbnail(0.1f).into(holder.itemImage);

            boolean isTrue=false;
            // Item numbers 1, 4, 7, 9, 12, 16, 19 and 20 are lockable; the others always hide the
            // lock.
            if((position+1==1)||(position+1==4)||(position+1==7)||(position+1==9)||(position+1==12)||(position+1==16)||(position+1==19)||(position+1==20)) {
                try{
                    isTrue=GetButtonPoints(position+1,portraitBgCategory+"_");
                }
                catch(Exception ex){}
                if(isTrue){
                    holder.lockLayout.setVisibility(View.GONE);
                }
                else {
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.lockLayout.setVisibility(View.GONE);
            }

            holder.lockButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onClick(View v) {
                    // Sets the portrait background prefix and number that StoreButtonValues and
                    // the reward handler read for this category.
                    portraitBgPrefix=portraitBgCategory+"_";
                    selectedPortraitBg=position+1;
                    int previewResourceId = getResources().getIdentifier(portraitBgCategory+"_"+(position+1), "drawable", getPackageName());
                    Glide.with(CategoryActivity.this).load(previewResourceId).override(itemWidth/2,itemHeight/2).into(binding.lockimageV);
                    binding.prolayout.setVisibility(View.VISIBLE);
                }
            });

            // Passes portraitBgCategory so the editor can tell backgrounds from frames at the same
            // position.
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConnectingToInternet())
                    {
                        Intent intent = new Intent(CategoryActivity.this, PortraitActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("categoryname", portraitBgCategory);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(context, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolltemplateslayout_1,  parent, false);
            return new MyViewHolder1( view);
        }
        public class MyViewHolder1 extends RecyclerView.ViewHolder {
            RelativeLayout itemRoot;
            ImageView itemImage;
            RelativeLayout lockLayout;

            ImageButton lockButton;
            public MyViewHolder1(View view) {
                super(view);

                itemRoot=view.findViewById(R.id.cat_root);
                itemImage=view.findViewById(R.id.itemImage);
                lockLayout=view.findViewById(R.id.locklayout);
                lockButton=view.findViewById(R.id.lockbutton);
            }
        }
    }
    /**
     * Serves "landscape_frame_" drawables in wider-than-tall tiles, locks a fixed subset, and
     * opens Imageselection for a tapped item.
     */
    public class LandscapeFramesAdapter extends RecyclerView.Adapter<LandscapeFramesAdapter.MyViewHolder1> {
        Context context;
        int itemWidth,itemHeight;
        public LandscapeFramesAdapter(Context context, int itwidth,  int itheight){
            this.context=context;
            this.itemWidth=itwidth;
            this.itemHeight=itheight;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemCount() {
            return 20;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {

            holder.itemRoot.getLayoutParams().width=itemWidth;
            holder.itemRoot.getLayoutParams().height=itemHeight;

            // These values replace the constructor's sizes: tiles become half the screen width
            // wide and a third of it high, for example 540 by 360 on a 1080-wide screen.
            holder.itemRoot.getLayoutParams().width=screenWidth/2;
            holder.itemRoot.getLayoutParams().height=screenWidth/3;


            int resourceId=getResources().getIdentifier(landscapeFrameCategory+"_"+(position+1),"drawable",getPackageName());

            // Requests a square bound of half the screen width, and the AT_MOST downsample
            // strategy keeps the decoded bitmap no larger than that request.
            Glide.with(CategoryActivity.this).load(resourceId).override(screenWidth/2,screenWidth/2).apply(new RequestOptions().downsample(DownsampleStrategy.AT_MOST)).into(holder.itemImage);

            boolean isTrue=false;
            // Item numbers 1, 3, 5, 8, 9, 12, 14, 15 and 19 are lockable; the others always hide
            // the lock.
            if((position+1==1)||(position+1==3)||(position+1==5)||(position+1==12)||(position+1==19)||(position+1==8)
                    ||(position+1==9)||(position+1==14)||(position+1==15))
            {
                try{
                    isTrue=GetButtonPoints(position+1,landscapeFrameCategory+"_");
                }
                catch(Exception ex){}
                if(isTrue){
                    holder.lockLayout.setVisibility(View.GONE);
                }
                else {
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.lockLayout.setVisibility(View.GONE);
            }

            holder.lockButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onClick(View v) {

                    landscapeFramePrefix=landscapeFrameCategory+"_";
                    selectedLandscapeFrame=position+1;
                    int previewResourceId = getResources().getIdentifier(landscapeFrameCategory+"_"+(position+1), "drawable", getPackageName());
                    // The preview size still comes from the constructor's itemWidth and
                    // itemHeight, a quarter of the screen size, not from the landscape tile size
                    // set above.
                    Glide.with(CategoryActivity.this).load(previewResourceId).override(itemWidth/2,itemHeight/2).into(binding.lockimageV);
                    binding.prolayout.setVisibility(View.VISIBLE);
                }
            });

            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConnectingToInternet())
                    {
                        // Landscape frames go to Imageselection rather than an editor, with the
                        // 0-based position and the category.
                        Intent intent = new Intent(CategoryActivity.this, Imageselection.class);
                        intent.putExtra("position", position);
                        intent.putExtra("categoryname", landscapeFrameCategory);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(context, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolltemplateslayout_1,  parent, false);
            return new MyViewHolder1( view);
        }
        public class MyViewHolder1 extends RecyclerView.ViewHolder {
            RelativeLayout itemRoot;
            ImageView itemImage;
            RelativeLayout lockLayout;

            ImageButton lockButton;
            public MyViewHolder1(View view) {
                super(view);

                itemRoot=view.findViewById(R.id.cat_root);
                itemImage=view.findViewById(R.id.itemImage);
                lockLayout=view.findViewById(R.id.locklayout);
                lockButton=view.findViewById(R.id.lockbutton);
            }
        }
    }
    /**
     * Serves "landscape_bg_" drawables in the same wide tiles as LandscapeFramesAdapter and opens
     * LandscapeActivity for a tapped item.
     */
    public class LandscapeBgAdapter extends RecyclerView.Adapter<LandscapeBgAdapter.MyViewHolder1> {
        Context context;
        int itemWidth,itemHeight;
        public LandscapeBgAdapter(Context context, int itwidth,  int itheight){
            this.context=context;
            this.itemWidth=itwidth;
            this.itemHeight=itheight;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemCount() {
            return 20;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder1 holder, int position) {

            // Only the landscape size is set here, half the screen width by a third of it;
            // itemWidth and itemHeight are used only for the lock preview.
            holder.itemRoot.getLayoutParams().width=screenWidth/2;
            holder.itemRoot.getLayoutParams().height=screenWidth/3;

            int resourceId=getResources().getIdentifier(landscapeBgCategory+"_"+(position+1),"drawable",getPackageName());
            Glide.with(CategoryActivity.this).load(resourceId).override(screenWidth/2,screenWidth/2).apply(new RequestOptions().downsample(DownsampleStrategy.AT_MOST)).into(holder.itemImage);

            boolean isTrue=false;
            // Item numbers 2, 3, 5, 10, 13, 14, 17 and 20 are lockable; the others always hide the
            // lock.
            if((position+1==2)||(position+1==3)||(position+1==5)||(position+1==10)||(position+1==17)
                    ||(position+1==20)||(position+1==13)||(position+1==14))
            {
                try{
                    isTrue=GetButtonPoints(position+1,landscapeBgCategory+"_");
                }
                catch(Exception ex){}
                if(isTrue){
                    holder.lockLayout.setVisibility(View.GONE);
                }
                else {
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.lockLayout.setVisibility(View.GONE);
            }

            holder.lockButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onClick(View v) {
                    landscapeBgPrefix=landscapeBgCategory+"_";
                    selectedLandscapeBg=position+1;
                    int previewResourceId = getResources().getIdentifier(landscapeBgCategory+"_"+(position+1), "drawable", getPackageName());
                    Glide.with(CategoryActivity.this).load(previewResourceId).override(itemWidth/2,itemHeight/2).into(binding.lockimageV);
                    binding.prolayout.setVisibility(View.VISIBLE);
                }
            });

            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConnectingToInternet())
                    {
                        // Landscape backgrounds open LandscapeActivity with the 0-based position
                        // and the category.
                        Intent intent = new Intent(CategoryActivity.this, LandscapeActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("categoryname", landscapeBgCategory);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(context, "Please connect to the internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolltemplateslayout_1,  parent, false);
            return new MyViewHolder1( view);
        }
        public class MyViewHolder1 extends RecyclerView.ViewHolder {
            RelativeLayout itemRoot;
            ImageView itemImage;
            RelativeLayout lockLayout;

            ImageButton lockButton;
            public MyViewHolder1(View view) {
                super(view);

                itemRoot=view.findViewById(R.id.cat_root);
                itemImage=view.findViewById(R.id.itemImage);
                lockLayout=view.findViewById(R.id.locklayout);
                lockButton=view.findViewById(R.id.lockbutton);
            }
        }
    }

    // Shows the save reward ad first, falls back to the share reward ad
    public void watchAd() {
        // The reward handlers read the selected number of the current category, so a lock button
        // must have been tapped first, or the number is still 0.
        if(saveRewardAd!=null){
            // The shared flag is raised while a rewarded ad is on screen and lowered when it is
            // dismissed or fails to show.
            ConstantValues.mIntersterialAd_showing=true;
            saveRewardAd.show(CategoryActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // On reward, hides the panel, stores the unlock key for the last tapped item,
                    // and notifies the adapter so onBindViewHolder reruns, reads the new true flag
                    // and hides that item's lock.
                    binding.prolayout.setVisibility(View.GONE);
                    switch (categoryName)
                    {
                        case "portrait_frame":
                        {
                            StoreButtonValues(selectedPortraitFrame);
                            portraitFramesAdapter.notifyDataSetChanged();
                        }
                        break;
                        case "portrait_bg":
                        {
                            StoreButtonValues(selectedPortraitBg);
                            portraitBgAdapter.notifyDataSetChanged();
                        }
                        break;
                        case "landscape_frame":
                        {
                            StoreButtonValues(selectedLandscapeFrame);
                            landscapeFramesAdapter.notifyDataSetChanged();
                        }
                        break;
                        case "landscape_bg":
                        {
                            StoreButtonValues(selectedLandscapeBg);
                            landscapeBgAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            });
            // The content callback is attached right after show and handles the end of the ad: the
            // used ad is cleared and a new one is requested.
            saveRewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    saveRewardAd=null;
                    ConstantValues.mIntersterialAd_showing=false;
                    loadrewardAd1(CategoryActivity.this);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    saveRewardAd=null;
                    loadrewardAd1(CategoryActivity.this);
                    ConstantValues.mIntersterialAd_showing=false;
                    Toast.makeText(CategoryActivity.this, "There is no ad,please try later", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else if(shareRewardAd!=null){
            // Shown only when no save ad is loaded; the reward handler is the same, so either ad
            // unlocks the selected item.
            ConstantValues.mIntersterialAd_showing=true;
            shareRewardAd.show(CategoryActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    binding.prolayout.setVisibility(View.GONE);
                    switch (categoryName)
                    {
                        case "portrait_frame":
                        {
                            StoreButtonValues(selectedPortraitFrame);
                            portraitFramesAdapter.notifyDataSetChanged();
                        }
                        break;
                        case "portrait_bg":
                        {
                            StoreButtonValues(selectedPortraitBg);
                            portraitBgAdapter.notifyDataSetChanged();
                        }
                        break;
                        case "landscape_frame":
                        {
                            StoreButtonValues(selectedLandscapeFrame);
                            landscapeFramesAdapter.notifyDataSetChanged();
                        }
                        break;
                        case "landscape_bg":
                        {
                            StoreButtonValues(selectedLandscapeBg);
                            landscapeBgAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            });
            shareRewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clears and reloads only the share ad, leaving any loaded save ad in place.
                    shareRewardAd=null;
                    loadrewardAd2(CategoryActivity.this);
                    ConstantValues.mIntersterialAd_showing=false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    shareRewardAd=null;
                    loadrewardAd2(CategoryActivity.this);
                    ConstantValues.mIntersterialAd_showing=false;
                    Toast.makeText(CategoryActivity.this, "There is no ad,please try later", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // With neither ad loaded, both are requested again so a later tap may find one, and
            // the user is asked to retry.
            loadrewardAd1(CategoryActivity.this);
            loadrewardAd2(CategoryActivity.this);
            Toast.makeText(CategoryActivity.this, "There is no ad,please try later", Toast.LENGTH_SHORT).show();
        }
    }
}
