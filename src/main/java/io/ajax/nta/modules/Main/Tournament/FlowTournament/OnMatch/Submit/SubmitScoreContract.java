/*
 * Pairs the score-submission screen with its presenter. Each presenter method starts a Firebase
 * read or a score submission, and its outcome comes back through the matching view callback.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Submit;

import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.HashMap;

public interface SubmitScoreContract {
    interface View extends BaseView<Presenter> {

        void getPlayerInfoSuccess(DataSnapshot dataSnapShot, boolean isPlayerA);

        void getResultRefSuccess(HashMap data);

        void submitScoreSuccess();

        void submitScoreError();

        void getTimeSubmitRefSuccess(DataSnapshot dataSnapShot);
    }

    interface Presenter extends BasePresenter {

        void getPlayerInfo(int playerId, boolean isPlayerA);

        void getTimeSubmitRef(TourMatchDTO tourMatchDTO);

        void getResultRef(TourMatchDTO tourMatchDTO);

        /**
         * playerId is the id the screen sends with the two scores, which the fragment takes from
         * its opponentId.
         */
        void submitScore(TourMatchDTO tourMatchDTO, int playerId, int scoreA, int scoreB);
    }
}
