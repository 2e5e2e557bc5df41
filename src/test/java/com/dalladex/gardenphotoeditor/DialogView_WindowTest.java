/*
 * A plain Activity hosts a StickerTextView and a DialogView_Window bound to it through
 * setUpdateText. The test works the AlertDialog that show() displays, through its edit field and
 * buttons.
 */
package com.dalladex.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dalladex.gardenphotoeditor.Stickercat.StickerTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The edit dialog opens with the sticker's words; OK writes the typed words, Cancel does not. */
@RunWith(RobolectricTestRunner.class)
public class DialogView_WindowTest {

    @Test
    public void okWritesTheTypedWordsAndCancelKeepsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerTextView sticker = new StickerTextView(activity);
        sticker.setText("Double tap to Edit");
        DialogView_Window window = new DialogView_Window(activity);
        window.setUpdateText(sticker);

        window.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text field is found by the platform id android.R.id.edit.
        EditText edit = dialog.findViewById(android.R.id.edit);
        assertEquals("Double tap to Edit", edit.getText().toString());
        edit.setText("Roses");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posts before the sticker is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Roses", sticker.getText());

        window.show();
        // dialog and edit are still the references from the first show, so this step relies on
        // show reusing that same dialog.
        edit.setText("Weeds");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Roses", sticker.getText());
    }
}
