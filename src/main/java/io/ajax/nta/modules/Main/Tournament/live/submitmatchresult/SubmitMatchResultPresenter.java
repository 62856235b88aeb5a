/*
 * Drives the screen where a player submits the score of a live tournament match. start fetches the
 * match details through SettingRepository. It then works out which match node is the current user
 * and subscribes to four live-database nodes: the user's presence, the opponent's presence, the
 * match record and its finish time. The match listener reads the stage string and the result map
 * to decide whether the view shows the entry form, marks the result as submitted, or proceeds
 * onward; proceeding and stop both remove every listener. Entered scores are held in mScoreA and
 * mScoreB until submitResult sends them, and submitBtnClicked and submitResult dereference mMatch,
 * which only a successful load sets.
 */
package io.ajax.nta.modules.Main.Tournament.live.submitmatchresult;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.NodePlayer;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.UserExtraCountry;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.HashMap;

class SubmitMatchResultPresenter implements SubmitMatchResultContract.Presenter {
    /**
     * References and listeners are paired by position; each pair is set together when subscribing
     * and nulled together in unsubscribeLiveDatabase, so removeEventListener always receives the
     * listener that was added to that reference.
     */
    private DatabaseReference mMatchReference, mUserReference, mOpponentReference, mMatchFinishedTimeReference;
    private ValueEventListener mMatchListener, mUserListener, mOpponentListener, mMatchFinishedTimeListener;
    private final SubmitMatchResultContract.View mView;
    /**
     * mUserId comes from shared preferences in detectOpponentId; mOpponentId is the id of a match
     * node that differs from the user, and stays 0 when no such node exists.
     */
    private int mUserId, mOpponentId;
    private boolean mIsOpponentActive = false;
    /**
     * Both start at 0, so submitting an untouched form counts as a tie and is rejected by
     * submitResult.
     */
    private int mScoreA = 0, mScoreB = 0;
    /**
     * True when the match result map already holds this user's input timestamp; refreshed by the
     * match listener and read after a successful submit to decide whether to persist the
     * permission flag.
     */
    private boolean mScoreWasSubmitted = false;
    private boolean mScoreSubmitted = false;
    private TourMatchDTO mMatch;
    /**
     * Set by stop so a getDetailTourMatch response arriving late neither stores the match nor
     * opens live subscriptions.
     */
    private boolean mStopped = false;

    private int mTournamentMatchId;
    private String mMatchStage;
    //여기서 점수를 결과를 수정할수 있는 권한여부
    private boolean mCanChangeScore;
    /**
     * Reads the match id and its stored permission once; later changes to the preferences are not
     * seen, except that submitResult clears mCanChangeScore itself.
     */
    public SubmitMatchResultPresenter(SubmitMatchResultContract.View view) {
        mView = view;
        mTournamentMatchId = LiveTournamentPreferences.getInstance().getTournamentMatchId();
        mCanChangeScore = LiveTournamentPreferences.getInstance().canChangeScore(mTournamentMatchId);
    }

    @Override
    public void start() {
        // Cleared so that starting again after stop lets the next load response through.
        mStopped = false;
        loadMatch();
    }

    private String urlPlayerA = "", urlPlayerB = "";
    private String nicknamePlayerA = "", nicknamePlayerB = "";
    private String countryPlayerA = "", countryPlayerB = "";

