package com.dalladex.gardenphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The hand-over between screens: a picture is passed as the path of a folder holding
 * temp_img.png.
 */
final class TempImage {
    private TempImage() {
    }

    /** Reads temp_img.png from the folder; null when it is missing or not a picture. */
    static Bitmap read(String folder) {
        try (FileInputStream in = new FileInputStream(new File(folder, "temp_img.png"))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the bitmap as PNG temp_img.png into the app folder {@code name}; returns its path. */
    static String write(Context context, String name, Bitmap bitmap) {
        File directory = context.getDir(name, Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(directory, "temp_img.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }
}
