package com.zomato.photofilters.geometry;

/**
 * Stand-in for com.zomato.photofilters.geometry.Point (the photofilters library, which no registry
 * serves): one knot of a tone curve, input level x mapped to output level y (both 0..255).
 */
public class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
