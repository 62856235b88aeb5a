package io.ajax.nta.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by a Custom Tabs browser (see CustomTabsHelper.addKeepAliveExtra) so the app's process
 * stays alive while the tab is in front.
 */
public class KeepAliveService extends Service {
    private static final Binder sBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return sBinder;
    }
}
