/*
 * Drives the live tournament match screen: it fetches the match and then its tournament through
 * the repositories, subscribes to live database nodes for the match, its start-up time and both
 * players' online flags, and turns every update into view calls. Loading runs as a chain:
 * loadMatch, then loadTournament, then processTournamentData, which finds the opponent and opens
 * the subscriptions; updateMatch and updateMatchPlayers fetch the match again later. Each match
 * snapshot and the bye check both report to an inner synchronizer, and only after both have
 * reported does the snapshot's stage string choose the screen. stop removes the listeners it holds
 * and makes later responses return early.
 */
package io.ajax.nta.modules.Main.Tournament.live.livetournament;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TournamentModel.UserExtraCountry;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.utils.ConvertDateTime;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one match's state across asynchronous callbacks; every fetch replaces mMatch, and every
 * match snapshot replaces mapMatch and the click-time fields.
 */
public class LiveTournamentPresenter implements LiveTournamentContract.Presenter {

    private LiveTournamentContract.View mView;
    /**
     * Set by each successful fetch, so a later read sees the newest response's nodes rather than a
     * merged copy.
     */
    private TourMatchDTO mMatch;
    /**
     * Other player's id, set by detectOpponentId; it stays 0 until a node whose id differs from
     * the user's is seen, and that 0 is what lets the match listener ask for a fresh fetch once
     * both players appear.
     */
    private int mOpponentId = 0;
    private int mUserId = 0;
    private boolean mIsOpponentActive = false;
    /**
     * Raw map of the latest match snapshot; the synchronizer and manageMatchStage read it, and
     * stateInited is only called after it is assigned.
     */
    private HashMap mapMatch;
    /**
     * The user's own click times, copied from the user's entry in the match snapshot as UTC
     * strings in the pattern onMatch parses; null means that button has not been clicked yet.
     */
    private String mStartClickTime = null;
    private String mFinishClickTime = null;
    /**
     * appearBothDateTime from the previous snapshot, kept so the listener can tell when it goes
     * from absent to present.
     */
    private Long mAppearedBoth = null;
    /**
     * The opponent's click times, read from the snapshot entry keyed by mOpponentId.
     */
    private String mOpponentStartClickTime = null;
    private String mOpponentFinishClickTime = null;
    private String mMatchStage;
    /**
     * Match ids known to follow a bye; being static, it outlives this presenter and is shared by
     * every instance in the process, so a reopened screen finds the id and skips both the network
     * check and the bye popup.
     */
    private static Map<Integer, Boolean> byes = new HashMap<>();
    /**
     * Read once in the constructor; meetBye saves a new id to preferences, but this final field
     * keeps the old one, so only a presenter built afterwards uses the new id.
     */
    private final int mTournamentMatchId;
    private DatabaseReference mMatchReference;
    private DatabaseReference mMatchStartReference;
    private DatabaseReference mUserReference;
    private DatabaseReference mOpponentReference;
    private ValueEventListener mMatchListener;
    private ValueEventListener mMatchStartListener;
    private ValueEventListener mUserListener;
    private ValueEventListener mOpponentListener;
    private static final long TIME_TO_CLICK_FINISH = 600000; // 10 min in millis
    private static final String LAST_MATCH_BYE = "isPreviousMatchWithBye";
    private Tournament tournamentData;
    /**
     * mMeetBye comes from each snapshot's "meetByte" flag; mMeetByeFinished is set only when
     * meetBye returns no follow-up match.
     */
    private boolean mMeetBye;
    private boolean mMeetByeFinished = false;
    /**
     * Raised by stop and cleared by start; processTournamentData checks it so a fetch finishing
     * after stop opens no new listeners.
     */
    private boolean mStopped = false;
    private MatchStateSynchronization synchronization = new MatchStateSynchronization();

    /**
     * The two public methods are synchronized on this instance, and the flags are never reset, so
     * once both sides have reported, each later snapshot or bye result redraws the screen at once.
     */
    private class MatchStateSynchronization {
        //we need to wait until both bye data and match data are inited before drawing the screen
        private boolean byeDataInited = false;
        private boolean matchDataInited = false;
        private boolean byeData = false;
        private final Object lock = new Object();

