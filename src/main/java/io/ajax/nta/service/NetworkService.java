package io.ajax.nta.service;

/**
 * Tells subscribers when the device loses or regains its network connection.
 */
public interface NetworkService {

    void subscribeOnUpdates(NetworkUpdateListener listener);

    void unSubscribeListener(NetworkUpdateListener listener);

    /**
     * Stops listening to the system; call it when the owner is destroyed.
     */
    void unregister();

    interface NetworkUpdateListener {
        void onNetworkAppear();

        void onNetworkDisAppear();
    }
}
