/*
 * Pairs the match screen's presenter and view: the presenter loads the match detail and the
 * tournament name by id, and the view gets one callback per outcome, with the name given as a raw
 * DataSnapshot.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

public interface OnMatchContract {
    interface Presenter extends BasePresenter {
        void getTournamentDetail(int id);
        void getTournamentName(int id);
    }

    interface View extends BaseView<Presenter> {
        void getTournamentDetailSuccess(TourMatchDTO data);
        void getTournamentDetailError();
        void getTournamentNameSuccess(DataSnapshot dataSnapshot);
    }
}
