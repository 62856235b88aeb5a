/*
 * Receives Firebase Cloud Messaging pushes, turns each data payload into a UserNotification and
 * passes it, with this service as context, to NotificationHandler. Deleted-message, sent and
 * send-error events only log and defer to the superclass. A refreshed token is only logged.
 */
package io.ajax.nta.utils;

import android.app.PendingIntent;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.ajax.nta.notification.NotificationHandler;
import io.ajax.nta.notification.UserNotification;
import io.ajax.nta.typeadapter.IntTypeAdapter;

import java.util.Map;

public class FirebaseMessage extends FirebaseMessagingService {

    private final static String TAG = "MessagingService";

    private PendingIntent pendingIntent;
    private Uri alarmSound;
    private static final String CHANNEL_ID = "1";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: has data");
        UserNotification userNotification = parseRemoteMessageData(remoteMessage);

        NotificationHandler.Companion
            .invoke()
            .handle(this, userNotification);
    }

    private UserNotification parseRemoteMessageData(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // FCM data values are all strings, so both int and Integer fields go through
        // IntTypeAdapter when parsed.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(int.class, new IntTypeAdapter())
                .registerTypeAdapter(Integer.class, new IntTypeAdapter())
                .create();
        // Round-tripping the map through a JSON tree maps each string key onto the
        // UserNotification field of the same name.
        return gson.fromJson(gson.toJsonTree(data), UserNotification.class);
    }

    @Override
    public void onDeletedMessages() {
        Log.d("firebase", "onDeletedMessages");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        Log.d("firebase", "onMessageSent");
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        Log.d("firebase", "onSendError");
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(String s) {
        // The new token is logged but not stored or sent anywhere.
        Log.d(TAG, "Refreshed token");
    }
}
