/*
 * Wraps an inflated activity_category root and finds each view once by id in the constructor, so
 * callers use fields instead of repeated lookups. A field is null when the layout has no view with
 * its id.
 */
package com.dalladex.gardenphotoeditor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.gardenphotoeditor.R;

/**
 * The binding of layout activity_category, as the data-binding generator would make it: one
 * field for each view the screen uses.
 */
public class ActivityCategoryBinding {
    private final RelativeLayout rootView;
    public final ImageButton backbutton;
    public final TextView cattypeText;
    public final RecyclerView categoryrecyclerview;
    public final ImageView lockanimation;
    public final ImageView lockimageV;
    public final RelativeLayout prolayout;
    public final ImageButton removepro;
    public final RelativeLayout removeprolayout;
    public final Button watchad;

    /**
     * The only constructor is private; instances come from bind.
     */
    private ActivityCategoryBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        backbutton = rootView.findViewById(R.id.backbutton);
        cattypeText = rootView.findViewById(R.id.cattypeText);
        categoryrecyclerview = rootView.findViewById(R.id.categoryrecyclerview);
        lockanimation = rootView.findViewById(R.id.lockanimation);
        lockimageV = rootView.findViewById(R.id.lockimageV);
        prolayout = rootView.findViewById(R.id.prolayout);
        removepro = rootView.findViewById(R.id.removepro);
        removeprolayout = rootView.findViewById(R.id.removeprolayout);
        watchad = rootView.findViewById(R.id.watchad);
    }

    /**
     * The root here is the view passed to bind, which the activity hands to setContentView.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The cast needs the layout's root RelativeLayout; any other view type throws
     * ClassCastException.
     */
    public static ActivityCategoryBinding bind(View rootView) {
        return new ActivityCategoryBinding((RelativeLayout) rootView);
    }
}
