package com.dalladex.gardenphotoeditor;

import android.widget.ImageButton;

/**
 * Values the text screen shares for the life of the process: its add-text (a) and save (b)
 * buttons, and the size of the picture being decorated.
 */
public class SlideApplication {
    public static ImageButton a, b;
    public static int width, height;
}
