/*
 * Defines both sides of a step where the user picks PlayStation or Xbox and enters a game account.
 * The user can also skip, activate with a code, resend an email, log in or report a problem. View
 * callbacks report loading, errors and each outcome.
 */
package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

import java.util.HashMap;

public interface ChooseConsoleContract {

    interface View extends BaseView<Presenter> {
        void showLoading();
        void hideLoading();
        void setConsole(boolean isXbox);
        void setGameAccount(String accountGamer);
        void showError(String message);
        void showThankRegisterFinish();
        void showThankRegistration(String code);
        void successfulRegistration();
        void successfulLogin();
        void emailResendSuccess();
        void errorReported(String message);
    }

    interface Presenter extends BasePresenter {
        void nextClicked();

        void skip();

        void playstationSelected();

        void xboxSelected();

        void gameAccountEntered(String gameAccount);

        /**
         * Problem details are passed as a string-to-string map whose keys the caller chooses.
         */
        void reportProblem(HashMap<String, String> params);

        void activate(String code);

        void resendEmail();

        void login();
    }
}
