/*
 * Links the privacy screen's view, which shows HTML, errors and a loading state, to a presenter
 * that loads the page.
 */
package io.ajax.nta.modules.Register.PrivacyPolicy;

import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface PrivacyPolicyContract {

    public interface View extends BaseView<Presenter> {
        void showPage(String page);

        void showError(ErrorMessage error);

        void showLoading();

        void hideLoading();


    }

    interface Presenter extends BasePresenter {
        void loadPage();
    }

}
