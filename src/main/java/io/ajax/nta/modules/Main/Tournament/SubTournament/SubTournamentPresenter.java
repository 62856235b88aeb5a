/*
 * Requests one page of tournaments for a status from SettingRepository and hands either the rows
 * or a failure to the list view.
 */
package io.ajax.nta.modules.Main.Tournament.SubTournament;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TournamentResponse;

public class SubTournamentPresenter implements SubTournamentContract.Presenter {
    private SubTournamentContract.View mView;

    SubTournamentPresenter(SubTournamentContract.View view) {
        this.mView = view;
    }
    /**
     * The status and page index are passed after the listener, together with a fixed page size of
     * 10.
     */
    @Override
    public void callApiByTab(int status, int index) {
        SettingRepository.getInstance().getListTournament(new OnResponseListener<TournamentResponse>() {
            @Override
            public void onSuccess(TournamentResponse response) {
                // A null response or an empty page goes to the error path. The current rows stay,
                // and the spinners stop.
                if (response == null || response.getData().isEmpty()) {
                    mView.showCallAPiError();
                } else {
                    mView.showCallAPiSuccess(response.getData());
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // A failed request takes the same view path as an empty page, so the view cannot
                // tell them apart.
                mView.showCallAPiError();
            }
        }, status, index, 10);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Drops the view reference so the presenter no longer holds the fragment.
        if(mView != null)
            mView = null;
    }
}
