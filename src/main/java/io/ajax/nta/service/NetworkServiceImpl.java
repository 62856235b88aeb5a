/*
 * Keeps one connectivity flag shared by a broadcast receiver and a subscriber list. The
 * constructor reads the state and registers the receiver on the application context; each
 * broadcast re-reads the system and notifies only when the flag flips. unregister must be called
 * to stop the broadcasts.
 */
package io.ajax.nta.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the system's connectivity broadcasts. A new subscriber is told the current state at
 * once; after that every subscriber hears each change between connected and disconnected.
 */
public class NetworkServiceImpl implements NetworkService {

    /**
     * Application context, so the registration does not hold on to an activity.
     */
    private final Context context;
    private final List<NetworkUpdateListener> listeners = new ArrayList<>();
    /**
     * Last state announced to subscribers; broadcasts that leave it unchanged are dropped.
     */
    private boolean connected;
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered, so a second
     * unregister call does nothing.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: connected is true and a broadcast arrives with no network, so every
            // subscriber hears onNetworkDisAppear once; a repeat broadcast with still no network
            // notifies nobody.
            boolean nowConnected = isConnected();
            if (nowConnected != connected) {
                connected = nowConnected;
                // Iterates a copy so a listener may unsubscribe inside its callback without
                // breaking the loop.
                for (NetworkUpdateListener listener : new ArrayList<>(listeners)) {
                    dispatch(listener);
                }
            }
        }
    };

    public NetworkServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        connected = isConnected();
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void subscribeOnUpdates(NetworkUpdateListener listener) {
        // A listener added twice stays in the list once, but each call still tells it the current
        // state.
        if (!listeners.contains(listener)) listeners.add(listener);
        // Reads the system afresh rather than the stored flag, so this answer can differ from what
        // the receiver last announced.
        boolean nowConnected = isConnected();
        if (nowConnected) listener.onNetworkAppear();
        else listener.onNetworkDisAppear();
    }

    @Override
    public void unSubscribeListener(NetworkUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void unregister() {
        // After this a subscribe still reports the current state, but no later change reaches
        // anyone since the receiver is gone.
        listeners.clear();
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void dispatch(NetworkUpdateListener listener) {
        if (connected) listener.onNetworkAppear();
        else listener.onNetworkDisAppear();
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
