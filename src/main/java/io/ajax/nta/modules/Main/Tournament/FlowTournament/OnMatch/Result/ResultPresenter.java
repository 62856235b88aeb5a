/*
 * Feeds the match result screen with live data from Firebase Realtime Database and relays three
 * repository requests to the view. getHandleResult watches the match's result node, and
 * getPayerInfo watches one player's user node per side. Each watch replaces any earlier watch for
 * the same slot, so at most three listeners are live at once. The next-match lookup, the
 * bitmap-to-URI conversion and the image submission go through repositories, and their callbacks
 * reach the view only while it is attached. stop() detaches every listener and drops the view.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Result;

import android.graphics.Bitmap;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.HashMap;

public class ResultPresenter implements ResultContract.Presenter {
    private ResultContract.View mView;
    private FirebaseDatabase database;
    private DatabaseReference resultRef;
    private ValueEventListener resultListener;
    /**
     * Index 0 holds player A and index 1 holds player B, and each entry pairs with the listener at
     * the same index in playerListeners.
     */
    private final DatabaseReference[] playerRefs = new DatabaseReference[2];
    private final ValueEventListener[] playerListeners = new ValueEventListener[2];

    ResultPresenter(ResultContract.View view) {
        this.mView = view;
        database = FirebaseDatabase.getInstance();
    }

    @Override
    public void getHandleResult(TourMatchDTO tourMatchDTO) {
        // The old listener is removed before the reference is replaced, so repeated calls do not
        // stack listeners. Removal needs the exact listener instance that was added, which is why
        // resultListener is kept.
        if (resultRef != null) {
            resultRef.removeEventListener(resultListener);
        }
        // The path is tournaments/{tournamentId}/{matchId}/result. For example, tournament 7 and
        // match 42 give tournaments/7/42/result.
        resultRef = database.getReference().child("tournaments")
                .child(String.valueOf(tourMatchDTO.getTournamentId()))
                .child(String.valueOf(tourMatchDTO.getId()))
                .child("result");
        // addValueEventListener returns the listener it was given, so the stored value is the
        // instance needed for later removal.
        resultListener = resultRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The snapshot is passed on unchecked, so its value may be null when no
                        // result has been written yet.
                        mView.getHandleResultSuccess(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public void getPayerInfo(int playerId, boolean isPlayerA) {
        // Maps the boolean onto the array slot: A goes to 0 and B goes to 1.
        int side = isPlayerA ? 0 : 1;
        if (playerRefs[side] != null) {
            playerRefs[side].removeEventListener(playerListeners[side]);
        }
        playerRefs[side] = database.getReference()
                .child("users")
                .child(String.valueOf(playerId));
        playerListeners[side] = playerRefs[side].addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        System.out.println(dataSnapshot.getChildrenCount());
                        // getValue() yields null when the user node does not exist, and in that
                        // case the view is not called.
                        HashMap data = (HashMap) dataSnapshot.getValue();
                        if (data != null) {
                            mView.getPayerInfoSuccess(data, isPlayerA);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public void getNextStartMatch(TourMatchDTO tourMatchDTO) {
        // Looks up the match that follows this one by its id. Both outcomes are dropped once
        // stop() has cleared the view.
        SettingRepository.getInstance().getNextMatch(tourMatchDTO.getId(), new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO response) {
                if (mView != null) mView.getNextStartMatchSuccess(response);
            }

            @Override
            public void onFailure(ErrorMessage error) {
                if (mView != null) mView.getNextStartMatchError();
            }
        });
    }

    @Override
    public void getUriFileImage(Bitmap bitmap) {
        // Hands the bitmap to RegisterRepository and passes the resulting string to the view on
        // success.
        RegisterRepository.getInstance().getUriFileImage(bitmap, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (mView != null) mView.getUriFileImageSuccess(response);
            }

            @Override
            public void onFailure(ErrorMessage error) {
                if (mView != null) mView.getUriFileImageError();
            }
        });
    }

    @Override
    public void progressSubmitImage(TourMatchDTO tourMatchDTO, int userId, String uriImage) {
        // Sends the match id, tournament id, user id and image URI together in one repository
        // call.
        SettingRepository.getInstance().submitImage(tourMatchDTO.getId(), tourMatchDTO.getTournamentId(), userId, uriImage,
                new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        if (mView != null) mView.submitImageSuccess();
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        if (mView != null) mView.submitImageError();
                    }
                });
    }

    /**
     * Does nothing. Listeners are attached only by getHandleResult and getPayerInfo.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Nulling each reference after removal makes later get calls skip the removal step instead
        // of removing from a stale reference.
        if (resultRef != null) {
            resultRef.removeEventListener(resultListener);
            resultRef = null;
        }
        for (int i = 0; i < playerRefs.length; i++) {
            if (playerRefs[i] != null) {
                playerRefs[i].removeEventListener(playerListeners[i]);
                playerRefs[i] = null;
            }
        }
        // With the view cleared, repository callbacks that arrive late do nothing.
        if (mView != null) {
            mView = null;
        }
    }

}
