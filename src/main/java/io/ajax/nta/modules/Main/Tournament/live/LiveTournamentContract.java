/*
 * Defines the presenter and view pair for the live tournament screen. The view asks the presenter
 * to reload or give up, and the presenter reports back the tournament name, loading state,
 * incoming chat messages and a completed give-up.
 */
package io.ajax.nta.modules.Main.Tournament.live;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

public class LiveTournamentContract {
    interface Presenter extends BasePresenter {
        void reload();

        Integer tournamentId();

        Integer matchId();

        TourMatchDTO getMatch();

        void giveUp();

        void onDestroy();
    }

    interface View extends BaseView<LiveTournamentContract.Presenter> {
        void giveUp();

        void setTournamentName(String name);

        void newMessageReceived(boolean fromModerator);

        void showLoading();

        void hideLoading();
    }
}
