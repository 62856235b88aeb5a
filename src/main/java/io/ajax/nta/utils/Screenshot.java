package io.ajax.nta.utils;

import android.graphics.Bitmap;
import android.view.View;

public class Screenshot {

    /**
     * The whole window that v belongs to, as currently drawn.
     */
    public static Bitmap takescreenshotOfRootView(View v) {
        return FileUtils.takeScreenshotOfRootView(v);
    }
}
