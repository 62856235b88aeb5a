/*
 * Defines the login MVP pair. The presenter calls the view methods to report loading, errors,
 * navigation and activation popups. The view calls the presenter methods for email login, account
 * activation, mail resend and problem reports.
 */
package io.ajax.nta.modules.Login;

import android.app.Dialog;
import android.content.Context;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

import java.util.HashMap;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void showError(String message);

        void goToHomeScreen(String token);

        Context getActivity();

        void showThankLogin();

        void showThankRegisterFinish();

        void callApiResendEmailSuccess();

        void showSuccess();
    }

    interface Presenter extends BasePresenter {
        void loginToEmail(String rememberMe, String username, String password);

        void callApiActive(String activeCode, Dialog dialogActiveCode);

        void callApiResendEmail(String email);

        void callApiReportProblemRegister(HashMap<String, String> data);
    }

}
