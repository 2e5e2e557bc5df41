package com.dalladex.gardenphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shared test helpers: finger touch events, picture folders as the screens hand them on, decoding. */
public final class TestPictures {
    private TestPictures() {
    }

    /** An event with one finger per (x, y) pair, pointer ids 0, 1, ... */
    public static MotionEvent fingers(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** BitmapFactory.decodeFile would need java.io opened to Robolectric on Java 17; a stream does not. */
    public static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Writes the picture as temp_img.png into the app folder name and returns the folder's path. */
    public static String folder(String name, Bitmap picture) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getDir(name, Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir.getAbsolutePath();
    }

    /** Like folder, but its temp_img.png holds text, which no picture decoder reads. */
    public static String notAPicture(String name) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getDir(name, Context.MODE_PRIVATE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            out.write("no picture".getBytes());
        }
        return dir.getAbsolutePath();
    }
}
