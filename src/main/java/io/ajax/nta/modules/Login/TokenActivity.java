/*
 * Finishes an OpenID Connect sign-in once the authorization server redirects back with a code. On
 * a fresh start it rebuilds the AuthState from the intent and records the authorization response
 * in it. It then exchanges the code for tokens through AppAuth and passes the ID token to
 * AuthRepository.azureAuthentication. On success it stores the returned token in shared
 * preferences and opens either registration or the main screen, clearing the task. Any null
 * response or failure closes the activity. The static createPostAuthorizationIntent builds the
 * PendingIntent that routes the redirect here, and getAuthStateFromIntent reads the state back out
 * of it.
 */
package io.ajax.nta.modules.Login;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Register.RegisterActivity;
import io.ajax.nta.service.FirebaseService;
import io.ajax.nta.utils.SharedPrefsUtil;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceDiscovery;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the redirect from the OpenID Connect authorization
 * server with the authorization code, which is exchanged for tokens.
 */
public class TokenActivity extends AppCompatActivity {

    private static final String TAG = "TokenActivity";

    private static final String EXTRA_AUTH_SERVICE_DISCOVERY = "authServiceDiscovery";
    private static final String EXTRA_AUTH_STATE = "authState";
    private static final String KEY_AUTH_STATE = "authState";
    private static final String KEY_USER_INFO = "userInfo";

    private static final int BUFFER_SIZE = 1024;

    /**
     * Created in onCreate and released in onDestroy; it performs the asynchronous token exchange.
     */
    private AuthorizationService mAuthService;
    /**
     * Comes from the saved bundle after recreation, or from the launching intent on a fresh start;
     * it is null if the saved JSON failed to parse.
     */
    private AuthState mAuthState;


    /**
     * Shared AuthStateManager; it receives the token response in receivedTokenResponse, separately
     * from mAuthState.
     */
    private AuthStateManager mAuthStateListener;

    /**
     * Only restored from and saved to the instance bundle here.
     */
    private JSONObject mUserInfoJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        setContentView(R.layout.post_login_activity);

        mAuthStateListener = AuthStateManager.getInstance(this);

