/*
 * Shares a message, attaching the bitmap only when ImageDecoder can write it to a content Uri;
 * otherwise the send goes out as plain text.
 */
package io.ajax.nta.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

object ShareIntentService {

    /**
     * Opens the system share sheet with the message and, when there is one, the image.
     */
    fun sendShareIntent(context: Context?, bitmap: Bitmap?, message: String) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        val uri = bitmap?.let { ImageDecoder.getInstance().getLocalBitmapUri(it, context) }
        if (uri != null) {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // The receiving app needs this grant to read the FileProvider Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.type = "text/plain"
        }
        val chooser = Intent.createChooser(intent, null)
        // Lets a context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
