package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for com.commit451.nativestackblur.NativeStackBlur (a native stack blur library that no
 * registry serves), done in Java: two box-blur passes per axis, each of half the radius, which
 * together give the triangle (stack) kernel of the given radius in O(width * height) time. The
 * edge pixels are repeated beyond the border; all four channels are blurred.
 */
public final class NativeStackBlur {
    private NativeStackBlur() {
    }

    /**
     * Returns a new mutable ARGB_8888 bitmap holding a blurred copy of the source, which is left
     * untouched (it may be immutable). Radius 0 returns an unblurred copy.
     */
    public static Bitmap process(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int boxRadius = (Math.min(Math.max(radius, 0), Math.max(width, height)) + 1) / 2;
        if (boxRadius > 0) {
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 2; pass++) {
                for (int y = 0; y < height; y++) {
                    boxLine(pixels, buffer, y * width, 1, width, boxRadius);
                }
                for (int x = 0; x < width; x++) {
                    boxLine(buffer, pixels, x, width, height, boxRadius);
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box-blurs one row or column (count pixels from start, step apart) of src into dst: each
     * output is the rounded mean of the 2 * radius + 1 inputs around it, with running sums.
     */
    private static void boxLine(int[] src, int[] dst, int start, int step, int count, int radius) {
        int window = 2 * radius + 1;
        int last = count - 1;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = src[start + Math.min(Math.max(i, 0), last) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
        }
        int half = window / 2;
        for (int i = 0; i < count; i++) {
            dst[start + i * step] = ((a + half) / window) << 24 | ((r + half) / window) << 16
                    | ((g + half) / window) << 8 | ((b + half) / window);
            int in = src[start + Math.min(i + radius + 1, last) * step];
            int out = src[start + Math.max(i - radius, 0) * step];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
            g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
            b += (in & 0xFF) - (out & 0xFF);
        }
    }
}