    private void loadMatch() {
        showLoading();
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO data) {
                // The indicator is hidden before the stopped check, so it never stays visible even
                // when the response is ignored.
                hideLoading();
                if (mStopped) {
                    return;
                }
                mMatch = data;
                processTournamentData();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * detectOpponentId must run first: subscribeOnPlayers, displayConsoles and the match listener
     * all compare node ids against mUserId and mOpponentId.
     */
    private void processTournamentData() {
        if (mView != null) {
            mView.setTitle(mMatch.getRoundName());
            mView.showTournamentInfo(mMatch.getTournamentName(), mMatch.getConsole());
        }

        detectOpponentId();

        subscribeOnPlayers();
        subscribeOnMatch();
        subscribeOnMatchFinishedTime();
    }

    private void subscribeOnMatchFinishedTime() {
        mMatchFinishedTimeReference = LiveDatabase.getInstance().getMatchFinishTimeReference(mMatch.getTournamentId(), mMatch.getId());
        mMatchFinishedTimeListener = mMatchFinishedTimeReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && mView != null) {
                    // The database delivers whole numbers as Long, hence the cast; the value is
                    // passed straight to the view as the countdown target.
                    mView.showSubmitCountDown((long) dataSnapshot.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void subscribeOnMatch() {

        // Removing any earlier listener first keeps exactly one listener on the match node if this
        // runs again.
        if (mMatchReference != null) {
            mMatchReference.removeEventListener(mMatchListener);
            mMatchListener = null;
        }
        mMatchReference = LiveDatabase.getInstance().getMatchReference(mMatch.getTournamentId(), mMatch.getId());
        mMatchListener = mMatchReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    HashMap valueMap = (HashMap) dataSnapshot.getValue();
                    // The result map may be absent before anyone has entered a score; the stage
                    // below is still read and acted on.
                    HashMap valueMapResult = (HashMap) valueMap.get("result");
                    mMatchStage = (String) valueMap.get("manageMatchStage");

                    //스코어 등록기록이 있는지를 검사해서 값을 할당한다
                    if (valueMapResult != null) {
                        // The user is treated as player A only when node A's id equals mUserId,
                        // otherwise as B, so each player checks only the timestamp key for their
                        // own side.
                        boolean playerA = (mMatch.getNodeA().getUserExtraId() == (mUserId));

                        // Only updated when a result map exists; without one the previous value is
                        // kept.
                        mScoreWasSubmitted = valueMapResult.get(playerA ? "playerAinputScoreDateTime" : "playerBinputScoreDateTime") != null;
                    }




                    //match result stage
                    if (mMatchStage != null) {
                        // "4.0.0" keeps the form open and marks it submitted if this user already
                        // entered a score; "5.0.0" proceeds unless the user may still change the
                        // score, in which case the form is prefilled; "6.0.0" always proceeds. Any
                        // other or missing stage leaves the view unchanged.
                        switch (mMatchStage) {
                            case "4.0.0":
                                //결과 등록해야 하는 상태 -> 인원들은 자기 점수 등록
                                //activity opened and probably score was submitted before
                                displayConsoles();
                                handleSubmittingResult(valueMapResult);
                                break;
                            case "5.0.0":
                                displayConsoles();
                                if (!mCanChangeScore) {
                                    scoreEntered();
                                } else {
                                    handleSubmittedResult(valueMapResult);
                                }
                                break;

                            case "6.0.0":
                                displayConsoles();
                                scoreEntered();
                                break;
                        }
                    }


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Prefills the form with the scores this user entered earlier, read from the keys for their
     * side: for example, player B with playerBinputScoreA 3 and playerBinputScoreB 1 gets
     * fillResult(3, 1). scoreEntered runs here only when mCanChangeScore is false.
     */
    private void handleSubmittedResult(HashMap valueMapResult) {
        boolean playerA = (mMatch.getNodeA().getUserExtraId() == (mUserId));

        if (valueMapResult != null
            && valueMapResult.get(playerA ? "playerAinputScoreDateTime" : "playerBinputScoreDateTime") != null) {
            // Unboxes the Long the database returns, then narrows to int; the score keys are
            // expected alongside the timestamp, and unboxing a missing one throws
            // NullPointerException.
            int scoreA = (int) (long) valueMapResult.get(playerA ? "playerAinputScoreA" : "playerBinputScoreA");
            int scoreB = (int) (long) valueMapResult.get(playerA ? "playerAinputScoreB" : "playerBinputScoreB");
            if (mView != null) {
                mView.fillResult(scoreA, scoreB);
            }
        }
        displayConsoles();
        if (!mCanChangeScore) {
            scoreEntered();
        }
    }

    // Moves the view on and stops listening to the live database
    private void scoreEntered() {
        Log.i("MatchResultPresenter", "scoreEntered");
        if (mView != null) {
            Log.i("MatchResultPresenter", "calling proceed");
            mView.proceed();
            // The unsubscribe sits inside the view check, so listeners stay attached when there is
            // no view.
            unsubscribeLiveDatabase();
        }
    }

    /**
     * Reports the result as already submitted only when this user's timestamp is present;
     * otherwise the form stays open for entry.
     */
    private void handleSubmittingResult(HashMap valueMapResult) {
        boolean playerA = (mMatch.getNodeA().getUserExtraId() == (mUserId));

        if (valueMapResult != null
            && valueMapResult.get(playerA ? "playerAinputScoreDateTime" : "playerBinputScoreDateTime") != null) {
            if (mView != null) {
                mView.resultSubmitted();
            }
        }
    }

    /**
     * Node A always goes on the left and node B on the right, whichever is the user. A missing
     * country is replaced inside the match object with a UserExtraCountry built from "AQ", which
     * also keeps the getIsoCode calls in submitBtnClicked from hitting null.
     */
    private void setupPlayersInfo() {
        if (mMatch.getNodeA() != null) {
            if (mMatch.getNodeA().getUserExtraCountry() == null) {
                mMatch.getNodeA().setUserExtraCountry(new UserExtraCountry("AQ"));
            }
            mView.displayLeftPlayerInfo(mMatch.getNodeA().getUserExtraImageUrl(),
                                        mMatch.getNodeA().getUserExtraNickName(),
                                        mMatch.getNodeA().getUserExtraCountry().getIsoCode());
        }
        if (mMatch.getNodeB() != null) {
            if (mMatch.getNodeB().getUserExtraCountry() == null) {
                mMatch.getNodeB().setUserExtraCountry(new UserExtraCountry("AQ"));
            }
            mView.displayRightPlayerInfo(mMatch.getNodeB().getUserExtraImageUrl(),
                                         mMatch.getNodeB().getUserExtraNickName(),
                                         mMatch.getNodeB().getUserExtraCountry().getIsoCode());
        }
    }

    private void subscribeOnPlayers() {
        setupPlayersInfo();
        // Subscribed only when no user reference exists; after unsubscribeLiveDatabase clears it,
        // a new subscription is made.
        if (mUserReference == null) {
            mUserReference = LiveDatabase.getInstance().getPlayerReference(mUserId);
            mUserListener = mUserReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        // Online only when "active" is the string "1"; a numeric 1 would read as
                        // offline because equals compares against a String.
                        boolean isActive = "1".equals(((HashMap) dataSnapshot.getValue()).get("active"));
                        // The state goes to whichever side the user's id matches; if neither node
                        // matches, nothing is updated.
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
        // The opponent listener is always replaced, because a reload can bring a different
        // opponent id.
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

    private void detectOpponentId() {
        mUserId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
        if (mMatch != null) {
            // Each node whose id differs from the user overwrites mOpponentId, so if both differ,
            // node B's id wins because it is checked last.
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

    @Override
    public void stop() {
        // Marks stopped before unsubscribing, so a pending match load is ignored when it returns.
        mStopped = true;
        hideLoading();
        unsubscribeLiveDatabase();
    }

    /**
     * Each reference is nulled after removal, so calling this twice is harmless and later
     * subscriptions start fresh.
     */
    private void unsubscribeLiveDatabase() {
        if (mMatchReference != null) {
            mMatchReference.removeEventListener(mMatchListener);
            mMatchListener = null;
            mMatchReference = null;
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
        if (mMatchFinishedTimeReference != null) {
            mMatchFinishedTimeReference.removeEventListener(mMatchFinishedTimeListener);
            mMatchFinishedTimeListener = null;
            mMatchFinishedTimeReference = null;
        }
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
    public void setScoreA(int score) {
        mScoreA = score;
    }

    @Override
    public Integer getScoreA() {
        // The int is boxed to match the Integer return type of the contract.
        return mScoreA;
    }

    @Override
    public void setScoreB(int score) {
        mScoreB = score;
    }

    @Override
    public Integer getScoreB() {
        return mScoreB;
    }

    /**
     * Finds the console of the user's node and of the other node, then reorders them so that node
     * A's console is always the first argument and node B's the second, matching the left/right
     * layout. Example: user is B with "X1" and A has "P2", so userIsA is false and
     * showConsoles("P2", "X1") is called.
     */
    private void displayConsoles() {
        if (mView != null) {
            String myConsole = null, opponentConsole = null;
            if (mMatch.getNodeA() != null) {
                if (mMatch.getNodeA().getUserExtraId() == mUserId) {
                    myConsole = mMatch.getNodeA().getXboxOrPlayerNum();
                } else {
                    opponentConsole = mMatch.getNodeA().getXboxOrPlayerNum();
                }
            }
            if (mMatch.getNodeB() != null) {
                if (mMatch.getNodeB().getUserExtraId() == mUserId) {
                    myConsole = mMatch.getNodeB().getXboxOrPlayerNum();
                } else {
                    opponentConsole = mMatch.getNodeB().getXboxOrPlayerNum();
                }
            }
            boolean userIsA = mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId;
            mView.showConsoles(userIsA ? myConsole : opponentConsole, userIsA ? opponentConsole : myConsole);
        }
    }

    @Override
    public void submitResult() {
        // Ties are refused: with both scores at their default 0, submitting without entering
        // values shows the score error.
        if (mScoreA != mScoreB) {
            showLoading();

            mMatch.getNodeA().getUserExtraId();
            // Sends the opponent's id with the two scores.
            SettingRepository.getInstance().submitScore(mMatch.getId(),
                                                        mMatch.getTournamentId(),
                                                        mOpponentId, mScoreA, mScoreB,
                                                        new OnResponseListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void data) {

                                                                // The stored flag is written false only when a
                                                                // submission by this user was already recorded; a
                                                                // first submission leaves the stored flag as it was,
                                                                // while this presenter's copy is cleared either way.
                                                                if (mScoreWasSubmitted) {
                                                                    LiveTournamentPreferences.getInstance().saveCanChangeScore(mTournamentMatchId, false);
                                                                }
                                                                mCanChangeScore = false;
                                                                hideLoading();
                                                                if (mView != null) {
                                                                    mView.submitResultSuccess(mScoreA, mScoreB);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(ErrorMessage errorMessage) {
                                                                // Failure only hides the indicator; the entered
                                                                // scores are kept for another attempt.
                                                                hideLoading();
                                                            }
                                                        });
        } else {
            if (mView != null) {
                mView.showScoreMatchError();
            }
        }
    }

    @Override
    public void submitBtnClicked() {
        // Passes images, nicknames and country codes in node order A then B; both nodes must exist
        // and the match must be loaded.
        mView.showDialog(mMatch.getNodeA().getUserExtraImageUrl(), mMatch.getNodeB().getUserExtraImageUrl(), mMatch.getNodeA().getUserExtraNickName(), mMatch.getNodeB().getUserExtraNickName(), mMatch.getNodeA().getUserExtraCountry().getIsoCode(), mMatch.getNodeB().getUserExtraCountry().getIsoCode());
    }
}
