/*
 * Turns a page request into a repository call and reports back through the view. Non-empty data
 * goes to the success callback, while a null response, empty data or a failure all go to the error
 * callback. stop clears the view reference so replies that arrive afterwards are dropped.
 */
package io.ajax.nta.modules.Main.Tournament.Filter;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.TournamentModel.TournamentResponse;

public class FilterTournamentPresenter implements FilterTournamentContract.Presenter {

    private FilterTournamentContract.View mView;

    FilterTournamentPresenter(FilterTournamentContract.View view) {
        mView = view;
    }
    @Override
    public void getListFilterTournament(String keySearch,int consoleId , int page) {
        // keySearch, consoleId and page come from the caller; null and 20 are fixed for every
        // request.
        TournamentRepository.getInstance().getListFilterTournament(new OnResponseListener<TournamentResponse>() {
            @Override
            public void onSuccess(TournamentResponse tournamentResponse) {
                if (mView == null) return; // stopped before the reply came
                // An empty result counts as an error, so on a first page the view shows its
                // empty-state text for it.
                if (tournamentResponse != null && tournamentResponse.getData().size() > 0){
                    mView.getListFlterTournamentSuccess(tournamentResponse.getData());
                }else {
                    mView.getListFlterTournamentError();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
             if (mView != null) mView.getListFlterTournamentError();
            }
        },keySearch, consoleId,null,page,20);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // After this both callbacks return without touching the view; start does nothing, so a
        // stopped presenter stays detached.
        if (mView != null) {
            mView = null;
        }
    }
}
