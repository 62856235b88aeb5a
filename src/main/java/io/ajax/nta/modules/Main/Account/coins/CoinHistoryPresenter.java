/*
 * Fetches coin history and the user's profile balance through AccountRepository and pushes the
 * results to the view. getCoinHistory starts both requests at once, so their callbacks may arrive
 * in either order. getNext issues only the history request.
 */
package io.ajax.nta.modules.Main.Account.coins;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.CoinHistoryResponse;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.modals.Profile.ProfileDataResponse;

public class CoinHistoryPresenter implements CoinHistoryContract.Presenter {
    public static final int PAGE_SIZE = 10;

    private CoinHistoryContract.View mView;
    private int mPage;

    CoinHistoryPresenter(CoinHistoryContract.View mView) {
        mPage = 0;
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void getCoinHistory() {
        mPage = 0;
        loadCoinsHistory();
        getAccount();
    }

    @Override
    public void getNext() {
        loadCoinsHistory();
    }

    private void loadCoinsHistory() {
        AccountRepository.getInstance().getCoinsHistory(new OnResponseListener<CoinHistoryResponse>() {
            @Override
            public void onSuccess(CoinHistoryResponse value) {
                if ( value != null ) {
                    // A null response is dropped without telling the view, so it gets neither data
                    // nor an error.
                    mView.getCoinHistorySuccess(value.getData());
                }
            }

            @Override
            public void onFailure(ErrorMessage message) {
                // The server's error message is not passed on; the view always gets the same
                // generic text.
                mView.getCoinHistoryError(App.self().getString(R.string.error_call_api));
            }
        });
    }

    public void getAccount() {
        AccountRepository.getInstance().getUserProfile(new OnResponseListener<ProfileDataResponse>() {
            @Override
            public void onSuccess(ProfileDataResponse value) {
                if ( value != null && value.getData() != null ) {
                    mView.showCoins(value.getData().getCoin());
                }
            }

            @Override
            public void onFailure(ErrorMessage message) {
                // Balance failures use the history error callback too, so one refresh can report
                // two errors.
                mView.getCoinHistoryError(App.self().getString(R.string.error_call_api));
            }
        });
    }
}
