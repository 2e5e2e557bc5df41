package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photofilters library's SaturationSubFilter (served by no registry): multiplies
 * each pixel's HSL saturation by the level, capped at full saturation, keeping hue and lightness.
 * With hue and lightness fixed every channel lies on a line through the lightness L, so scaling
 * the saturation by k moves each channel to L + (c - L) * k.
 */
public class SaturationSubFilter implements SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int[] pixels = Pixels.read(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            int max = Math.max(r, Math.max(g, b));
            int min = Math.min(r, Math.min(g, b));
            if (max == min) {
                continue; // grey: no saturation to scale
            }
            float lightness = (max + min) / 2f;
            // Saturation (0..1] = chroma / (1 - |2L - 1|), on the 0..255 scale.
            float saturation = (max - min) / (255f - Math.abs(max + min - 255f));
            float factor = Math.min(level, 1f / saturation);
            pixels[i] = Pixels.argb(p, Math.round(lightness + (r - lightness) * factor),
                    Math.round(lightness + (g - lightness) * factor),
                    Math.round(lightness + (b - lightness) * factor));
        }
        Pixels.write(inputImage, pixels);
        return inputImage;
    }
}
