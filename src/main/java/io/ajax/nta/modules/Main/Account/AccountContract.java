/*
 * Pairs the account screen's view and presenter: the presenter fetches the account and the
 * profile, and the view gets each result either as data or as an error string.
 */
package io.ajax.nta.modules.Main.Account;

import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.Profile.ProfileDataResponse;

public interface AccountContract {
    interface View extends BaseView<Presenter> {
        void getUserAccountSuccess(AccountData userAccount);

        void getUserAccountError(String error);

        void getUserProfileSuccess(ProfileDataResponse profileDataResponse);

        void getUserProfileError(String error);
    }

    interface Presenter extends BasePresenter {

        void getUserAccount();

        void getUserProfile();

    }
}
