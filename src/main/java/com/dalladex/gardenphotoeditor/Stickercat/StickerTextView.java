package com.dalladex.gardenphotoeditor.Stickercat;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The text sticker: a StickerView showing a TextView, with the font, colour, shadow, size,
 * alignment and underline that the text toolbar sets. The getters return what the setters took,
 * so the toolbar can be re-synced from the sticker.
 */
public class StickerTextView extends StickerView {

    /** Smallest size drawn, so a text set to size 0 stays visible. */
    private static final float MIN_DRAWN_SIZE_SP = 12f;

    private final TextView text;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean bold;
    private int shadowColor, shadowWidth;
    private int alignment = 2;
    private float textSize;

    public StickerTextView(Context context) {
        super(context, new TextView(context));
        text = (TextView) content;
        text.setGravity(Gravity.CENTER);
        setTextSize(24f);
    }

    public void setText(String words) {
        text.setText(words);
    }

    public String getText() {
        return text.getText().toString();
    }

    /** Applies the face with style 0 (normal) or 1 (bold); the face itself is kept unbolded. */
    public void setFontFace(Typeface typeface, int style) {
        this.typeface = typeface;
        bold = style == Typeface.BOLD;
        text.setTypeface(typeface, style);
    }

    public Typeface getFontType() {
        return typeface;
    }

    public Typeface getTypefaceFonts() {
        return typeface;
    }

    /** True while bold. */
    public boolean isBold() {
        return bold;
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    /** Shadow colour and radius in px; radius 0 means no shadow. */
    public void setShadowColor(int color, int width) {
        shadowColor = color;
        shadowWidth = width;
        text.setShadowLayer(width, 0, 0, color);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    /** Size in sp. It is drawn at no less than MIN_DRAWN_SIZE_SP; the getter returns it as given. */
    public void setTextSize(float size) {
        textSize = size;
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(size, MIN_DRAWN_SIZE_SP));
    }

    public float getTextSize() {
        return textSize;
    }

    /** Stored for the toolbar: 1 left, 2 centre, 3 right. */
    public void setAllignmentIntValue(int value) {
        alignment = value;
    }

    public int getAllignmentIntValue() {
        return alignment;
    }

    /** Sets the horizontal gravity; the text stays centred vertically unless told otherwise. */
    public void setText_Allignment(int gravity) {
        boolean vertical = (gravity & Gravity.VERTICAL_GRAVITY_MASK) != 0;
        text.setGravity(vertical ? gravity : gravity | Gravity.CENTER_VERTICAL);
    }

    /** Underlines the text; the button is the toolbar's, which tints itself. */
    public void setUnderline(ImageButton button) {
        text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void removeUnderline() {
        text.setPaintFlags(text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /** 0 while underlined, 1 otherwise (the toolbar tints its underline button on 0). */
    public int getUnderlineFind() {
        return (text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0 ? 0 : 1;
    }
}
