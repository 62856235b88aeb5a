/*
 * Shows toasts built from the custom toast_drawable layout, placed at the bottom with a fixed
 * upward offset. One overload takes literal text, the other a string resource id resolved through
 * the context. Both return silently when the context is null.
 */
package io.ajax.nta.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;

public class ToastUtils {

    /**
     * Vertical offset in pixels above the bottom edge.
     */
    private static final int yOffset = 175;

    public static void showToast(Context context, String text, int duration) {
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, since the toast takes ownership of this view.
        View layout = inflater.inflate(R.layout.toast_drawable, null);

        TextView textView = layout.findViewById(R.id.toastText);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, yOffset);
        // Passed straight to Toast, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    public static void showToast(Context context, int text, int duration) {
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_drawable, null);

        TextView textView = layout.findViewById(R.id.toastText);
        textView.setText(context.getString(text));

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, yOffset);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

}
