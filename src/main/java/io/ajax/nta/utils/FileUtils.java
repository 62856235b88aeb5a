/*
 * Helpers for capturing views as bitmaps and moving images between bitmaps and files. A capture
 * copies the view's drawing cache into a new bitmap. createFileFromBitmap writes a bitmap as JPEG
 * into a cache subdirectory, broadcasts a media scan for it and returns its path. Other helpers
 * create temp image files in the app's external pictures directory and read or write bitmaps
 * through the App's content resolver.
 */
package io.ajax.nta.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import io.ajax.nta.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class FileUtils {

	public static final int MEDIA_TYPE_PHOTO = 1;

	public static Bitmap takescreenshot(View v) {
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache(true);
		// Copying the cache keeps the returned bitmap usable after the cache is disabled on the
		// next line.
		Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		return b;
	}

	public static Bitmap takeScreenshotOfRootView(View v) {
		// Capturing the root view takes the whole window hierarchy, not just the given view.
		return takescreenshot(v.getRootView());
	}

	/**
	 * Returns the written file's path, or null when an input is null, the directory can't be made,
	 * the file already exists or writing throws.
	 */
	public static String createFileFromBitmap(Context context, Bitmap bitmap) {
		String result = null;
		if (context != null && bitmap != null) {
			try {
				File f = getOutputMediaFile(context);
				// createNewFile returns false when the name is taken, which leaves the result
				// null.
				if (f != null && f.createNewFile()) {
					FileOutputStream out = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
					result = FileUtils.shareMedia(context, f);
				}
			} catch (IOException e) {

			}
		}
		return result;
	}

	private static String shareMedia(Context context, File file) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		String strPath = "";
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            // The returned path is the file URI's path part, e.g. <cacheDir>/Ajax
            // Gaming/IMG_<millis>.png.
            strPath = uri.getPath();
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);
        }
		return strPath;
	}

	private static File getOutputMediaFile(Context context) {
		File mediaStorageDir = getexternalCache(context);
		// The directory is only created when missing, and a failed mkdirs yields null.
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		// Names use millisecond time, so two saves in the same millisecond get the same name and
		// the second createNewFile fails.
		return new File(mediaStorageDir.getPath() + File.separator + "IMG_"
				+ Calendar.getInstance().getTimeInMillis() + ".png");

	}

	private static File getexternalCache(Context context) {
		File rootPath = new File(context.getCacheDir(), "Ajax Gaming");
		// The mkdir result is ignored; getOutputMediaFile checks that the directory exists.
		rootPath.mkdir();
		return rootPath;
	}

    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = App.self().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        );

        return image;
    }

    /**
     * Returns false when the URI can't be opened or the stream can't be closed.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, Uri uri) {
        try {
            OutputStream out = App.self().getContentResolver().openOutputStream(uri);
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static Bitmap getBitmapFromFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                App.self().getContentResolver(), android.net.Uri.parse(path));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
