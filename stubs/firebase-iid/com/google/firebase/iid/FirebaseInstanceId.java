// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which no registry here serves.
// Hands out this installation's instance id and FCM-style device token, made once per process from random
// bytes (a push server stand-in addresses the app by it); getInstanceId() completes a play-services Task.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        byte[] idBytes = new byte[8];
        random.nextBytes(idBytes);
        byte[] tokenBytes = new byte[105];
        random.nextBytes(tokenBytes);
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        id = Base64.encodeToString(idBytes, flags).substring(0, 11);
        token = id + ":APA91b" + Base64.encodeToString(tokenBytes, flags);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    /** The current token (the deprecated synchronous API). */
    public String getToken() {
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
