package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photofilters library's VignetteSubFilter (served by no registry): darkens the
 * picture towards its edges. The centre is untouched; the darkening grows with the square of the
 * distance from the centre, and at the corners the colour is scaled by (1 - alpha / 255).
 */
public class VignetteSubFilter implements SubFilter {
    private final int alpha;

    /** The context is unused here (the library drew a vignette image from its resources). */
    public VignetteSubFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = Pixels.read(inputImage);
        float centreX = (width - 1) / 2f;
        float centreY = (height - 1) / 2f;
        // Squared distance from the centre to a corner, so that the corners get d2 / max == 1.
        float maxDistance2 = Math.max(centreX * centreX + centreY * centreY, 1f);
        float strength = Math.max(0, Math.min(alpha, 255)) / 255f;
        for (int y = 0; y < height; y++) {
            float dy = y - centreY;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                float dx = x - centreX;
                float keep = 1f - strength * (dx * dx + dy * dy) / maxDistance2;
                int p = pixels[row + x];
                pixels[row + x] = Pixels.argb(p, Math.round(((p >> 16) & 0xFF) * keep),
                        Math.round(((p >> 8) & 0xFF) * keep), Math.round((p & 0xFF) * keep));
            }
        }
        Pixels.write(inputImage, pixels);
        return inputImage;
    }
}
