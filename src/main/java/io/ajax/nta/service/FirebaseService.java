package io.ajax.nta.service;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Holds this device's FCM registration token. loadDeviceToken fetches it; observers registered
 * with getDeviceToken receive it once it is known, and again whenever it is loaded anew.
 */
public class FirebaseService {
    private static final String TAG = "FirebaseService";
    private static FirebaseService sInstance;

    private final MutableLiveData<String> deviceToken = new MutableLiveData<>();

    private FirebaseService() {
    }

    public static synchronized FirebaseService getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseService();
        }
        return sInstance;
    }

    public void loadDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(result -> deviceToken.postValue(result.getToken()))
                .addOnFailureListener(e -> Log.w(TAG, "loadDeviceToken failed", e));
    }

    public void getDeviceToken(LifecycleOwner owner, Observer<String> observer) {
        deviceToken.observe(owner, observer);
    }
}
