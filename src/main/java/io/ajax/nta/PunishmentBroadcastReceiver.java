/*
 * Broadcast receiver whose onReceive takes each delivered intent and does nothing with it.
 */
package io.ajax.nta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PunishmentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
