/*
 * Presenter for the account screen. It forwards each request to the AccountRepository singleton
 * and hands the asynchronous result to the view: non-null data goes to the matching success
 * method, and a failure goes to the error method with a message string. The view is set in the
 * constructor and cleared in stop.
 */
package io.ajax.nta.modules.Main.Account;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.modals.Profile.ProfileDataResponse;

public class AccountPresenter implements AccountContract.Presenter {
    private AccountContract.View mView;

    AccountPresenter(AccountContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // Do nothing
    }

    @Override
    public void stop() {
        // After this the presenter holds no view reference.
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void getUserAccount() {
        AccountRepository.getInstance().getUserAccountNew(new OnResponseListener<AccountData>() {
            @Override
            public void onSuccess(AccountData accountData) {
                // A null payload is dropped silently, so the view gets neither success nor error.
                if (accountData != null) {
                    mView.getUserAccountSuccess(accountData);
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // Falls back to the literal "Error" when no ErrorMessage is supplied; otherwise
                // the message is its title.
                String s = "Error";
                if (error != null) {
                    s = error.getTitle();
                }
                mView.getUserAccountError(s);
            }
        });
    }

    @Override
    public void getUserProfile() {
        AccountRepository.getInstance().getUserProfile(new OnResponseListener<ProfileDataResponse>() {
            @Override
            public void onSuccess(ProfileDataResponse profileDataResponse) {
                if (profileDataResponse != null) {
                    mView.getUserProfileSuccess(profileDataResponse);
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // Same fallback as in getUserAccount: "Error" unless an ErrorMessage provides a
                // title.
                String s = "Error";
                if (error != null) {
                    s = error.getTitle();
                }
                mView.getUserProfileError(s);
            }
        });
    }
}
