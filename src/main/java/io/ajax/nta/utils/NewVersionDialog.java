package io.ajax.nta.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The "please update the app" popup; DialogHandler.initNewVersionPopup fills it in.
 */
public class NewVersionDialog extends Dialog {

    public NewVersionDialog(Context context) {
        super(context);
    }
}
