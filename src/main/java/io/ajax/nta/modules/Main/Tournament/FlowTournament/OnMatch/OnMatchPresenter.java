/*
 * Connects the match screen to its data: getTournamentDetail asks SettingRepository for the match
 * and passes success or error to the view, and getTournamentName keeps a realtime database
 * listener on the tournament name that pushes every value to the view. The view and the single
 * name listener are the shared state. stop() clears both, and each callback checks the view first,
 * so replies that arrive after stop are dropped.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

public class OnMatchPresenter implements OnMatchContract.Presenter {

    /**
     * Set in the constructor and cleared in stop(); every callback returns early while it is null.
     */
    private OnMatchContract.View mView;
    private DatabaseReference mNameRef;
    private ValueEventListener mNameListener;

    OnMatchPresenter(OnMatchContract.View view) {
        this.mView = view;
    }

    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
        if (mNameRef != null && mNameListener != null) {
            mNameRef.removeEventListener(mNameListener);
            mNameRef = null;
            mNameListener = null;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void getTournamentDetail(int id) {
        // Each repository reply reaches the view only while the view is still attached.
        SettingRepository.getInstance().getDetailTourMatch(id, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO response) {
                if (mView == null) return;
                mView.getTournamentDetailSuccess(response);
            }

            @Override
            public void onFailure(ErrorMessage error) {
                if (mView == null) return;
                mView.getTournamentDetailError();
            }
        });
    }

    @Override
    public void getTournamentName(int id) {
        // Reads tournaments/{id}/tournamentName. addValueEventListener fires on the first load and
        // again on every change. The listener is removed in stop() or when a new one replaces it.
        if (mNameRef != null && mNameListener != null) {
            mNameRef.removeEventListener(mNameListener);
        }
        mNameRef = FirebaseDatabase.getInstance().getReference().child("tournaments").child(String.valueOf(id)).child("tournamentName");
        mNameListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (mView == null) return;
                mView.getTournamentNameSuccess(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        mNameRef.addValueEventListener(mNameListener);
    }
}
