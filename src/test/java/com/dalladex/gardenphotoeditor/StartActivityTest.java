/*
 * Taps each of the four kind buttons on StartActivity and checks that it starts CategoryActivity
 * with the matching categoryname, then opens that intent and counts the template grid.
 */
package com.dalladex.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachKindOpensCategoryActivityWithItsTwentyTemplates() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // buttons and kinds are parallel arrays: index i pairs a button with the kind it must
        // send.
        int[] buttons = {R.id.portrait_frame, R.id.portrait_bg, R.id.landscape_frame, R.id.landscape_bg};
        String[] kinds = {"portrait_frame", "portrait_bg", "landscape_frame", "landscape_bg"};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            // The same StartActivity is reused; each getNextStartedActivity takes the start made
            // by the click just before.
            Intent next = shadowOf(start).getNextStartedActivity();
            assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(kinds[i], next.getStringExtra("categoryname"));

            // Every kind must offer 20 templates through the grid's adapter.
            CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
            RecyclerView grid = category.findViewById(R.id.categoryrecyclerview);
            assertEquals(20, grid.getAdapter().getItemCount());
        }
    }
}
