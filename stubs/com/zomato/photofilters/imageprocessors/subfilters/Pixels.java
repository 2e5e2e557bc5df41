package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

/**
 * Part of the photofilters stand-in (the library is served by no registry): reads and writes a
 * bitmap's ARGB pixels in one pass each, and clamps channel values.
 */
final class Pixels {
    private Pixels() {
    }

    static int[] read(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    static void write(Bitmap bitmap, int[] pixels) {
        int width = bitmap.getWidth();
        bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
    }

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** Packs the kept alpha and three channel values (clamped) into one ARGB int. */
    static int argb(int pixel, int red, int green, int blue) {
        return (pixel & 0xFF000000) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }
}
