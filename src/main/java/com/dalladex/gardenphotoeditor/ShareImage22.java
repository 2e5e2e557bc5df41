package com.dalladex.gardenphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Last screen, started by StickerAndTextViewActivity.saveImage with "imageToShare-uri" (a folder
 * holding the finished picture as temp_img.png; the "file" extra is always null and is ignored).
 * It shows the picture; Save puts it into the gallery through the sticker screen's saveBitmap
 * (My_Application.img_effect), Share sends a FileProvider copy of it through a chooser.
 */
public class ShareImage22 extends AppCompatActivity {

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);

        picture = TempImage.read(getIntent().getStringExtra("imageToShare-uri"));
        if (picture == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(picture);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker screen below this one sets img_effect in its onCreate.
                My_Application.img_effect.saveBitmap(picture);
                Toast.makeText(ShareImage22.this, "Saved to gallery", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * The picture's folder is not under a FileProvider root, and the gallery entry may not exist yet
     * (or be a file:// Uri before Android 10), so a copy under files/share/ is what gets shared.
     */
    private void share() {
        File directory = new File(getFilesDir(), "share");
        directory.mkdirs();
        File copy = new File(directory, "temp_img.png");
        try (FileOutputStream fos = new FileOutputStream(copy)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, "com.dalladex.gardenphotoeditor.fileprovider", copy);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "Share image"));
    }
}
