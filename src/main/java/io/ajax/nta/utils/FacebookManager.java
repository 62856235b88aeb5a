/*
 * Wraps Facebook login and a Graph "me" profile request around one shared access token. login
 * answers at once with the cached token when it is present and unexpired. Otherwise it opens the
 * SDK login flow and registers a callback that stores the new token and notifies the caller. That
 * callback only fires after the hosting activity forwards its result through
 * activityResultReceived into the shared CallbackManager. requestUserData reuses the same token
 * and clears it on an OAuthException, so later calls fail fast until the user logs in again.
 */
package io.ajax.nta.utils;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.ajax.nta.base.ActivityResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {

    /**
     * Lazily created instance returned to every caller of getInstance.
     */
    private static volatile FacebookManager sInstance;

    /**
     * Read permissions requested each time the login flow is started.
     */
    private final List<String> mPermissions = Arrays.asList("public_profile", "email");
    /**
     * login registers its callback against this manager and activityResultReceived feeds it
     * activity results, so both must use this same instance.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    /**
     * Seeded from the SDK's current token at construction, replaced by a successful login that
     * carries a token, and cleared when the Graph "me" request reports an OAuthException.
     */
    private AccessToken mToken;

    /**
     * A null message becomes an empty string, so getMessage never returns null.
     */
    public class Error {
        private String mMessage = "";

        Error(String message) {
            if (message != null) {
                mMessage = message;
            }
        }

        public String getMessage() {
            return mMessage;
        }
    }

    public interface LoginCallback {
        /**
         * Receives the raw token string, whether it was cached or freshly obtained.
         */
        void onSuccess(String accessToken);

        void onCancel();

        void onError(Error error);
    }

    public interface RequestUserDataListener {
        void onSuccess();

        void onError(Error error);
    }

    public static FacebookManager getInstance() {

        if (sInstance == null) {
            sInstance = new FacebookManager();
        }

        return sInstance;
    }

    /**
     * Seeding from the SDK lets a session from an earlier launch count as logged in without
     * showing the login UI.
     */
    private FacebookManager() {
        mToken = AccessToken.getCurrentAccessToken();
    }

    public void login(final LoginCallback callback, Activity activity) {
        // With a cached valid token the caller is answered synchronously and no login UI is
        // opened.
        if (isTokenValid()) {
            if (callback != null) {
                callback.onSuccess(mToken.getToken());
            }
            return;
        }

        LoginManager.getInstance()
                .logInWithReadPermissions(activity, mPermissions);

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        // A success that carries no token stores nothing and notifies no one.
                        if (accessToken != null) {
                            mToken = accessToken;
                            if (callback != null) {
                                callback.onSuccess(accessToken.getToken());
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling ends the SDK session but leaves mToken as it was.
                        LoginManager.getInstance().logOut();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (callback != null) {
                            callback.onError(new Error(error.getLocalizedMessage()));
                        }
                    }
                });
    }

    public void requestUserData(final RequestUserDataListener requestUserDataListener) {
        // Without a valid token no request is made and the listener gets the "not logged in" error
        // straight away.
        if (isTokenValid()) {
            GraphRequest request = GraphRequest.newMeRequest(
                    mToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // Only an OAuthException counts as logged out; any other error, like a
                            // normal response, reaches onSuccess, and the returned JSON object is
                            // not passed on.
                            if (response.getError() != null && "OAuthException"
                                    .equals(response.getError().getErrorType())) {

                                LoginManager.getInstance().logOut();
                                // Clearing the token makes isTokenValid false, so the next login
                                // call opens the login flow again.
                                mToken = null;
                                requestUserDataListener.onError(
                                        new Error("User is not logged in"));
                            } else {
                                requestUserDataListener.onSuccess();
                            }

                        }
                    });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,gender,birthday");
            request.setParameters(parameters);
            // The callback above runs later, when the response arrives, not before this method
            // returns.
            request.executeAsync();
        } else {
            if (requestUserDataListener != null) {
                requestUserDataListener.onError(new Error("User is not logged in"));
            }
        }

    }

    /**
     * A null token counts as invalid, as does an expired one.
     */
    private boolean isTokenValid() {
        return (mToken != null) && !mToken.isExpired();
    }

    /**
     * The host activity must call this from its result handling, or login callbacks never fire.
     */
    public void activityResultReceived(ActivityResult result) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(result.getRequestCode(), result.getResultCode(),
                    result.getData());
        }
    }
}
