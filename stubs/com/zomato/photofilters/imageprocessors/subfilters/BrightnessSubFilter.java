package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photofilters library's BrightnessSubFilter (served by no registry): adds the
 * brightness to red, green and blue, clamped to 0..255.
 */
public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int[] pixels = Pixels.read(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Pixels.argb(p, ((p >> 16) & 0xFF) + brightness,
                    ((p >> 8) & 0xFF) + brightness, (p & 0xFF) + brightness);
        }
        Pixels.write(inputImage, pixels);
        return inputImage;
    }
}
