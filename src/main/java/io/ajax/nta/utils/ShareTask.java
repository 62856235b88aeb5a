package io.ajax.nta.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Execute a {@code Intent.ACTION_SEND} with given {@code message} and {@code image}
 */
public class ShareTask extends AsyncTask<String, Void, File> {

    private final Context context;
    private String message;

    /**
     * Initialize class
     * @param context to use for IPC
     * @param message to share with the contents
     */
    public ShareTask(final Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * Only the first URI is used, and the task blocks until Glide finishes downloading the
     * full-size image. Any failure is logged and yields null, so nothing is shared.
     */
    @Override
    protected File doInBackground(String... uris) {
        // Download image file from URI
        String uri = uris[0];
        try {
            return Glide.with(context)
                .downloadOnly()
                .load(uri)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
        } catch (Exception e) {
            Log.w("SHARE", "Sharing "+uri+" failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if(file == null) {
            return;
        }
        Log.i("SHARETASK", context.getPackageName());
        // The authority must match a FileProvider in the manifest whose paths cover Glide's cache
        // dir, or getUriForFile throws IllegalArgumentException.
        share(
            FileProvider.getUriForFile(
                context,
                "io.nta.ajax.utils",
                file
            )
        );
    }

    /**
     * Open a chooser for an {@code Intent.ACTION_SEND} with the message and the given image
     */
    private void share(Uri imageUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Always labelled JPEG, whatever format was downloaded.
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share image"));
    }
}
