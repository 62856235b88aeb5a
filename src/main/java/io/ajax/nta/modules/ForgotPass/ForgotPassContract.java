/*
 * Pairs the view and presenter interfaces of the password-reset screen: the presenter exposes one
 * call per step plus a code check, and the view receives loading, success, error, valid-code and
 * navigation callbacks.
 */
package io.ajax.nta.modules.ForgotPass;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface ForgotPassContract {
    interface View extends BaseView<ForgotPassContract.Presenter>{
        void showLoading();

        void hideLoading();

        void showSuccess();

        void showError(String error);

        void validCode();

        void nextToFragment();
    }

    interface Presenter extends BasePresenter {
        void callApiSendMessageStepOne(String email);
        void callApiSendMessageStepTwo(String email);
        void callApiChangePassStepThree(String newPass,String confirmPass);
        void activationCodeEntered(String code);
    }
}
