package com.dalladex.gardenphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The modal "working" indicator the editors show while a picture is saved or handed to another
 * screen. Only one is shown at a time.
 */
public class CustomProgressbar_loading {
    private static Dialog dialog;

    public static void showProgressBar(Context context, boolean cancelable) {
        hideProgressBar();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /** Closes the indicator; does nothing when none is shown. */
    public static void hideProgressBar() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
