/*
 * Loads home-screen data through SettingRepository and keeps it current by listening on a live
 * database reference. start subscribes; each time the stored value changes to something new, the
 * home data is requested again; stop clears the view and removes the listener. Tournament lookup
 * and notification toggling go through repositories and report straight to the view's success or
 * error callback.
 */
package io.ajax.nta.modules.Main.Home;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.HomeModel.HomeDataResponse;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.livedatabase.LiveDatabase;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View mView;
    /**
     * Holds the last response that contained home data; reload acts only once this is set.
     */
    private HomeDataResponse mData = null;
    /**
     * Text of the live value that last triggered a load; a value whose text differs from it
     * triggers the next load.
     */
    private String lastUpdateCounter = "";
    private DatabaseReference homeDataReference;

    HomePresenter(HomeContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getTournamentById(int tournamentId) {
        TournamentRepository.getInstance().getTournamentById(new OnResponseListener<Tournament>() {
            @Override
            public void onSuccess(Tournament data) {
                // A successful call with no tournament is reported to the view as an error.
                if (data != null) {
                    mView.getTournamentSuccess(data);
                } else {
                    mView.getTournamentError();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mView.getTournamentError();
            }
        }, tournamentId);
    }

    @Override
    public void initHomePageData() {
        SettingRepository.getInstance().getHomePageData(new OnResponseListener<HomeDataResponse>() {
            @Override
            public void onSuccess(HomeDataResponse data) {
                // A response without home data is dropped silently: the view gets neither success
                // nor error, and mData keeps its previous value.
                if (data != null && data.getHomeData() != null) {
                    mView.initHomePageDataSuccess(data);
                    mData = data;
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // Unauthorized (401) errors and null errors are not shown to the view.
                if (error != null && error.getStatus() != 401) {
                    mView.initHomePageDataError();
                }
            }
        });
    }


    @Override
    public void getHomePageDataResult() {

    }

    @Override
    public void getPushNotification(Tournament tournament) {
        // Sends the inverse of the tournament's current notiMe flag, so each call toggles it; the
        // view receives the same tournament object, whose flag is not changed here.
        SettingRepository.getInstance().getPushNotification(new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                mView.getPushNotificationSuccess(tournament);
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mView.getPushNotificationError();
            }
        }, tournament.getId(), !tournament.getNotiMe());

    }

    @Override
    public void reload() {
        if (mData != null) {
            getHomePageDataResult();
        }
    }

    @Override
    public void start() {
        subscribeOnChangingHomeData();
    }

    /**
     * Reloads only when the value's text differs from the last one seen, so a repeated value does
     * not trigger another request; a null value is ignored.
     */
    private ValueEventListener childEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getValue() != null &&
                    !dataSnapshot.getValue().toString().equals(lastUpdateCounter)) {
                Log.i("Home Presenter", "onDataChange " + lastUpdateCounter);
                initHomePageData();
                lastUpdateCounter = dataSnapshot.getValue().toString();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * The reference is kept so stop can remove this same listener.
     */
    private void subscribeOnChangingHomeData() {
        homeDataReference = LiveDatabase.getInstance().getHomeDataReference();
        homeDataReference.addValueEventListener(childEventListener);
    }
    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
        // Requires start to have run first; otherwise homeDataReference is null and this call
        // throws NullPointerException.
        homeDataReference.removeEventListener(childEventListener);
    }
}
