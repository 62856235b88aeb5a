/*
 * getInstance hands out one shared manager while any caller still holds it. getCurrent loads the
 * state lazily from preferences. replace and updateAfterTokenResponse write the state to
 * preferences first and then swap the in-memory copy. An AtomicReference caches the state, and a
 * lock serialises every preference read and write.
 */
package io.ajax.nta.modules.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CookieManager;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the identity provider's AuthState (configuration, registration, tokens) for the app, in
 * memory and in its own shared preferences, so that a later sign-in or sign-out starts from it.
 */
public class AuthStateManager {

    private static final String TAG = "AuthStateManager";
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    /**
     * The instance is held weakly, so once no caller keeps it, the manager can be collected. The
     * next getInstance then builds a new one, which reloads the state from preferences.
     */
    private static final AtomicReference<WeakReference<AuthStateManager>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<AuthStateManager>(null));

    private final SharedPreferences mPrefs;
    /**
     * Serialises access to the preferences, so a read never interleaves with a write from another
     * thread.
     */
    private final ReentrantLock mPrefsLock = new ReentrantLock();
    private final AtomicReference<AuthState> mCurrentAuthState = new AtomicReference<>();

    /**
     * Uses the application context, so the manager never keeps an activity alive.
     */
    public static AuthStateManager getInstance(Context context) {
        AuthStateManager manager = INSTANCE_REF.get().get();
        if (manager == null) {
            manager = new AuthStateManager(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(manager));
        }
        return manager;
    }

    /**
     * Drops the browser session cookies, so the provider's sign-in page asks for the account
     * again instead of reusing the last one.
     */
    public static void clearCookies(Context context) {
        // removeAllCookies with a null callback starts the removal without waiting for it; flush
        // then persists the cookie store.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    private AuthStateManager(Context context) {
        mPrefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the cached state, or reads it from preferences on first use. If another thread
     * cached a state in the meantime, compareAndSet fails and that thread's object is returned, so
     * all callers share one AuthState.
     */
    public AuthState getCurrent() {
        AuthState current = mCurrentAuthState.get();
        if (current != null) {
            return current;
        }
        AuthState state = readState();
        if (mCurrentAuthState.compareAndSet(null, state)) {
            return state;
        }
        return mCurrentAuthState.get();
    }

    /**
     * Writes to preferences before updating memory. Passing null removes the stored key and clears
     * the cache, so the next getCurrent starts from a fresh, empty AuthState.
     */
    public AuthState replace(AuthState state) {
        writeState(state);
        mCurrentAuthState.set(state);
        return state;
    }

    /**
     * Applies a token reply or an error to the current state in place, then persists it through
     * replace. Callers already holding that object see the new tokens.
     */
    public AuthState updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    private AuthState readState() {
        mPrefsLock.lock();
        try {
            // A missing key means nothing was stored yet, so a blank AuthState is returned instead
            // of null.
            String currentState = mPrefs.getString(KEY_STATE, null);
            if (currentState == null) {
                return new AuthState();
            }
            try {
                return AuthState.jsonDeserialize(currentState);
            } catch (JSONException ex) {
                Log.w(TAG, "Failed to deserialize stored auth state - discarding");
                return new AuthState();
            }
        } finally {
            mPrefsLock.unlock();
        }
    }

    private void writeState(AuthState state) {
        mPrefsLock.lock();
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            if (state == null) {
                editor.remove(KEY_STATE);
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString());
            }
            // apply updates the in-memory preferences at once and writes the file in the
            // background, so a read right after this sees the new value.
            editor.apply();
        } finally {
            mPrefsLock.unlock();
        }
    }
}
