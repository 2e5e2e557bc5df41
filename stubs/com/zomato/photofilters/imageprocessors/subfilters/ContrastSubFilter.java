package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photofilters library's ContrastSubFilter (served by no registry): scales each
 * colour channel's distance from mid-grey, (c - 128) * contrast + 128, clamped to 0..255.
 */
public class ContrastSubFilter implements SubFilter {
    private final int[] table = new int[256];

    public ContrastSubFilter(float contrast) {
        for (int c = 0; c < 256; c++) {
            table[c] = Pixels.clamp(Math.round((c - 128) * contrast + 128));
        }
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int[] pixels = Pixels.read(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Pixels.argb(p, table[(p >> 16) & 0xFF], table[(p >> 8) & 0xFF],
                    table[p & 0xFF]);
        }
        Pixels.write(inputImage, pixels);
        return inputImage;
    }
}
