/*
 * Fetches one tournament from the shared repository and forwards the result to the view it holds.
 * stop() clears that view reference, and both callbacks check it, so replies that arrive after
 * stop() are dropped. start() does nothing.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.TournamentModel.Tournament;

public class InfoTournamentPresenter implements InfoTournamentContract.Presenter {

    /**
     * Set in the constructor and cleared by stop(); it is read only inside the repository
     * callbacks.
     */
    private InfoTournamentContract.View mView;

    InfoTournamentPresenter(InfoTournamentContract.View mView) {
        this.mView = mView;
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

    @Override
    public void getTournamentDetail(int tournamentId) {
        // The listener comes first and the tournament id second in this call.
        TournamentRepository.getInstance().getTournamentById(new OnResponseListener<Tournament>() {
            @Override
            public void onSuccess(Tournament data) {
                // A null result is dropped without a call to the view. After stop() nothing is
                // passed on.
                if (data != null && mView != null) {
                    mView.getTournamentDetailSuccess(data);
                }
            }

            @Override
            public void onFailure(ErrorMessage mess) {
                // Failures are forwarded with the repository's message as long as the view is
                // still attached.
                if (mView != null) {
                    mView.getTournamentDetailError(mess);
                }
            }
        }, tournamentId);
    }
}
