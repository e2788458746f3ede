/*
 * Opens the system content picker for images, then returns the chosen picture to its caller as the
 * Bitmap extra "data" and closes. A picked URI is decoded at reduced size. If there is no URI or
 * decoding fails, a Bitmap found in the result's own "data" extra is used instead. Every other
 * outcome returns RESULT_CANCELED.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.BaiduMap.R;

import java.io.InputStream;

/**
 * Picks a picture from the gallery and hands it back as the Bitmap extra "data".
 */
public class ImagePickerActivity extends Activity {
    static final int REQUEST_GALLERY = 1;
    static final int MAX_SIDE = 640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the picker request is already out and its result still
        // arrives in onActivityResult. Starting it again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_GALLERY);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, R.string.sapi_user_profile_failed_pick_portrait, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picked = null;
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            // The decoded URI is tried first; the extra is only a fallback.
            picked = data.getData() != null ? decode(data.getData()) : null;
            if (picked == null && data.getExtras() != null) {
                Object b = data.getExtras().get("data");
                picked = b instanceof Bitmap ? (Bitmap) b : null;
            }
        }
        if (picked != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", picked));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Reads the picture at most MAX_SIDE pixels on its longer side. */
    Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // The sample size doubles until the longer side divided by it is at most MAX_SIDE,
            // using integer division. For 3000x2000: 3000, then 1500, then 750, then 375, which
            // gives sample 8. If the size is unknown (-1), the loop stops at 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
