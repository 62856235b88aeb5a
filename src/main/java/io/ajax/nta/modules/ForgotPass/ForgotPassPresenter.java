/*
 * Drives the password-reset steps by calling AuthRepository and reporting each outcome back to the
 * view. Steps one and two request a reset email and keep the returned reset key, which
 * activationCodeEntered later compares with the code the user types; step three submits the new
 * password. Each request shows loading first and hides it in both the success and failure
 * callbacks.
 */
package io.ajax.nta.modules.ForgotPass;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.ResetPasswordInitResponse;
import io.ajax.nta.api.repository.AuthRepository;

public class ForgotPassPresenter implements ForgotPassContract.Presenter{

    private ForgotPassContract.View mView;
    /**
     * Static, so the reset key is shared by every presenter instance across the step fragments; it
     * stays null until a send succeeds.
     */
    private static String mCode;


    public ForgotPassPresenter(ForgotPassContract.View view) {
        mView = view;
    }

    @Override
    public void callApiSendMessageStepOne(String email) {
        mView.showLoading();
        AuthRepository.getInstance().forgotPassSendEmail(email, new OnResponseListener<ResetPasswordInitResponse>() {
            @Override
            public void onSuccess(ResetPasswordInitResponse data) {
                mView.hideLoading();
                mView.showSuccess();
                mView.nextToFragment();
                mCode = data.getResetKey();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mView.hideLoading();
                // A null error falls back to the literal title "Error".
                String message = error != null ? error.getTitle() : "Error";
                mView.showError(message);
            }
        });
    }

    /**
     * Sends the same request as step one but does not call nextToFragment, so the view stays on
     * its current step while mCode is replaced by the new key.
     */
    @Override
    public void callApiSendMessageStepTwo(String email) {
        mView.showLoading();
        AuthRepository.getInstance().forgotPassSendEmail(email, new OnResponseListener<ResetPasswordInitResponse>() {
            @Override
            public void onSuccess(ResetPasswordInitResponse data) {
                mView.hideLoading();
                mView.showSuccess();
                mCode = data.getResetKey();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mView.hideLoading();
                String message = error != null ? error.getTitle() : "Error";
                mView.showError(message);
            }
        });
    }

    @Override
    public void callApiChangePassStepThree(String newPass, String confirmPass) {
        mView.showLoading();
        AuthRepository.getInstance().forgotPassword(newPass, confirmPass, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.hideLoading();
                mView.showSuccess();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mView.hideLoading();
                String message = error != null ? error.getTitle() : "Error";
                mView.showError(message);
            }
        });
    }

    @Override
    public void activationCodeEntered(String code) {
        // Exact, case-sensitive match; with no successful send yet, mCode is null and every code
        // is rejected.
        if (mCode != null && mCode.equals(code)) {
            mView.validCode();
        } else {
            mView.showError(ForgotPasswordErrors.invalidConfirmationCode());
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Releases the view reference when the screen stops.
        if(mView != null) mView = null;
    }
}
