// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging), which no
// registry here serves. The system starts the app's subclass with a "com.google.firebase.MESSAGING_EVENT"
// intent whose extras are the message (data keys plus "message_type"), or with
// "com.google.firebase.messaging.NEW_TOKEN" and a "token" extra; like the real service, each intent is
// handled on a worker thread and the service stops itself when idle. handleIntent runs one intent on the
// calling thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private ExecutorService executor;
    private final Object lock = new Object();
    private int lastStartId;
    private int running;

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        synchronized (lock) {
            lastStartId = startId;
            running++;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    synchronized (lock) {
                        running--;
                        if (running == 0) {
                            stopSelfResult(lastStartId);
                        }
                    }
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
        super.onDestroy();
    }

    /** Dispatches one delivered intent to the matching callback. */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(extras.getString("token"));
            return;
        }
        if (!ACTION_MESSAGING_EVENT.equals(intent.getAction())
                && !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return;
        }
        String type = extras.getString("message_type");
        String msgId = extras.getString("google.message_id");
        if (type == null || "gcm".equals(type)) {
            onMessageReceived(new RemoteMessage(extras));
        } else if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(msgId);
        } else if ("send_error".equals(type)) {
            String error = extras.getString("error");
            onSendError(msgId, new Exception(error == null ? "send error" : error));
        }
    }
}
