/*
 * Serves the score-submission screen. Three methods attach Firebase value listeners, for the match
 * finish time, the match result and one user's profile, and forward their data to the view.
 * submitScore posts the scores through SettingRepository. Every attached listener is recorded with
 * its reference in one map, so stop() can detach them all at once and then drop the view. Calling
 * an attach method again adds another listener instead of replacing the earlier one.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Submit;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.HashMap;
import java.util.Map;

public class SubmitScorePresenter implements SubmitScoreContract.Presenter {
    private SubmitScoreContract.View mView;
    private FirebaseDatabase database;
    /**
     * Keyed by listener instance. Each call creates a new anonymous listener, so entries never
     * overwrite each other, and one reference may appear in several entries.
     */
    private final HashMap<ValueEventListener, DatabaseReference> listeners = new HashMap<>();

    SubmitScorePresenter(SubmitScoreContract.View view) {
        this.mView = view;
        database = FirebaseDatabase.getInstance();
    }

    @Override
    public void getTimeSubmitRef(TourMatchDTO tourMatchDTO) {
        // A null match attaches nothing, so the view never receives a finish time.
        if(tourMatchDTO !=null ){
            DatabaseReference ref = database.getReference().child("tournaments")
                    .child(String.valueOf(tourMatchDTO.getTournamentId()))
                    .child(String.valueOf(tourMatchDTO.getId()))
                    .child("matchFinishDateTime");
            // addValueEventListener returns the listener it was given, and that instance becomes
            // the key used later for removal.
            listeners.put(ref.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // An absent finish time is not forwarded, because the view adds an
                            // offset to the value.
                            if(dataSnapshot.getValue() != null){
                                mView.getTimeSubmitRefSuccess(dataSnapshot);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    }), ref);
        }

    }


    @Override
    public void getResultRef(TourMatchDTO tourMatchDTO) {
        // The path is tournaments/{tournamentId}/{matchId}/result, the same node ResultPresenter
        // watches.
        DatabaseReference ref = database.getReference().child("tournaments")
                .child(String.valueOf(tourMatchDTO.getTournamentId()))
                .child(String.valueOf(tourMatchDTO.getId()))
                .child("result");
        listeners.put(ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The value is null until a result node exists, and the view is called
                        // only once it does.
                        HashMap data = (HashMap) dataSnapshot.getValue();
                        if(data != null){
                            mView.getResultRefSuccess(data);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }), ref);
    }


    @Override
    public void getPlayerInfo(int playerId, boolean isPlayerA) {
        DatabaseReference ref = database.getReference()
                .child("users")
                .child(String.valueOf(playerId));
        listeners.put(ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The snapshot is forwarded unfiltered, including a null value, and the
                        // view checks it.
                        mView.getPlayerInfoSuccess(dataSnapshot,isPlayerA);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }), ref);
    }

    @Override
    public void submitScore(TourMatchDTO tourMatchDTO, int playerId, int scoreA, int scoreB) {
        // Sends the match id, tournament id, the given player id and both scores in one repository
        // call.
        SettingRepository.getInstance().submitScore(tourMatchDTO.getId(), tourMatchDTO.getTournamentId(),
                playerId, scoreA, scoreB, new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        // A response that arrives after stop() is dropped.
                        if (mView != null) {
                            mView.submitScoreSuccess();
                        }

                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        if (mView != null) {
                            mView.submitScoreError();
                        }
                    }
                });
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Each listener is removed from the reference it was attached to.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : listeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        // Clearing the map makes a second stop() do nothing.
        listeners.clear();
        if (mView != null) {
            // With the view cleared, submitScore callbacks that arrive late are ignored.
            mView = null;
        }
    }
}