        // Created before the early return, so onDestroy always has a service to dispose.
        mAuthService = new AuthorizationService(this);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_AUTH_STATE)) {
                try {
                    // A parse failure is only logged and leaves mAuthState null, so
                    // onSaveInstanceState skips it later.
                    mAuthState = AuthState.jsonDeserialize(savedInstanceState.getString(KEY_AUTH_STATE));
                } catch (JSONException ex) {
                    Log.i(TAG, "Malformed authorization JSON saved", ex);
                }
            }

            if (savedInstanceState.containsKey(KEY_USER_INFO)) {
                try {
                    mUserInfoJson = new JSONObject(savedInstanceState.getString(KEY_USER_INFO));
                } catch (JSONException ex) {
                    Log.i(TAG, "Failed to parse saved user info JSON", ex);
                }
            }
        }

        // A recreated activity keeps its saved state; the one-time code was already exchanged.
        if (savedInstanceState != null) { return; }

        // On a fresh start the AuthState used from here on is the copy from the intent.
        // getAuthStateFromIntent throws IllegalArgumentException if that extra is absent.
        mAuthState = getAuthStateFromIntent(getIntent());

        // AppAuth returns null from these when the intent carries no response or no exception, for
        // example when the user cancelled.
        AuthorizationResponse response = AuthorizationResponse.fromIntent(getIntent());
        AuthorizationException ex = AuthorizationException.fromIntent(getIntent());
        Log.i(TAG, "is responce null before update: " +  (response == null));
        // A cancelled or failed authorization brings no response: back to the login screen.
        if (response == null) { finish(); return; }
        // Records the authorization response, including the code, in the state before the exchange
        // starts.
        mAuthState.update(response, ex);
        Log.i(TAG, "is responce null after update: " +  (response == null));

        // The request built here carries the authorization code; its result comes back through
        // receivedTokenResponse.
        performTokenRequest(response.createTokenExchangeRequest());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are stored as JSON strings and parsed again in onCreate after recreation.
        if (mAuthState != null) {
            outState.putString(KEY_AUTH_STATE, mAuthState.jsonSerializeString());
        }
        if (mUserInfoJson != null) {
            outState.putString(KEY_USER_INFO, mUserInfoJson.toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAuthService.dispose();

    }

    /**
     * Runs when AppAuth finishes the code exchange and only gets past the null check when tokens
     * arrived.
     */
    private void receivedTokenResponse(
            TokenResponse tokenResponse,
            AuthorizationException authException) {

        // A failed code exchange brings no tokens: back to the login screen.
        if (tokenResponse == null) { finish(); return; }
        mAuthStateListener.updateAfterTokenResponse(tokenResponse, authException);
        Log.i(TAG, "Token request complete id Token received: " + (tokenResponse.idToken != null));
        Log.i(TAG, "Token request complete accessToken received: " + (tokenResponse.accessToken != null));
        Log.i(TAG, "Token request complete RefreshToken received: " + (tokenResponse.refreshToken != null));

        // The backend sign-in is asynchronous, so the mAuthState update at the end of this method
        // runs before either callback.
        AuthRepository.getInstance().azureAuthentication(tokenResponse.idToken, new OnResponseListener<TokenData.Token>() {
            @Override
            public void onSuccess(TokenData.Token data) {

                // getShouldFillData is a Boolean, and null counts as false: with null the else
                // branch runs, storing data_entered as true and opening MainActivity.
                if(data.getShouldFillData() != null && data.getShouldFillData()) {
                    SharedPrefsUtil.getInstance().put("TOKEN",data.component1());
                    SharedPrefsUtil.getInstance().put("data_entered",false);

                    Intent registerIntent = new Intent(TokenActivity.this, RegisterActivity.class);
                    // Clearing the task drops the login and token screens, so Back from
                    // registration does not return to them.
                    registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(registerIntent);
                } else {
                    SharedPrefsUtil.getInstance().put("TOKEN",data.component1());
                    SharedPrefsUtil.getInstance().put("data_entered",true);
                    // Only the main-screen path loads the Firebase device token; the registration
                    // path does not.
                    FirebaseService.getInstance().loadDeviceToken();
                    Intent mainActivityIntent = new Intent(TokenActivity.this, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainActivityIntent);
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // A backend failure closes this screen without storing anything.
                finish();
            }
        });
        mAuthState.update(tokenResponse, authException);
    }

    private void performTokenRequest(TokenRequest request) {
        ClientAuthentication clientAuthentication;
        try {
            // Builds client credentials for the token endpoint from the state's configuration and
            // throws if the method is unsupported.
            clientAuthentication = mAuthState.getClientAuthentication();
        } catch (ClientAuthentication.UnsupportedAuthenticationMethod ex) {
            Log.i(TAG, "Token request cannot be made, client authentication for the token "
                            + "endpoint could not be constructed (%s)", ex);
            // No request is sent in this case, and the activity stays open with nothing further
            // happening.
            return;
        }

        mAuthService.performTokenRequest(
                request,
                clientAuthentication,
                new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(
                            TokenResponse tokenResponse, AuthorizationException ex) {
                        receivedTokenResponse(tokenResponse, ex);
                    }
                });
    }

    /**
     * Package-private factory used when the authorization request is launched; the returned
     * PendingIntent starts this activity with the redirect data.
     */
    static PendingIntent createPostAuthorizationIntent(
            Context context,
            AuthorizationRequest request,
            AuthorizationServiceDiscovery discoveryDoc,
            AuthState authState) {

        Intent intent = new Intent(context, TokenActivity.class);
        // The serialized state is what getAuthStateFromIntent parses on arrival.
        intent.putExtra(EXTRA_AUTH_STATE, authState.jsonSerializeString());


        if (discoveryDoc != null) {
            intent.putExtra(EXTRA_AUTH_SERVICE_DISCOVERY, discoveryDoc.docJson.toString());
        }

        // The request's hash code serves as the request code, which Android uses together with the
        // intent to tell PendingIntents apart.
        return PendingIntent.getActivity(context, request.hashCode(), intent, 0);
    }

    static AuthState getAuthStateFromIntent(Intent intent) {
        // onCreate relies on this extra on a fresh start; without it the activity fails with this
        // exception.
        if (!intent.hasExtra(EXTRA_AUTH_STATE)) {
            throw new IllegalArgumentException("The AuthState instance is missing in the intent.");
        }

        try {
            return AuthState.jsonDeserialize(intent.getStringExtra(EXTRA_AUTH_STATE));
        } catch (JSONException ex) {
            Log.e(TAG, "Malformed AuthState JSON saved", ex);
            // Malformed JSON is reported with the same exception as a missing extra.
            throw new IllegalArgumentException("The AuthState instance is missing in the intent.");
        }
    }
}
