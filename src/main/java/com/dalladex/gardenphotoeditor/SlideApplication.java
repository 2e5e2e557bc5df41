package com.dalladex.gardenphotoeditor;

import android.widget.ImageButton;

/**
 * Values the text screen shares for the life of the process: its add-text and save buttons, and
 * the size of the picture being decorated.
 */
public class SlideApplication {
    public static ImageButton addTextButton, saveButton;
    public static int width, height;
}
