package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

/**
 * Register Step 3
 */

public interface Step3RegisterContract {

    /**
     * Step3Register view used to interact with the user
     */
    interface View extends BaseView<Presenter> {

        /**
         * Method used to send data to next step
         */
        void proceed();

        /**
         * Show the error message received as parameter
         */
        void showError(String error);

        /**
         * The string is turned into a Uri by the view. The presenter calls this from start only
         * when a stored avatar exists.
         */
        void showAvatar(String uri);
    }

    /**
     * Step3Register presenter used as intermediary between view and model
     */
    interface Presenter extends BasePresenter {

        /**
         * User clicked the next button
         */
        void nextClicked();

        /**
         * User skipped the avatar
         */
        void skip();

        /**
         * User chooses the avatar.
         *
         * @param uriPath is the path of the avatar.
         */
        void avatarChoose(String uriPath);
    }
}
