/*
 * Pairs the tournament info view with its presenter: the presenter loads a tournament by id and
 * reports back through the view's success or error callback.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.Tournament;

public interface InfoTournamentContract {
    interface View extends BaseView<InfoTournamentContract.Presenter> {
        void getTournamentDetailSuccess(Tournament data);

        void getTournamentDetailError(ErrorMessage error);

    }
    interface Presenter extends BasePresenter{
        void getTournamentDetail(int tournamentId);
    }

}
