/*
 * Drives the live tournament screen by loading the current match, using the id stored in
 * LiveTournamentPreferences, and then attaching Firebase listeners for the tournament name, the
 * opponent chat and the moderator chat. start must come first. Listeners are attached only after
 * the match detail arrives, and only while not stopped. stop detaches them all and nulls their
 * references, so the next load attaches fresh ones. reload picks up a changed stored match id and
 * reloads without showing the loading indicator.
 */
package io.ajax.nta.modules.Main.Tournament.live;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.HashMap;

public class LiveTournamentPresenter implements LiveTournamentContract.Presenter {
    private boolean isFirstOpen = true;
    private LiveTournamentContract.View mView;
    private DatabaseReference mTournamentNameReference;
    private ValueEventListener mTournamentNameListener;
    private TourMatchDTO mMatch;
    private int mTournamentMatchId;
    private DatabaseReference mMessagesReference;
    private ChildEventListener mMessagesListener;
    private DatabaseReference moderatorMessagesReference;
    private ChildEventListener moderatorMessagesListener;
    /**
     * Number of messages already read for this match, loaded from preferences when subscribing;
     * messages up to this count don't trigger a notification.
     */
    private int mReadMessagesCount = 0;
    private int moderatorReadMessagesCount = 0;
    /**
     * Set by stop and cleared by start; a match response that arrives while stopped is stored but
     * attaches no listeners.
     */
    private boolean mStopped = false;

    public LiveTournamentPresenter(LiveTournamentContract.View view) {
        mView = view;
        // Captured once here; reload refreshes it when the stored id changes.
        mTournamentMatchId = LiveTournamentPreferences.getInstance().getTournamentMatchId();
    }

    @Override
    public void start() {
        mStopped = false;
        getTournamentMatch(true);
    }