        public synchronized void initByeData(boolean byeData) {
            byeDataInited = true;
            this.byeData = byeData;

            continueWorkFlow();
        }

        public synchronized void stateInited() {
            matchDataInited = true;
            continueWorkFlow();
        }

        private void continueWorkFlow(){
            Log.i("Synchronization", "continueWorkFlow");
            synchronized (lock) {
                Log.i("Synchronization", "continueWorkFlow, byedata inited: " + readByeData()
                + " matchDataInited: " + readMatchData());
                // Nothing is drawn until both the bye check and a match snapshot have arrived,
                // whichever comes first.
                if (readByeData() && readMatchData()) {
                    // Firebase returns whole numbers as Long, hence the cast; a missing count is
                    // read as 0.
                    long playersCount = mapMatch.get("playerCount") != null
                            ? (Long) mapMatch.get("playerCount") : 0;
                    //if bye and playerCount != 2, means that we should show without allowing to click on button
                    if (byeData && playersCount != 2){
                        meetByeTrue();
                        displayConsoles();
                        if (mMatchStage.equals("6.0.0")){
                            manageMatchStage();
                        }

                    } else {
                        // Two players present, or no bye: the stage switch decides the screen,
                        // after meetByeTrue has set up the user's side when there was a bye.
                        if (byeData){
                            meetByeTrue();
                        }
                        manageMatchStage();
                        if (mView != null){
                            mView.hideMeetByeExplanation();
                        }
                    }
                }
            }
        }

        private boolean readByeData() {

            return byeDataInited;
        }

        private boolean readMatchData() {

            return matchDataInited;
        }
    }

    /**
     * Takes the match id saved in LiveTournamentPreferences; nothing is fetched until start is
     * called.
     */
    public LiveTournamentPresenter(LiveTournamentContract.View view) {
        mView = view;
        mTournamentMatchId = LiveTournamentPreferences.getInstance().getTournamentMatchId();
    }

    @Override
    public void start() {
        // Clears the stop flag before loading so the processTournamentData started by this load is
        // allowed to subscribe.
        mStopped = false;
        loadMatch();
    }

