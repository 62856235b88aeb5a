/*
 * Runs two sign-in paths. Each enabled identity provider named "Login" or "Register" gets a click
 * handler on its button. On click the handler fetches that provider's configuration, registers a
 * client first if the provider has no client id, and then opens an authorization request in a
 * Custom Tab whose result goes to TokenActivity. The email path hands the form fields to the
 * presenter, which calls back into the view methods here to go home, show errors, or move through
 * the activation popups. txtResendSuccess carries the resend label from the activation popup to
 * callApiResendEmailSuccess.
 */
package io.ajax.nta.modules.Login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modules.ForgotPass.ForgotPassActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Register.RegistrationMessages;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;

/**
 * Login screen that starts AppAuth authorization flows in a Custom Tab, one per enabled provider
 * button, and the e-mail login of LoginContract.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Provider names compared with idp.name in setupLoginFlow; a provider with any other name gets
     * no button.
     */
    private static final String LOGIN = "Login";
    private static final String REGISTER = "Register";
    /**
     * Created in onCreate with this activity as its view; setPresenter can replace it.
     */
    private LoginContract.Presenter mPresenter;
    /**
     * Shared holder of the AppAuth state, read and replaced by signOut.
     */
    private AuthStateManager mAuthStateListener;
    private Button loginButton, registerButton;
    /**
     * Backs every authorization and registration request started from the provider buttons;
     * released in onDestroy.
     */
    private AuthorizationService mAuthService;
    private EditText edtEmail, edtPassword;
    /**
     * Label handed over by the activation popup's resend callback; it stays null until resend is
     * tapped, which is why callApiResendEmailSuccess checks it.
     */
    private TextView txtResendSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthStateManager.clearCookies(this);
        setContentView(R.layout.activity_login);
        mAuthStateListener = AuthStateManager.getInstance(this);
        loginButton = (Button) findViewById(R.id.btnLogin);
        registerButton = (Button) findViewById(R.id.btnRegister);

        mAuthService = new AuthorizationService(this);
        // Only installs click handlers; no configuration fetch or request happens until a button
        // is pressed.
        setupLoginFlow();

        // The presenter keeps this view and reports every API result back through the
        // LoginContract.View methods below.
        mPresenter = new LoginPresenter(this);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLoginEmail).setOnClickListener(v -> loginWithEmail());
        findViewById(R.id.tvForgotPass).setOnClickListener(v -> startActivity(new Intent(this, ForgotPassActivity.class)));
    }

    @Override
    protected void onDestroy() {
        // Releases the AuthorizationService before the activity is torn down.
        mAuthService.dispose();
        super.onDestroy();
    }

    private void loginWithEmail() {
        // The email is trimmed but the password is passed as typed, so spaces in it are kept;
        // remember-me is always sent as "true".
        mPresenter.loginToEmail("true", edtEmail.getText().toString().trim(), edtPassword.getText().toString());
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getActivity() {
        return this;
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void goToHomeScreen(String token) {
        // Flag stored before navigation; the token argument is not used here.
        SharedPrefsUtil.getInstance().put("data_entered", true);
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves MainActivity as the only activity, so Back does not return to
        // the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The account is not activated yet (428): thank-you popup, then the activation code popup with
     * resend mail and problem report.
     */
    @Override
    public void showThankLogin() {
        HandlePopup.showPopupThankLogin(this, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object object) {
                // Confirming the thank-you popup moves straight on to the activation code popup.
                showActiveCode();
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
            }
        });
    }

    private void showActiveCode() {
        HandlePopup.showPopupActiveCode(this, new HandlePopup.OnViewClickPopUpThank() {
            @Override
            public void onOk(Object code, Dialog dialog) {
                // The dialog is passed along so the presenter can dismiss it only after the code
                // has been accepted.
                mPresenter.callApiActive(code.toString(), dialog);
            }

            @Override
            public void onResendEmail(TextView tvResendSuccess) {
                // Kept so the label can be shown once the presenter reports that the resend
                // succeeded.
                txtResendSuccess = tvResendSuccess;
                // The activation mail is resent to whatever address is currently in the email
                // field.
                mPresenter.callApiResendEmail(edtEmail.getText().toString().trim());
            }

            @Override
            public void onProblemRegister() {
                HandlePopup.showPopupProblemRegister(LoginActivity.this, new OnlistenerViewDialogClick<HashMap<String, String>>() {
                    @Override
                    public void onOk(HashMap<String, String> data) {
                        // The popup's field map goes to the presenter unchanged; success shows the
                        // report-sent toast through showSuccess.
                        mPresenter.callApiReportProblemRegister(data);
                    }

                    @Override
                    public void onClose(HashMap<String, String> data, Dialog dialog) {
                    }
                });
            }

            @Override
            public void onOk(Object object) {
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
                // Closing the activation popup just dismisses it, with no further request.
                dialog.dismiss();
            }
        });
    }

    /** The account is activated: after the finish popup the same credentials sign in. */
    @Override
    public void showThankRegisterFinish() {
        HandlePopup.showPopupThankFinishRegister(this, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object object) {
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
                // Closing the finish popup signs in again with the credentials still in the
                // fields, so validation runs again before the request.
                loginWithEmail();
            }
        });
    }

    @Override
    public void callApiResendEmailSuccess() {
        // Null when no resend was started from the activation popup, and then nothing is shown.
        if (txtResendSuccess != null) txtResendSuccess.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccess() {
        ToastUtils.showToast(this, RegistrationMessages.reportSentSuccessfully(), Toast.LENGTH_SHORT);
    }

    /***
     * Gets the configuration of the identity provider
     *
     ***/
    private void setupLoginFlow() {
        // Each provider gets its own callback, captured by its button handler, so every click
        // fetches the configuration again.
        for (final IdentityProvider idp : IdentityProvider.getEnabledProviders(this)) {
            //configuration retrieve to support registration
            AuthorizationServiceConfiguration.RetrieveConfigurationCallback retrieveCallback =
                    new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                        @Override
                        public void onFetchConfigurationCompleted(
                                AuthorizationServiceConfiguration config,
                                AuthorizationException ex) {
                            // A failed fetch is logged and shown to the user.
                            if (ex != null) {
                                Log.w(TAG, "Failed to retrieve configuration for " + idp.name, ex);
                                showError("Failed to retrieve configuration for " + idp.name);
                            } else {
                                Log.d(TAG, "configuration retrieved for " + idp.name
                                        + ", proceeding");
                                // With no client id the provider is first registered dynamically;
                                // makeRegistrationRequest sets the client id from the response
                                // before authorizing.
                                if (idp.getClientId() == null) {
                                    Log.i(TAG, "makeRegistrationRequest");
                                    makeRegistrationRequest(config, idp);
                                } else {
                                    Log.i(TAG, "makeAuthRequest");
                                    // A fresh AuthState with no registration response is handed on
                                    // to TokenActivity.
                                    makeAuthRequest(config, idp, new AuthState());
                                }
                            }
                        }
                    };
            Log.d(TAG, "initiating auth for " + idp.name);
            // If several enabled providers share the name, the last one's handler wins, because
            // setOnClickListener replaces the earlier one.
            if (idp.name.equals(LOGIN)) {
                Log.i(TAG, "REGISTER CLICK");
                Log.d(TAG, "initiating auth for " + idp.name);
                loginButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        idp.retrieveConfig(LoginActivity.this, retrieveCallback);
                    }
                });
            }
            if (idp.name.equals(REGISTER)) {
                Log.i(TAG, "REGISTER CLICK");
                Log.d(TAG, "initiating auth for " + idp.name);
                registerButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        idp.retrieveConfig(LoginActivity.this, retrieveCallback);
                    }
                });
            }
        }
    }

    /***
     * Makes the auth request
     *
     * @param config
     * @param idp
     * @param authState
     **/
    private void makeAuthRequest(AuthorizationServiceConfiguration config, IdentityProvider idp, AuthState authState) {
        // Passing the language code for locale
        Map<String, String> additionalParams = new HashMap<>();
        // The login page locale is always requested as English.
        additionalParams.put("ui_locales", "en");

        // Response type "code" selects the authorization code flow; prompt "login" asks the
        // provider to show its login form even when a session exists.
        AuthorizationRequest authRequest = new AuthorizationRequest.Builder(config, idp.getClientId(),
                "code", idp.getRedirectUri())
                .setAdditionalParameters(additionalParams)
                .setScope(idp.getScope())
                .setPrompt("login")
                .build();

        Log.d(TAG, "Making auth request to " + config.authorizationEndpoint);
        // The completion intent carries the request, the discovery document and the auth state to
        // TokenActivity, which is launched after the redirect returns.
        mAuthService.performAuthorizationRequest(
                authRequest,
                TokenActivity.createPostAuthorizationIntent(
                        LoginActivity.this,
                        authRequest,
                        config.discoveryDoc,
                        authState),
                mAuthService.createCustomTabsIntentBuilder()
                        .setToolbarColor(getColorCompat(R.color.colorPrimaryDark))
                        .build());
    }

    /***
     * Registration request made
     * @param config
     * @param idp
     */
    private void makeRegistrationRequest(AuthorizationServiceConfiguration config, final IdentityProvider idp) {
        // Registers the provider's single redirect URI and asks for client_secret_basic
        // authentication at the token endpoint.
        RegistrationRequest registrationRequest = new RegistrationRequest.Builder(
                config,
                Arrays.asList(idp.getRedirectUri()))
                .setTokenEndpointAuthenticationMethod("client_secret_basic")
                .build();

        Log.d(TAG, "Making registration request to " + config.registrationEndpoint);
        mAuthService.performRegistrationRequest(registrationRequest, new AuthorizationService.RegistrationResponseCallback() {
            @Override
            public void onRegistrationRequestCompleted(RegistrationResponse response, AuthorizationException ex) {
                Log.d(TAG, "Registration request complete");
                // A null response means the registration failed, which is logged and shown to
                // the user.
                if (response != null) {
                    // The new client id is stored on the provider, and the auth state is built
                    // from the registration response so TokenActivity gets the registration along
                    // with the request.
                    idp.setClientId(response.clientId);
                    Log.d(TAG, "Registration request complete successfully");
                    makeAuthRequest(response.request.configuration, idp, new AuthState(response));
                } else {
                    Log.w(TAG, "Registration request failed for " + idp.name, ex);
                    showError("Registration failed for " + idp.name);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    private int getColorCompat(int color) {
        // Context.getColor exists from API 23; older devices use the deprecated
        // Resources.getColor, hence the annotations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getColor(color);
        } else {
            return getResources().getColor(color);
        }
    }

    /**
     * Logs the user out and disposes any existing tokens,
     * only clients registration information is retained.
     * When the newly created auth state is persisted in this state, the user will be prompted to
     * login again.
     */
    private void signOut() {
        // Only the service configuration and the last registration response are copied, so tokens
        // from the current state are dropped.
        AuthState currentState = mAuthStateListener.getCurrent();
        AuthState clearedState =
                new AuthState(currentState.getAuthorizationServiceConfiguration());
        if (currentState.getLastRegistrationResponse() != null) {
            clearedState.update(currentState.getLastRegistrationResponse());
        }
        mAuthStateListener.replace(clearedState);
        // Restarts this screen with CLEAR_TOP and finishes the current instance, so the replaced
        // state is used from a fresh start.
        Intent mainIntent = new Intent(this, LoginActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

}
