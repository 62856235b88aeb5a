/*
 * Validates the email login form, then calls AuthRepository asynchronously and reports each
 * outcome back to the view. Every request shows loading first and hides it in both callbacks. A
 * successful login stores the id token under "TOKEN", loads the Firebase device token and then
 * navigates home. A 428 status opens the activation flow instead of showing an error. The
 * activation, resend and report calls share one failure pattern: the error title, or "Error" when
 * none came back.
 */
package io.ajax.nta.modules.Login;

import android.app.Dialog;
import android.text.TextUtils;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.modals.UserModel.TokenUser;
import io.ajax.nta.service.FirebaseService;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.HashMap;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Set by the constructor and cleared by stop.
     */
    private LoginContract.View mView;

    LoginPresenter(LoginContract.View view) {
        mView = view;
    }

    private boolean validate(String email, String password) {
        if (TextUtils.isEmpty(email)) {
            mView.showError("" + mView.getActivity().getResources().getString(R.string.email_could_not_empty));
            return false;
        } else if (!CommonActions.emailValidator(email)) {
            mView.showError("" + mView.getActivity().getResources().getString(R.string.email_incorrect_format));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            mView.showError("" + mView.getActivity().getResources().getString(R.string.Password_could_not_empty));
            return false;
        } else if (password.length() < 5) {
            mView.showError("" + mView.getActivity().getResources().getString(R.string.passcouldnotbelessthan6characters));
            return false;
        }
        return true;
    }

    @Override
    public void loginToEmail(String rememberMe, String userName, String password) {
        boolean invokeApi = validate(userName, password);
        // On a validation failure no loading indicator is shown and no request is made.
        if (!invokeApi) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("rememberMe", rememberMe);
        params.put("username", userName);
        params.put("password", password);
        mView.showLoading();
        AuthRepository.getInstance().getLoginUser(params, new OnResponseListener<TokenUser>() {
            @Override
            public void onSuccess(TokenUser tokenUser) {
                mView.hideLoading();
                // The value stored under "TOKEN" and passed to the view is the id token from the
                // response.
                String accessToken = tokenUser.getIdToken();
                SharedPrefsUtil.getInstance().put("TOKEN", accessToken);

                //firebase push notification
                FirebaseService service = FirebaseService.getInstance();
                service.loadDeviceToken();
                mView.goToHomeScreen(accessToken);
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.hideLoading();
                // A null error only hides loading and shows no message.
                if (errorMessage != null) {
                    String title = errorMessage.getTitle();
                    // Status 428 opens the activation popups on the view instead of a toast; any
                    // other status shows the error title.
                    if (errorMessage.getStatus() == 428) {
                        //login fail
                        mView.showThankLogin();
                    } else {
                        mView.showError(title);
                    }
                }
            }
        });
    }

    @Override
    public void callApiActive(String activeCode, Dialog dialogActiveCode) {
        mView.showLoading();
        AuthRepository.getInstance().getActiveCode(activeCode, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.hideLoading();
                // Dismissed only if still open, so a dialog the user already closed is left alone.
                if (dialogActiveCode != null && dialogActiveCode.isShowing()) {
                    dialogActiveCode.dismiss();
                }

                //show thank register
                mView.showThankRegisterFinish();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.hideLoading();
                // Shown when no error body is available.
                String title = "Error";
                if (errorMessage != null) {
                    title = errorMessage.getTitle();
                }
                mView.showError(title);
            }
        });
    }

    @Override
    public void callApiResendEmail(String email) {
        mView.showLoading();
        AuthRepository.getInstance().getResendEmail(email, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.hideLoading();
                // Lets the view reveal the resend success label in the activation popup.
                mView.callApiResendEmailSuccess();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.hideLoading();
                String title = "Error";
                if (errorMessage != null) {
                    title = errorMessage.getTitle();
                }
                mView.showError(title);
            }
        });
    }

    @Override
    public void callApiReportProblemRegister(HashMap<String, String> map) {
        mView.showLoading();
        AuthRepository.getInstance().problemToRegisterReport(map, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.hideLoading();
                // Success shows the report-sent toast on the view.
                mView.showSuccess();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.hideLoading();
                // Same fallback as the other calls when no error body came back.
                String title = "Error";
                if (errorMessage != null) {
                    title = errorMessage.getTitle();
                }
                mView.showError(title);
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Drops the view reference when the presenter is stopped.
        if (mView != null) {
            mView = null;
        }
    }
}
