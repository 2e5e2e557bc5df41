package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Stand-in for the photofilters library's ToneCurveSubFilter (served by no registry): maps each
 * channel through a curve drawn through the given knots (monotone cubic interpolation, knots in
 * increasing x). The rgb curve applies to all three channels, then each channel's own curve; a
 * null curve leaves its channels unchanged.
 */
public class ToneCurveSubFilter implements SubFilter {
    private final int[] redTable;
    private final int[] greenTable;
    private final int[] blueTable;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots,
                              Point[] blueKnots) {
        int[] rgb = table(rgbKnots);
        redTable = compose(rgb, table(redKnots));
        greenTable = compose(rgb, table(greenKnots));
        blueTable = compose(rgb, table(blueKnots));
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int[] pixels = Pixels.read(inputImage);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Pixels.argb(p, redTable[(p >> 16) & 0xFF], greenTable[(p >> 8) & 0xFF],
                    blueTable[p & 0xFF]);
        }
        Pixels.write(inputImage, pixels);
        return inputImage;
    }

    private static int[] compose(int[] first, int[] second) {
        int[] result = new int[256];
        for (int c = 0; c < 256; c++) {
            result[c] = second[first[c]];
        }
        return result;
    }

    /**
     * The 256-entry lookup table of the curve through the knots: a Fritsch-Carlson monotone cubic
     * Hermite spline, flat beyond the first and last knot. Null gives the identity.
     */
    private static int[] table(Point[] knots) {
        int[] table = new int[256];
        if (knots == null || knots.length == 0) {
            for (int c = 0; c < 256; c++) {
                table[c] = c;
            }
            return table;
        }
        int n = knots.length;
        if (n == 1) {
            java.util.Arrays.fill(table, Pixels.clamp(knots[0].y));
            return table;
        }
        // Secant slopes, then tangents limited so that every segment stays monotone.
        float[] secant = new float[n - 1];
        for (int k = 0; k < n - 1; k++) {
            secant[k] = (float) (knots[k + 1].y - knots[k].y) / (knots[k + 1].x - knots[k].x);
        }
        float[] tangent = new float[n];
        tangent[0] = secant[0];
        tangent[n - 1] = secant[n - 2];
        for (int k = 1; k < n - 1; k++) {
            tangent[k] = secant[k - 1] * secant[k] <= 0 ? 0 : (secant[k - 1] + secant[k]) / 2;
        }
        for (int k = 0; k < n - 1; k++) {
            if (secant[k] == 0) {
                tangent[k] = 0;
                tangent[k + 1] = 0;
                continue;
            }
            float a = tangent[k] / secant[k];
            float b = tangent[k + 1] / secant[k];
            float sum = a * a + b * b;
            if (sum > 9) {
                float t = (float) (3 / Math.sqrt(sum));
                tangent[k] = t * a * secant[k];
                tangent[k + 1] = t * b * secant[k];
            }
        }
        int segment = 0;
        for (int c = 0; c < 256; c++) {
            float y;
            if (c <= knots[0].x) {
                y = knots[0].y;
            } else if (c >= knots[n - 1].x) {
                y = knots[n - 1].y;
            } else {
                while (c > knots[segment + 1].x) {
                    segment++;
                }
                Point p0 = knots[segment];
                Point p1 = knots[segment + 1];
                float h = p1.x - p0.x;
                float t = (c - p0.x) / h;
                float t2 = t * t;
                float t3 = t2 * t;
                y = (2 * t3 - 3 * t2 + 1) * p0.y + (t3 - 2 * t2 + t) * h * tangent[segment]
                        + (-2 * t3 + 3 * t2) * p1.y + (t3 - t2) * h * tangent[segment + 1];
            }
            table[c] = Pixels.clamp(Math.round(y));
        }
        return table;
    }
}
