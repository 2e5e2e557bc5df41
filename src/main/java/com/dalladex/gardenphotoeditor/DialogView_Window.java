package com.dalladex.gardenphotoeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalladex.gardenphotoeditor.Stickercat.StickerTextView;

/**
 * The dialog that edits a text sticker's words. It opens with the sticker's words in an
 * EditText; OK writes the typed words into the sticker, Cancel leaves them as they were.
 */
public class DialogView_Window {
    private final AlertDialog dialog;
    private final EditText editText;
    private StickerTextView sticker;

    public DialogView_Window(Context context) {
        editText = new EditText(context);
        editText.setId(android.R.id.edit);
        dialog = new AlertDialog.Builder(context)
                .setTitle("Edit text")
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (sticker != null) sticker.setText(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** The sticker the next show() edits. */
    public void setUpdateText(StickerTextView sticker) {
        this.sticker = sticker;
    }

    public void show() {
        if (sticker != null) {
            editText.setText(sticker.getText());
            editText.selectAll();
        }
        dialog.show();
    }
}
