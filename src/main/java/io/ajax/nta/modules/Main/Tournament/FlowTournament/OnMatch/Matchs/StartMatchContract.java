/*
 * Declares the view and presenter sides of the match screen. Each Presenter request, keyed by a
 * match id, a user id or a TourMatchDTO, is answered through the View callback with the matching
 * name. Requests that can fail have both a success and an error callback, while the four reads
 * that return a DataSnapshot report only success.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Matchs;

import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

public interface StartMatchContract {
    interface View extends BaseView<Presenter> {
        void getDetailTourMatchSuccess(TourMatchDTO body);

        void getDetailTourMatchError();

        void getGiveUpGameSuccess();

        void getGiveUpGameError();

        void handleMeetByteInMatchSuccess(TourMatchDTO body);

        void handleMeetByteInMatchError();

        /**
         * Returns the requested user id and side flag with the snapshot, so the view can tell
         * which player slot the data belongs to.
         */
        void getPlayerReftSuccess(DataSnapshot dataSnapshot, int nodeAUserExtraId, boolean isNodeA);

        void getCountUpReftSuccess(DataSnapshot dataSnapshot);

        void getMapTournamentMatchSuccess(DataSnapshot dataSnapshot);

        void myRefCheckScoreSuccess(DataSnapshot dataSnapshot);

        void progressStartMatchSuccess();

        void progressStartMatchError();
        void progressFinishMatchSuccess();

        void progressFinishMatchError();
    }

    interface Presenter extends BasePresenter {
        void getDetailTourMatch(int tkMatchId);

        void getGiveUpGame(int id);

        void handleMeetByteInMatch(int currentMatchOnGame);

        void getPlayerReft(int userId, boolean isNodeA);

        void getCountUpReft(TourMatchDTO currentMatchOnGame);

        void getMapTournamentMatch(TourMatchDTO currentMatchOnGame);

        void myRefCheckScore(TourMatchDTO currentMatchOnGame);

        void progressStartMatch(TourMatchDTO currentMatchOnGame, int opponentId);

        void progressFinishMatch(TourMatchDTO currentMatchOnGame, int opponentId);
    }
}