    /**
     * First step of the load chain; on failure the spinner is hidden and the chain ends with no
     * retry.
     */
    private void loadMatch() {
        showLoading();
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO tourMatchDTO) {
                mMatch = tourMatchDTO;
                loadTournament();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * Needs mMatch from loadMatch for the tournament id; the tournament is fetched only here, so
     * later match fetches reuse tournamentData.
     */
    private void loadTournament() {
        TournamentRepository.getInstance().getTournamentById(new OnResponseListener<Tournament>() {
            @Override
            public void onSuccess(Tournament tournament) {
                tournamentData = tournament;
                processTournamentData();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        }, mMatch.getTournamentId());
    }

    /**
     * Sets the countdown to zero locally, so a redraw that runs before the fetch returns leaves
     * the countdown branch of matchIsNotPossibleNow, then fetches the match again.
     */
    @Override
    public void timerCountdownFinished() {
        mMatch.setDurationCountDown(0);
        updateMatch();
    }

    /**
     * Fetches the match again and runs processTournamentData, which finds the opponent again and
     * replaces the match and opponent subscriptions; failures are ignored.
     */
    private void updateMatch() {
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO tourMatchDTO) {
                mMatch = tourMatchDTO;
                processTournamentData();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Shared end of loadTournament and updateMatch; it must find the opponent before subscribing,
     * because both subscriptions key their reads on mUserId and mOpponentId.
     */
    private void processTournamentData() {
        // A response that arrives after stop must not subscribe again.
        if (mStopped) {
            hideLoading();
            return;
        }
        if (mView != null) {
            mView.setTitle(mMatch.getRoundName());
            mView.showTournamentInfo(mMatch.getTournamentName(), mMatch.getConsole());
        }
        detectOpponentId();
        subscribeOnMatch();
        subscribeOnPlayers();
    }

    /**
     * Lighter refresh than updateMatch: only the player header is redrawn and no listener is
     * replaced.
     */
    private void updateMatchPlayers() {
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO tourMatchDTO) {
                mMatch = tourMatchDTO;
                setupPlayersInfo();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {

            }
        });
    }

    /**
     * Node A is drawn on the left and node B on the right; a missing node leaves its side
     * untouched.
     */
    private void setupPlayersInfo() {
        if (mMatch.getNodeA() != null) {
            // A missing country is replaced with a fixed ISO code so getIsoCode below never runs
            // on null; the replacement is written into mMatch, so later reads of the node see it
            // too.
            if (mMatch.getNodeA().getUserExtraCountry() == null) {
                mMatch.getNodeA().setUserExtraCountry(new UserExtraCountry("AQ"));
            }
            mView.displayLeftPlayerInfo(mMatch.getNodeA().getUserExtraImageUrl(), mMatch.getNodeA().getUserExtraNickName(),
                    mMatch.getNodeA().getUserExtraCountry().getIsoCode());
            mView.setupPlayerAReference(mMatch.getNodeA().getUserExtraId());
        }

        if (mMatch.getNodeB() != null) {
            if (mMatch.getNodeB().getUserExtraCountry() == null) {
                mMatch.getNodeB().setUserExtraCountry(new UserExtraCountry("AQ"));
            }
            mView.displayRightPlayerInfo(mMatch.getNodeB().getUserExtraImageUrl(), mMatch.getNodeB().getUserExtraNickName(),
                    mMatch.getNodeB().getUserExtraCountry().getIsoCode());
            mView.setupPlayerBReference(mMatch.getNodeB().getUserExtraId());
        }
    }

    private void subscribeOnPlayers() {
        setupPlayersInfo();
        // The user's own listener is created once per subscription lifetime, since the user id
        // does not change, and stop clears it.
        if (mUserReference == null) {
            mUserReference = LiveDatabase.getInstance().getPlayerReference(mUserId);
            mUserListener = mUserReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        // Only the string "1" counts as online; a missing key or any other value
                        // shows the player offline.
                        boolean isActive = "1".equals(((HashMap) dataSnapshot.getValue()).get("active"));
                        // The flag goes to whichever node holds this id; if neither node does,
                        // nothing is updated.
                        if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId) {
                            mView.setPlayerAOnlineState(isActive);
                        } else if (mMatch.getNodeB() != null && mMatch.getNodeB().getUserExtraId() == mUserId) {
                            mView.setPlayerBOnlineState(isActive);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        // The opponent's listener is rebuilt on every call because mOpponentId can change after a
        // new fetch, for example from 0 to a real id once both players appear.
        if (mOpponentListener != null && mOpponentReference != null) {
            mOpponentReference.removeEventListener(mOpponentListener);
            mOpponentReference = null;
            mOpponentListener = null;
        }
        mOpponentReference = LiveDatabase.getInstance().getPlayerReference(mOpponentId);
        mOpponentListener = mOpponentReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    boolean isActive = "1".equals(((HashMap) dataSnapshot.getValue()).get("active"));
                    if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mOpponentId) {
                        mView.setPlayerAOnlineState(isActive);
                    } else if (mMatch.getNodeB() != null && mMatch.getNodeB().getUserExtraId() == mOpponentId) {
                        mView.setPlayerBOnlineState(isActive);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reports the bye state to the synchronizer exactly once per call: from the static cache when
     * the match id is there, otherwise from the server, with a failure counted as no bye.
     */
    private void checkIfBye() {
        if (!byes.containsKey(mMatch.getId())) {
            TournamentRepository.getInstance().checkPreviousMatchWithBy(mMatch.getTournamentId(),
                    new OnResponseListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                synchronization.initByeData(true);
                            } else {
                               synchronization.initByeData(false);
                            }
                        }

                        @Override
                        public void onFailure(ErrorMessage errorMessage) {
                            synchronization.initByeData(false);
                        }
                    });
        } else {
            synchronization.initByeData(true);
        }
    }

