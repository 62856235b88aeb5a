/*
 * Connects the start-match screen to the match backend and to Firebase Realtime Database.
 * REST-style calls go through the SettingRepository singleton, and each result is forwarded to one
 * success or error method on the view. The Firebase methods subscribe to user and match nodes
 * through `listen`, which records every listener with its reference. `stop` then detaches all of
 * them at once. The view is set once in the constructor, and every callback reports to it
 * directly.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Matchs;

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

public class StartMatchPresenter implements StartMatchContract.Presenter {
    private StartMatchContract.View mView;
    private FirebaseDatabase database;
    /**
     * Each value listener is the key and the reference it watches is the value, so `stop` can call
     * `removeEventListener` on the right node. Each call adds its own anonymous listener, so
     * calling the same method twice keeps two live subscriptions.
     */
    private final HashMap<ValueEventListener, DatabaseReference> listeners = new HashMap<>();

    StartMatchPresenter(StartMatchContract.View view) {
        mView = view;
        database = FirebaseDatabase.getInstance();
    }

    @Override
    public void getDetailTourMatch(int tourMatchId) {
        // Passes the repository result straight through: success gives the view the match, and any
        // failure gives it the error callback with no details.
        SettingRepository.getInstance().getDetailTourMatch(tourMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO tourMatchDTO) {
                mView.getDetailTourMatchSuccess(tourMatchDTO);
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.getDetailTourMatchError();
            }
        });
    }
    @Override
    public void getGiveUpGame(int idTourMatch) {
        SettingRepository.getInstance().getGiveUpGame(idTourMatch, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                mView.getGiveUpGameSuccess();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.getGiveUpGameError();
            }
        });
    }

    @Override
    public void handleMeetByteInMatch(int idTourMatch) {
        // The success value is the next match id; 0 or null means no next match (champion).
        SettingRepository.getInstance().handleMeetByteInMatch(idTourMatch, new OnResponseListener<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                if (aLong == null || aLong == 0) {
                    mView.handleMeetByteInMatchSuccess(null);
                    return;
                }
                // A next id such as 57 triggers a second request for the details of match 57. If
                // either the first call or this one fails, the view gets
                // `handleMeetByteInMatchError`.
                SettingRepository.getInstance().getDetailTourMatch(aLong.intValue(), new OnResponseListener<TourMatchDTO>() {
                    @Override
                    public void onSuccess(TourMatchDTO match) {
                        mView.handleMeetByteInMatchSuccess(match);
                    }

                    @Override
                    public void onFailure(ErrorMessage errorMessage) {
                        mView.handleMeetByteInMatchError();
                    }
                });
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.handleMeetByteInMatchError();
            }
        });
    }

    @Override
    public void getPlayerReft(int id, boolean isPlayerA) {
        // Watches `users/<id>`. The id and side are captured and returned with every snapshot, so
        // the view can tell which player slot the update is for.
        listen(database.getReference().child("users").child(String.valueOf(id)),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mView.getPlayerReftSuccess(dataSnapshot, id, isPlayerA);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @Override
    public void getCountUpReft(TourMatchDTO tourMatchDTO) {
        // Watches only `tournaments/<tournamentId>/<matchId>/matchStartDateTime`, so the view is
        // called once at subscription and again whenever that timestamp changes.
        listen(database.getReference().child("tournaments").child(String.valueOf(tourMatchDTO.getTournamentId()))
                .child(String.valueOf(tourMatchDTO.getId())).child("matchStartDateTime"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mView.getCountUpReftSuccess(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void getMapTournamentMatch(TourMatchDTO tourMatchDTO) {
        // Watches the whole match node. A change to any child, including the start time and result
        // watched by the other methods, also fires this listener.
        listen(database.getReference().child("tournaments").child(String.valueOf(tourMatchDTO.getTournamentId()))
                .child(String.valueOf(tourMatchDTO.getId())), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mView.getMapTournamentMatchSuccess(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void myRefCheckScore(TourMatchDTO tourMatchDTO) {
        listen(database.getReference().child("tournaments").child(String.valueOf(tourMatchDTO.getTournamentId()))
                .child(String.valueOf(tourMatchDTO.getId())).child("result"), new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Snapshots whose value is null are dropped, so a missing or deleted `result` node
                // never reaches the view.
                if (dataSnapshot.getValue() != null) {
                    mView.myRefCheckScoreSuccess(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void progressStartMatch(TourMatchDTO tourMatchDTO, int reference) {
        // Match id, tournament id and `reference` go to the repository unchanged, and the outcome
        // becomes one of two view callbacks.
        SettingRepository.getInstance().startMatch(tourMatchDTO.getId(), tourMatchDTO.getTournamentId(), reference, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                mView.progressStartMatchSuccess();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.progressStartMatchError();
            }
        });
    }

    @Override
    public void progressFinishMatch(TourMatchDTO tourMatchDTO, int reference) {
        // Mirrors `progressStartMatch` but calls the finish endpoint.
        SettingRepository.getInstance().finishMatch(tourMatchDTO.getId(), tourMatchDTO.getTournamentId(), reference, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                mView.progressFinishMatchSuccess();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.progressFinishMatchError();
            }

        });
    }

    @Override
    public void start() {
    }

    /**
     * Removes the database listeners. The view is kept, so a request still pending reports to it.
     */
    @Override
    public void stop() {
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : listeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        // Clearing the map makes a second `stop` a no-op rather than removing listeners again.
        listeners.clear();
    }

    private void listen(DatabaseReference ref, ValueEventListener listener) {
        // Firebase's `addValueEventListener` returns the listener it was given, so that listener
        // becomes the map key. Firebase delivers the current value once right away and then again
        // on every change.
        listeners.put(ref.addValueEventListener(listener), ref);
    }
}
