package io.ajax.nta.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a bitmap into a content Uri another app can read, for sharing screenshots.
 */
public class ImageDecoder {

    private static final String AUTHORITY = "io.ajax.nta.fileprovider";
    private static ImageDecoder sInstance;

    public static synchronized ImageDecoder getInstance() {
        if (sInstance == null) {
            sInstance = new ImageDecoder();
        }
        return sInstance;
    }

    /**
     * Writes the bitmap as a PNG to the cache and returns its FileProvider Uri, or null when the
     * file cannot be written.
     */
    public Uri getLocalBitmapUri(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) return null;
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share_image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