    /**
     * Shows only the user's half of the screen, then either the one-time bye popup for this match
     * id or, on later passes with status 0, the bye explanation.
     */
    private void meetByeTrue() {
        hideLoading();
        // A side still waiting for its player has no node A; the user is then node B.
        if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId){
            mView.hideDataB();
            mView.revealDataA();
        } else {
            mView.hideDataA();
            mView.revealDataB();
        }

        // remember that this match was reached after a bye, so the bye popup is shown only once
        if (!byes.containsKey(mMatch.getId())) {
            // Stores the id before showing the popup, so any later pass for this match, in this or
            // another presenter, goes to the explanation branch.
            byes.put(mMatch.getId(), true);
            // The popup names the user's node when the user is node A, otherwise node B, whoever
            // that is.
            if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId) {
                mView.showPreviousMatchWithBye(mMatch.getNodeA().getUserExtraNickName(),
                        mMatch.getTournamentName());
            } else if (mMatch.getNodeB() != null) {
                mView.showPreviousMatchWithBye(mMatch.getNodeB().getUserExtraNickName(),
                        mMatch.getTournamentName());
            }
        } else if (mMatch.getStatus() == 0) {
            mView.showByeExplanation();
        }

    }

    /**
     * Removes the previous match listener first, so repeated calls from updateMatch do not stack
     * listeners on the same node.
     */
    private void subscribeOnMatch() {
        if (mMatchReference != null) {
            mMatchReference.removeEventListener(mMatchListener);
            mMatchListener = null;
        }

        // Started before the listener so the bye answer and the first snapshot can arrive in any
        // order; the synchronizer waits for both.
        checkIfBye();
        mMatchReference = LiveDatabase.getInstance().getMatchReference(mMatch.getTournamentId(), mMatch.getId());
        mMatchListener = mMatchReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {

                    mapMatch = (HashMap) dataSnapshot.getValue();
                    mMatchStage = (String) mapMatch.get("manageMatchStage");
                    mMeetBye = false;
                    if (mapMatch.get("meetByte") != null) {
                        mMeetBye = (boolean) mapMatch.get("meetByte");
                    }
                    // Records whether appearBothDateTime was known before this snapshot, so the
                    // fetch below fires only on its first appearance.
                    boolean reEnterTime = mAppearedBoth != null;
                    mAppearedBoth = (Long) mapMatch.get("appearBothDateTime");
                    // Example: the first snapshot has no appearBothDateTime; a later one has it
                    // while mOpponentId is still 0, so updateMatch runs once to learn the
                    // opponent, and later snapshots see reEnterTime true and skip it.
                    if (mAppearedBoth != null && !reEnterTime && mOpponentId == 0) {
                        updateMatch();
                    }

                    // Per-player entries are keyed by the user id as a string, read here straight
                    // from shared preferences.
                    if (mapMatch.get(String.valueOf(SharedPrefsUtil.getInstance()
                            .get("USER_ID", Integer.class))) != null) {
                        HashMap playerA = (HashMap) mapMatch.get(String.valueOf(SharedPrefsUtil.getInstance()
                                .get("USER_ID", Integer.class)));
                        if (playerA != null) {
                            mStartClickTime = (String) playerA.get("clickStartTime");
                            mFinishClickTime = (String) playerA.get("clickFinishTime");
                        }
                    }

                    // While mOpponentId is 0 this looks up the key "0"; without that entry the
                    // opponent's click times keep their previous values.
                    if (mapMatch.get(String.valueOf(mOpponentId)) != null) {
                        HashMap playerB = (HashMap) mapMatch.get(String.valueOf(mOpponentId));
                        if (playerB != null) {
                            mOpponentStartClickTime = (String) playerB.get("clickStartTime");
                            mOpponentFinishClickTime = (String) playerB.get("clickFinishTime");
                        }

                    }
                    // Marks match data ready on every snapshot, so after the first one each change
                    // redraws through the synchronizer.
                    synchronization.stateInited();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Maps the snapshot's stage string to a screen; it reads mapMatch, mMatch and tournamentData,
     * so it runs only after the load chain and a snapshot.
     */
    private void manageMatchStage() {
        hideLoading();
        long playersCount = 0;
        if (mapMatch.get("playerCount") != null) {
            playersCount = (long) mapMatch.get("playerCount");
        }
        switch (mMatchStage) {
            case "1.0.0":
                displayConsoles();
                updateMatchPlayers();

                // When the tournament's current stage differs from this match's stage index, only
                // the user's side is shown; when they match, both sides are; when it is null,
                // neither call is made.
                if (tournamentData.getPlaying() != null
                        && !tournamentData.getPlaying().equals(mMatch.getStageIndex())) {
                    if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId){
                        mView.hideDataB();
                        mView.revealDataA();
                    } else {
                        mView.hideDataA();
                        mView.revealDataB();
                    }
                } else if (tournamentData.getPlaying() != null
                        && tournamentData.getPlaying().equals(mMatch.getStageIndex())) {
                    mView.revealData();
                }


                // The opponent popup is offered only when the snapshot reports two players.
                matchIsNotPossibleNow(playersCount == 2);
                break;

            case "1.5.0":
                displayConsoles();
                updateMatchPlayers();
                mView.revealData();

                // The popup describes the node that is not the user, with an empty country when it
                // has none.
                if (playersCount == 2) {
                    String consoles;
                    if (mMatch.getNodeA().getUserExtraId() == mUserId) {
                        consoles = mMatch.getNodeB().getUserExtraCountry() != null ? mMatch.getNodeB().getUserExtraCountry().getIsoCode() : "";
                        mView.showOpponentPopup(mMatch.getNodeB().getUserExtraNickName(),
                                mMatch.getNodeB().getXboxOrPlayerNum(), consoles, mMatch.getNodeB().getUserExtraImageUrl());
                    } else {
                        consoles = mMatch.getNodeA().getUserExtraCountry() != null ? mMatch.getNodeA().getUserExtraCountry().getIsoCode() : "";
                        mView.showOpponentPopup(mMatch.getNodeA().getUserExtraNickName(),
                                mMatch.getNodeA().getXboxOrPlayerNum(), consoles, mMatch.getNodeA().getUserExtraImageUrl());
                    }
                }

                // The third argument is true only when the user's node has no ready time yet; with
                // no server value the pause uses 120 and is shown as new.
                if (mMatch.getSecToNextRound() != null) {

                    //show previous stage layout if we already clicked ready
                    if (((mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId
                            && mMatch.getNodeA().getReadyTime() != null)
                            || (mMatch.getNodeB() != null && mMatch.getNodeB().getUserExtraId() == mUserId
                            && mMatch.getNodeB().getReadyTime() != null))) {
                        mView.showPauseBeforeStage(playersCount == 2, mMatch.getSecToNextRound(), false);
                    } else {
                        //show new stage layout
                        mView.showPauseBeforeStage(playersCount == 2, mMatch.getSecToNextRound(), true);
                    }
                } else {
                    mView.showPauseBeforeStage(playersCount == 2, 120L, true);
                }
                break;

            // Both players are known at this stage; beforeMatch picks between the bye, start and
            // waiting views.
            case "2.0.0":
                displayConsoles();
                updateMatchPlayers();
                mView.revealData();
                beforeMatch(playersCount);
                break;

            case "3.0.0":
                mView.revealData();
                displayConsoles();
                onMatch();
                break;

            // Any stage with no case here, such as "6.0.0", ends the tournament screen, but only
            // once the snapshot carries a result.
            case "4.0.0":
                if (mView != null) {
                    mView.finishMatch();
                }
                break;

            //finish - tournament finished, for all participants
            default:
                if (mView != null && mapMatch.get("result") != null) {
                    mView.finishTournament();
                }
                break;
        }
    }

    /**
     * The time left is non-zero only when exactly one player has clicked Finish, counted from that
     * player's click.
     */
    private void onMatch() {
        if (mView != null) {
            long remains = 0;
            long now = System.currentTimeMillis();
            if (mOpponentFinishClickTime != null && mFinishClickTime == null || mOpponentFinishClickTime == null && mFinishClickTime != null) {
                //time left (of 10 min.) to click Finish after the first player clicked it
                long diff = now - ConvertDateTime.convert("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        mOpponentFinishClickTime != null ? mOpponentFinishClickTime : mFinishClickTime)
                        .getTimeInMillis();
                // Example: the first Finish click was 4 minutes ago, so diff is 240000 and remains
                // 360000; a click time in the future gives diff below zero, treated as 0, so
                // 600000 remains; after 10 minutes it is clamped to 0.
                remains = TIME_TO_CLICK_FINISH - (diff > 0 ? diff : 0);
                remains = remains < 0 ? 0 : remains;
            }
            // The first argument tells the view whether the user has already clicked Finish.
            mView.showStartedMatchView(mFinishClickTime != null, remains);
        }
    }

    /**
     * Null is passed for a side with no node, and the view decides how to show it.
     */
    private void displayConsoles() {
        if (mView != null) {
            String playerA = mMatch.getNodeA() != null ? mMatch.getNodeA().getXboxOrPlayerNum() : null;
            String playerB = mMatch.getNodeB() != null ? mMatch.getNodeB().getXboxOrPlayerNum() : null;
            Log.i("Live Tournament:", "displayConsoles, playerA:" + playerA + " playerB: " + playerB);
            mView.showConsoles(playerA, playerB);
        }
    }

    /**
     * A countdown still running shows the not-started timer; otherwise it shows the bye screen or
     * the waiting screen.
     */
    private void matchIsNotPossibleNow(boolean needShowPopup) {
        if (mMatch.getDurationCountDown() > 0) {
            if (mView != null) {
                // The countdown is multiplied by 1000 before reaching the view, so 90 becomes
                // 90000.
                mView.showTournamentNotStartedYet(mMatch.getDurationCountDown() * 1000);
                if (needShowPopup) {
                    String consoles;
                    if (mMatch.getNodeA().getUserExtraId() == mUserId) {
                        consoles = mMatch.getNodeB().getUserExtraCountry() != null ? mMatch.getNodeB().getUserExtraCountry().getIsoCode() : "";
                        mView.showOpponentPopup(mMatch.getNodeB().getUserExtraNickName(),
                                mMatch.getNodeB().getXboxOrPlayerNum(), consoles, mMatch.getNodeB().getUserExtraImageUrl());
                    } else {
                        consoles = mMatch.getNodeA().getUserExtraCountry() != null ? mMatch.getNodeA().getUserExtraCountry().getIsoCode() : "";
                        mView.showOpponentPopup(mMatch.getNodeA().getUserExtraNickName(),
                                mMatch.getNodeA().getXboxOrPlayerNum(), consoles, mMatch.getNodeA().getUserExtraImageUrl());
                    }
                }
            }
        } else if (mView != null) {
            // The bye flag comes from the latest snapshot, not from the static cache.
            if (mMeetBye) {
                mView.showMeetBye();
            } else {
                mView.showWaitingForRound(needShowPopup);
            }

        }
    }

    /**
     * A bye shows either the completed state, once meetBye returned no new match, or the bye
     * screen; otherwise two players allow the start view, and fewer go to matchIsNotPossibleNow.
     */
    private void beforeMatch(long playersCount) {
        if (mView != null) {
            boolean forfeit = false;
            long remains = 0;
            long now = System.currentTimeMillis();

            if (mOpponentStartClickTime != null) {
                //2 min. since the opponent clicked start
                remains = (now - ConvertDateTime.convert("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", mOpponentStartClickTime).getTimeInMillis() - 120000);
                forfeit = remains < 0;
            }

            if (mMeetBye) {
                if (mMeetByeFinished) {
                    mView.meetByeCompleted(false);
                } else {
                    mView.showMeetBye();
                }
            } else if (playersCount == 2) { //showing if match is possible (if other member is online)
                // The first argument tells the view whether the user has already clicked Start.
                mView.setStartMatchView(mStartClickTime != null, 0L);
            } else {
                matchIsNotPossibleNow(playersCount == 2);
            }
        }
    }

    /**
     * The opponent is whichever node's id differs from the stored user id; if both differ, node
     * B's id wins because it is checked last, and if none differs the previous value stays.
     */
    private void detectOpponentId() {
        mUserId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
        if (mMatch != null) {
            if (mMatch.getNodeA() != null) {
                int id = mMatch.getNodeA().getUserExtraId();
                if (id != mUserId) {
                    mOpponentId = id;
                }
            }
            if (mMatch.getNodeB() != null) {
                int id = mMatch.getNodeB().getUserExtraId();
                if (id != mUserId) {
                    mOpponentId = id;
                }
            }
        }
    }

    /**
     * Sets the flag first so responses still in flight stop at processTournamentData, then removes
     * each listener and clears its reference so a later start builds new ones.
     */
    @Override
    public void stop() {
        mStopped = true;
        if (mMatchReference != null) {
            mMatchReference.removeEventListener(mMatchListener);
            mMatchListener = null;
            mMatchReference = null;
        }
        if (mMatchStartReference != null) {
            mMatchStartReference.removeEventListener(mMatchStartListener);
            mMatchStartListener = null;
            mMatchStartReference = null;
        }
        if (mUserReference != null) {
            mUserReference.removeEventListener(mUserListener);
            mUserListener = null;
            mUserReference = null;
        }
        if (mOpponentReference != null) {
            mOpponentReference.removeEventListener(mOpponentListener);
            mOpponentListener = null;
            mOpponentReference = null;
        }
    }

    /**
     * The view is told of success or failure only after the server call returns; the spinner is
     * hidden on both paths.
     */
    @Override
    public void giveUpGame() {
        showLoading();
        SettingRepository.getInstance().getGiveUpGame(mMatch.getId(), new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                hideLoading();
                if (mView != null) {
                    mView.giveUp();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if (mView != null) {
                    mView.giveUpFailed();
                }
                hideLoading();
            }
        });
    }

    /**
     * Listens for the match start-up value and passes it to the view as a long; stop removes this
     * listener.
     */
    @Override
    public void countUp() {
        mMatchStartReference = LiveDatabase.getInstance().getMatchStartUpReference(mMatch.getTournamentId(), mMatch.getId());
        mMatchStartListener = mMatchStartReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                long startFrom = (long) dataSnapshot.getValue();
                if (mView != null) {
                    mView.showCountUp(startFrom);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A null or zero id means no follow-up match, so the bye is finished here; any other id is
     * saved for the next presenter, and the view learns which case it was.
     */
    @Override
    public void meetBye() {
        showLoading();
        SettingRepository.getInstance().handleMeetByteInMatch(mMatch.getId(), new OnResponseListener<Long>() {
            @Override
            public void onSuccess(Long newTournamentMatchId) {
                hideLoading();
                if (newTournamentMatchId == null || newTournamentMatchId == 0) {
                    mMeetByeFinished = true;
                } else {
                    LiveTournamentPreferences.getInstance().saveTournamentMatchId(newTournamentMatchId.intValue());
                }
                if (mView != null) {
                    mView.meetByeCompleted(!(newTournamentMatchId == null || newTournamentMatchId == 0));
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * Only the spinner is handled here; the new state reaches the screen through the match
     * listener.
     */
    @Override
    public void startMatch() {
        mView.showLoading();
        SettingRepository.getInstance().startMatch(mMatch.getId(), mMatch.getTournamentId(), mOpponentId, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mView.hideLoading();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                mView.hideLoading();
            }
        });
    }

    /**
     * Like startMatch, the result arrives through the match snapshot rather than this callback.
     */
    @Override
    public void finishMatch() {
        showLoading();
        SettingRepository.getInstance().finishMatch(mMatch.getId(), mMatch.getTournamentId(), mOpponentId, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                hideLoading();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    /**
     * Needs a loaded match; mMatch is null until the first fetch succeeds.
     */
    @Override
    public int getMatchId(){
        return mMatch.getId();
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

}
