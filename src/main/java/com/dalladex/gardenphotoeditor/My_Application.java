/*
 * Keeps two static values reachable app-wide: a category string and an activity reference.
 */
package com.dalladex.gardenphotoeditor;

import android.app.Application;

public class My_Application extends Application {
    public static String cat_val_name ="landscapebg";
    public static StickerAndTextViewActivity img_effect;


}