    private void subscribeOnModeratorMessages() {
        // Null until the first subscription and again after stop, so repeated loads don't add a
        // second listener.
        if (moderatorMessagesReference == null) {
            moderatorMessagesReference = LiveDatabase.getInstance().
                    getModeratorLiveTournamentReference(mMatch.getTournamentId(),
                            SharedPrefsUtil.getInstance().getInt("USER_ID"));
            moderatorReadMessagesCount = LiveTournamentPreferences.getInstance().getReadMessagesCount(
                    mTournamentMatchId, "io.nta.ajax.App.LiveTournamentPreferences_old_mode_messages_count");
            moderatorMessagesListener = moderatorMessagesReference.addChildEventListener(new ChildEventListener() {

                // Firebase calls onChildAdded once for each message already present when the
                // listener attaches, then once for each new one, so this counts every message
                // seen. Example: with a read count of 3 and 5 stored messages, only the 4th and
                // 5th can notify.
                int newMessagesCount = 0;

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    newMessagesCount++;
                    HashMap<String, Object> message = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (message == null) return;
                    Boolean isModerator = (Boolean) message.get("moderatorSender");
                    // A moderator-sent message names its sender by moderatorId, any other by
                    // userExtraId; either is compared with the user id saved in SharedPrefsUtil,
                    // so the user's own messages never notify.
                    long senderId = (isModerator != null && isModerator) ? (long)message.get("moderatorId") : (long)message.get("userExtraId");
                    if (moderatorReadMessagesCount < newMessagesCount &&
                            senderId != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                        if (mView != null) {
                            mView.newMessageReceived(true);
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Uses the same guard and read-count scheme as the moderator chat, but keeps its count under a
     * different key and identifies senders by senderId.
     */
    private void subscribeOnOpponentMessages() {
        System.err.println("subscribeOnOpponentMessages ------------------>  " + mMatch.getTournamentId());
        if (mMessagesReference == null) {
            mMessagesReference = LiveDatabase.getInstance().
                    getMessagesReference(mMatch.getTournamentId(), mMatch.getId());
            mReadMessagesCount = LiveTournamentPreferences.getInstance().getReadMessagesCount(
                    mTournamentMatchId, "io.nta.ajax.App.LiveTournamentPreferences_old_messages_count");
            mMessagesListener = mMessagesReference.addChildEventListener(new ChildEventListener() {

                int newMessagesCount = 0;

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    newMessagesCount++;
                    HashMap<String, Object> message = (HashMap<String, Object>) dataSnapshot.getValue();
                    long senderId = (long) message.get("senderId");
                    if (mReadMessagesCount < newMessagesCount &&
                            senderId != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                        if (mView != null) {
                            mView.newMessageReceived(false);
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    @Override
    public void stop() {
        mStopped = true;
        // Each reference is nulled along with its listener, so the null guards in
        // processTournament and the subscribe methods attach new listeners on the next load.
        if (mTournamentNameReference != null) {
            mTournamentNameReference.removeEventListener(mTournamentNameListener);
            mTournamentNameReference = null;
            mTournamentNameListener = null;
        }
        if (mMessagesReference != null) {
            mMessagesReference.removeEventListener(mMessagesListener);
            mMessagesReference = null;
            mMessagesListener = null;
        }
        if (moderatorMessagesReference != null) {
            moderatorMessagesReference.removeEventListener(moderatorMessagesListener);
            moderatorMessagesReference = null;
            moderatorMessagesListener = null;
        }
    }

    @Override
    public TourMatchDTO getMatch() {
        return mMatch;
    }

    private void getTournamentMatch(boolean isInitial) {
        // Only the initial load shows the loading indicator, and both success and failure hide it
        // again.
        if (isInitial) {
            showLoading();
        }
        System.err.println("<------------------------------------------------->");
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO response) {
                if (isInitial) {
                    hideLoading();
                }
                mMatch = response;
                System.err.println("<------------------------" + mMatch.getTournamentId() + "------------------------->");
                // The match is kept even when stopped, so getMatch and tournamentId still return
                // it; only the subscriptions are skipped.
                if (mStopped) return;
                processTournament();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (isInitial) {
                    hideLoading();
                }
            }
        });
    }

    private void subscribeOnTournamentName() {
        // Firebase delivers the current name once on attach and again after each change.
        mTournamentNameListener = mTournamentNameReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mView.setTournamentName((String) dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void processTournament() {
        // The name subscription needs the match's tournament id, so it runs only after the detail
        // response; the null check limits it to one listener until stop.
        if (mTournamentNameReference == null) {
            isFirstOpen = false;
            mTournamentNameReference = LiveDatabase.getInstance().getTournamentNameReference(mMatch.getTournamentId());
            subscribeOnTournamentName();
        }
        subscribeOnOpponentMessages();
        subscribeOnModeratorMessages();
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    @Override
    public Integer tournamentId() {
        // Null until the first successful load.
        return mMatch != null ? mMatch.getTournamentId() : null;
    }

    @Override
    public Integer matchId() {
        // Returns the stored match id, which is available before the detail loads.
        return mTournamentMatchId;
    }

    @Override
    public void reload() {
        int matchId = LiveTournamentPreferences.getInstance().getTournamentMatchId();
        // A different stored match means the current subscriptions belong to the old match, so
        // they are removed. mStopped is restored afterwards because stop sets it, which would make
        // this reload's response skip subscribing. With the same id, the listeners stay and
        // processTournament's guards prevent duplicates.
        if (matchId != mTournamentMatchId) {
            boolean stopped = mStopped;
            stop();
            mStopped = stopped;
        }
        mTournamentMatchId = matchId;
        getTournamentMatch(false);
    }

    @Override
    public void giveUp() {
        showLoading();
        // Needs the match detail to have loaded, since it reads the match's id; the view is told
        // only on success.
        SettingRepository.getInstance().getGiveUpGame(mMatch.getId(), new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                hideLoading();
                if (mView != null) {
                    mView.giveUp();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaches every Firebase listener, the same as stop.
        stop();
    }
}
