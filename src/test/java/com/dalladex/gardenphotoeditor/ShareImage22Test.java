package com.dalladex.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareImage22Test {

    @Test
    public void saveStoresThePictureInTheGalleryAndShareSendsAReadablePng() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File in = app.getDir("GaedenPhotoEditor", Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(in, "temp_img.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // The sticker screen (not started: only its saveBitmap is used). Robolectric has no
        // MediaStore, so the gallery entry its first insert gets is backed by a file here.
        StickerAndTextViewActivity sticker = Robolectric.buildActivity(StickerAndTextViewActivity.class).get();
        My_Application.img_effect = sticker;
        ShadowContentResolver resolver = shadowOf(sticker.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        Uri entry = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        File gallery = new File(app.getFilesDir(), "gallery.png");
        resolver.registerOutputStream(entry, new FileOutputStream(gallery));

        Intent intent = new Intent(app, ShareImage22.class).putExtra("imageToShare-uri", in.getAbsolutePath());
        ShareImage22 activity = Robolectric.buildActivity(ShareImage22.class, intent).setup().get();

        activity.findViewById(R.id.save).performClick();
        assertEquals(entry, sticker.savedImageUri);
        Bitmap saved = decode(gallery);
        assertEquals(60, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals("Saved to gallery", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Left open: closing a provider stream needs java.io opened to Robolectric on Java 17.
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
        assertEquals(60, shared.getWidth());
        assertEquals(Color.BLUE, shared.getPixel(30, 20));
    }

    /** BitmapFactory.decodeFile would need java.io opened to Robolectric on Java 17; a stream does not. */
    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
