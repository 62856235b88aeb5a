/*
 * Fetches a tournament's matches through SettingRepository and reports them to the view. A
 * non-empty list goes to the success callback, while a null response, an empty list or a failure
 * goes to the error callback. The constructor registers this presenter with the view.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchResponse;

public class MatchesPresenter implements MatchesContract.Presenter {

    private MatchesContract.View mView;

    MatchesPresenter(MatchesContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getListAllTourMatch(int tourId, int console, int roundNumber) {
        // The value passed as roundNumber goes straight to the repository alongside a fixed 20;
        // MatchesFragment passes 0.
        SettingRepository.getInstance().getListAllTourMatchDTO(tourId, console, roundNumber, 20, new OnResponseListener<TourMatchResponse>() {
            @Override
            public void onSuccess(TourMatchResponse data) {
                if (data != null && !data.getData().isEmpty()) {
                    mView.getAllTourMatchSuccess(data.getData());
                } else {
                    mView.getAllTourMatchError();
                }
            }

            @Override
            public void onFailure(ErrorMessage msg) {
                mView.getAllTourMatchError();
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
    }
}
