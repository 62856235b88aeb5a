/*
 * Declares the presenter and view roles for the match result screen. The presenter loads the
 * result and player data, requests the next match, and turns a bitmap into a file that it submits
 * as evidence. The view receives each outcome through a matching success or error method.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Result;

import android.graphics.Bitmap;

import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.HashMap;

public interface ResultContract {

    interface Presenter extends BasePresenter {

        void getHandleResult(TourMatchDTO tourMatchDTO);

        void getNextStartMatch(TourMatchDTO tourMatchDTO);

        /**
         * `uriFile` is the string the view got back from `getUriFileImage`, so the two calls run
         * in that order.
         */
        void progressSubmitImage(TourMatchDTO tourMatchDTO, int opponentId, String uriFile);

        void getUriFileImage(Bitmap bitmap);

        void getPayerInfo(int id, boolean isPlayerA);

    }

    interface View extends BaseView<Presenter> {

        void getHandleResultSuccess(DataSnapshot datasnapshot);

        /**
         * ResultFragment treats a null match here as there being no next match.
         */
        void getNextStartMatchSuccess(TourMatchDTO tourMatchDTO);
        void getNextStartMatchError();

        void getUriFileImageSuccess(String uriFile);


        void getUriFileImageError();

        void submitImageSuccess();

        void submitImageError();

        /**
         * `isPlayerA` tells the view which player slot the raw map of user fields belongs to.
         */
        void getPayerInfoSuccess(HashMap hashMap,boolean isPlayerA);
    }
}
