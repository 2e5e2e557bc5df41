package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photofilters library's ColorOverlaySubFilter (served by no registry): adds
 * depth * weight to each colour channel, clamped to 255 (depth 100, red 0.7 adds 70 to red).
 */
public class ColorOverlaySubFilter implements SubFilter {
    private final int redAdd;
    private final int greenAdd;
    private final int blueAdd;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        redAdd = Math.round(depth * red);
        greenAdd = Math.round(depth * green);
        blueAdd = Math.round(depth * blue);
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int[] pixels = Pixels.read(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Pixels.argb(p, ((p >> 16) & 0xFF) + redAdd, ((p >> 8) & 0xFF) + greenAdd,
                    (p & 0xFF) + blueAdd);
        }
        Pixels.write(inputImage, pixels);
        return inputImage;
    }
}
