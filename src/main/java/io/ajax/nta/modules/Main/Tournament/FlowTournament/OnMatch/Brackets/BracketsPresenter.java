/*
 * Relays the view's brackets requests to TournamentRepository and turns each response into one
 * view callback. A non-null response goes to the success method, and a null response or a failure
 * goes to the error method. The presenter holds only the view reference, which stop drops.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.TournamentModel.BracketsResponse;
import io.ajax.nta.modals.TournamentModel.SectorReponse;

public class BracketsPresenter implements BracketsContract.Presenter {

    /**
     * Set once in the constructor; stop sets it to null.
     */
    private BracketsContract.View mView;

    BracketsPresenter(BracketsContract.View view) {
        this.mView = view;
    }

    @Override
    public void getSectorAndStageList(int tourId) {
        TournamentRepository.getInstance().getSectorAndStageList(tourId, new OnResponseListener<SectorReponse>() {
            @Override
            public void onSuccess(SectorReponse data) {
                // A null body is reported to the view the same way as a transport failure.
                if (data != null) {
                    mView.sectorAndStageListSuccess(data);
                } else {
                    mView.sectorAndStageListError();
                }
            }

            @Override
            public void onFailure(ErrorMessage msg) {
                mView.sectorAndStageListError();
            }
        });
    }

    @Override
    public void getBraketsBySectorAndStage(int tournamentId, String sector, String stage) {
        TournamentRepository.getInstance().getBracketsBySectorAndStage(tournamentId, sector, stage, new OnResponseListener<BracketsResponse>() {
            @Override
            public void onSuccess(BracketsResponse data) {
                if (data != null) {
                    // Only the match list inside the response is handed on to the view.
                    mView.getBraketsSuccess(data.getData());
                } else {
                    mView.getBraketsError();
                }
            }

            @Override
            public void onFailure(ErrorMessage msg) {
                mView.getBraketsError();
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
