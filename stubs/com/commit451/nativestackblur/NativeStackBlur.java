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
                    boxRow(pixels, buffer, y * width, width, boxRadius);
                }
                boxColumns(buffer, pixels, width, height, boxRadius);
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Box-blurs one row (width pixels from start) of src into dst: each output is the rounded
     * mean of the 2 * radius + 1 inputs around it, kept as running sums.
     */
    private static void boxRow(int[] src, int[] dst, int start, int width, int radius) {
        int window = 2 * radius + 1;
        int half = window / 2;
        int last = width - 1;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = src[start + Math.min(Math.max(i, 0), last)];
            a += p >>> 24;
            r += (p >> 16) & 0xFF;
            g += (p >> 8) & 0xFF;
            b += p & 0xFF;
        }
        for (int i = 0; i < width; i++) {
            dst[start + i] = ((a + half) / window) << 24 | ((r + half) / window) << 16
                    | ((g + half) / window) << 8 | ((b + half) / window);
            int in = src[start + Math.min(i + radius + 1, last)];
            int out = src[start + Math.max(i - radius, 0)];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
            g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
            b += (in & 0xFF) - (out & 0xFF);
        }
    }

    /**
     * Box-blurs every column of src into dst the same way, walking the rows in order with one
     * running sum per column (row by row keeps the memory access sequential).
     */
    private static void boxColumns(int[] src, int[] dst, int width, int height, int radius) {
        int window = 2 * radius + 1;
        int half = window / 2;
        int last = height - 1;
        int[] a = new int[width];
        int[] r = new int[width];
        int[] g = new int[width];
        int[] b = new int[width];
        for (int i = -radius; i <= radius; i++) {
            int row = Math.min(Math.max(i, 0), last) * width;
            for (int x = 0; x < width; x++) {
                int p = src[row + x];
                a[x] += p >>> 24;
                r[x] += (p >> 16) & 0xFF;
                g[x] += (p >> 8) & 0xFF;
                b[x] += p & 0xFF;
            }
        }
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int inRow = Math.min(y + radius + 1, last) * width;
            int outRow = Math.max(y - radius, 0) * width;
            for (int x = 0; x < width; x++) {
                dst[row + x] = ((a[x] + half) / window) << 24 | ((r[x] + half) / window) << 16
                        | ((g[x] + half) / window) << 8 | ((b[x] + half) / window);
                int in = src[inRow + x];
                int out = src[outRow + x];
                a[x] += (in >>> 24) - (out >>> 24);
                r[x] += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g[x] += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b[x] += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
