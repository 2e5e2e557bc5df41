package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * Stand-in for the photofilters library's SubFilter interface (the library is served by no
 * registry): one pixel operation of a {@link Filter}.
 */
public interface SubFilter {
    /** Changes the pixels of the given mutable bitmap in place and returns it. */
    Bitmap process(Bitmap inputImage);
}
