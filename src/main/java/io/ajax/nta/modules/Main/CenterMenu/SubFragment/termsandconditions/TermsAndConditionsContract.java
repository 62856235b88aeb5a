/*
 * Declares the terms screen's view and presenter pair: the view shows or hides loading, reports
 * errors and receives a TermsData to render, and the presenter only has start and stop.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions;

import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface TermsAndConditionsContract {
    public interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void showData(String title);

        void showError(ErrorMessage msg);

        void initListOfTermsAndConditionsTexts(TermsData texts);
    }

    public interface Presenter extends BasePresenter {

    }
}
