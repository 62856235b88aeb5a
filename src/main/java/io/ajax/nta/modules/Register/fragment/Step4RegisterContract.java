package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.api.params.Characters;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * Register Step 4
 */

public interface Step4RegisterContract {

    /**
     * Step4Register view used to interact with the user
     */
    interface View extends BaseView<Presenter> {

        /**
         * Method used to show the loading representation on screen
         */
        void showLoading();

        /**
         * Method used to hide the loading representation from screen
         */
        void hideLoading();

        /**
         * Show the error message received as parameter
         */
        void showError(String error);

        /**
         * Displays the characters to user so he can choose between one.
         */
        void displayCharacters(List<Characters> list);

        /**
         * Notifies the user that his registration was successful.
         */
        void successfulRegistration();

        /**
         * Notifies the view that the reporting was successful
         */
        void errorReported(String message);

        /**
         * Counterpart of resendEmail on the presenter.
         */
        void emailResendSuccess();

        /**
         * Receives the address as given; this contract sets no format for it.
         */
        void showThankRegistration(String email);

        void successfulLogin();

        void showThankRegisterFinish();
    }

    /**
     * Step4Register presenter used as intermediary between view and model
     */
    interface Presenter extends BasePresenter {

        /**
         * User skipped the step
         */
        void skip();

        /**
         * User clicked the next button
         */
        void nextClicked();

        /**
         * User has selected a character
         * @param characterId the id of the selected character
         */
        void characterSelected(Integer characterId);

        /**
         * User reported a problem with the registration
         */
        void reportProblem(HashMap<String, String> mappings);

        /**
         * User resend to receive the Email required filling in the registration step.
         */
        void resendEmail();

        /**
         * Takes the code as entered; this contract sets no format or length for it.
         */
        void activate(String code);

        /**
         * Takes no arguments, so any credentials must already be held by the presenter.
         */
        void login();
    }
}
