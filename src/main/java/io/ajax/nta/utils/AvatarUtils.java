package io.ajax.nta.utils;

import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import io.ajax.nta.App;

import java.io.File;

public class AvatarUtils {

    private static final String AUTHORITY = "io.ajax.nta.fileprovider";

    /**
     * The one shared place for a photo being taken or cropped: the same content Uri on every call,
     * so the camera's output and the later read meet. It is a FileProvider Uri, so the camera app
     * may write to it.
     */
    public static Uri createAvatarUri() {
        File dir = App.self().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = App.self().getFilesDir();
        }
        dir.mkdirs();
        return FileProvider.getUriForFile(App.self(), AUTHORITY, new File(dir, "avatar.png"));
    }
}
