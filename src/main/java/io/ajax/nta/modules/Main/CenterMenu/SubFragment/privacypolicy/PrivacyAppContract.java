/*
 * Declares the privacy policy screen's view and presenter pair: the view shows or hides loading
 * and displays the fetched text or an error, and the presenter only has start and stop.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment.privacypolicy;

import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface PrivacyAppContract {
    public interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void initData(String text);

        void showError(ErrorMessage msg);
    }

    public interface Presenter extends BasePresenter {

    }
}
