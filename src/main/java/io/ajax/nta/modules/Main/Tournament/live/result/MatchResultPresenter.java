/*
 * Drives the match-result screen of a live tournament. It fetches the match details once through
 * the repository, then subscribes to realtime database nodes for the user, the opponent and the
 * match itself, and the match's stage value selects what the view shows. start() must run before
 * the other actions, because mMatch stays null until the fetch succeeds. stop() sets mStopped and
 * detaches every listener so a later start() subscribes again. goToNextRound() either asks the
 * view for a photo, which is uploaded and then submitted as a URL, or requests the next match and
 * stores its id in preferences.
 */
package io.ajax.nta.modules.Main.Tournament.live.result;

import android.graphics.Bitmap;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.UserExtraCountry;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.HashMap;

public class MatchResultPresenter implements MatchResultContract.Presenter {

    /**
     * Receives every UI update; most callbacks check it for null before use.
     */
    private MatchResultContract.View mView;
    /**
     * Null until loadMatch succeeds; the listeners and most actions dereference it without a
     * check.
     */
    private TourMatchDTO mMatch;
    /**
     * Filled by the user listener and used as the winner name when this user is shown as
     * tournament champion.
     */
    private String mNickname;
    private String mMatchStage;

    /**
     * Each listener is paired with the reference below that it was added to; a null reference
     * means that node is not subscribed, and stop() clears both halves of each pair.
     */
    private ValueEventListener mMatchListener;
    private ValueEventListener mUserListener;
    private ValueEventListener mOpponentListener;
    private ValueEventListener mScoreListener;

    private DatabaseReference mMatchReference;
    private DatabaseReference mUserReference;
    private DatabaseReference mOpponentReference;
    private DatabaseReference mScoreReference;

    /**
     * Read once at construction, so a new match id saved by nextMatch only takes effect in a newly
     * created presenter.
     */
    private int mTournamentMatchId;

    /**
     * Both ids are set in detectOpponentId; mOpponentId stays 0 if no node carries an id other
     * than the user's.
     */
    private int mUserId;
    private int mOpponentId;

    private boolean mIsOpponentActive = false;

    /**
     * Set by handleScoreConflictState, cleared by showWinner, and read by goToNextRound to choose
     * between the photo step and the next match.
     */
    private boolean mShouldTakePhoto = false;

    /**
     * Written in two places with different tests: the match listener needs a code exactly equal to
     * "F", while showWinner only checks the first character.
     */
    private boolean mIsFinal = false;

    private boolean mCanChangeScore;

    private String mMatchCode = null;

    /**
     * Lets a fetch response that arrives after stop() skip subscribing.
     */
    private boolean mStopped = false;

    /**
     * The score-change permission is looked up by the match id, so the id has to be read first.
     */
    public MatchResultPresenter(MatchResultContract.View view) {
        mView = view;
        mTournamentMatchId = LiveTournamentPreferences.getInstance().getTournamentMatchId();
        mCanChangeScore = LiveTournamentPreferences.getInstance().canChangeScore(mTournamentMatchId);
    }

    @Override
    public void start() {
        // Reset before loading so a start() after stop() handles the new response.
        mStopped = false;
        loadMatch();
    }


    /**
     * The loading indicator is hidden on success and failure alike. On failure mMatch keeps its
     * previous value and nothing is subscribed.
     */
    private void loadMatch() {
        showLoading();
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO data) {
                hideLoading();
                mMatch = data;
                // mMatch is still stored, but returning here means no listener is added when the
                // screen stopped during the request.
                if (mStopped) {
                    return;
                }
                processTournamentData();

            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }


    /**
     * detectOpponentId must come first because subscribeOnPlayers builds player references from
     * mUserId and mOpponentId. The match subscription is added last.
     */
    private void processTournamentData() {
        if (mView != null) {
            mView.setTitle(mMatch.getRoundName());
            mView.showTournamentInfo(mMatch.getTournamentName(), mMatch.getConsole());
        }

        detectOpponentId();
        subscribeOnPlayers();

        subscribeOnMatch();

    }

    private void subscribeOnMatch() {


        // Prevents a second listener on repeated calls; stop() nulls the reference so the next
        // start() subscribes again.
        if (mMatchReference == null) {

            mMatchReference = LiveDatabase.getInstance().getMatchReference(mMatch.getTournamentId(), mMatch.getId());
            mMatchListener = mMatchReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        // Assumes the match node is a map of child keys.
                        HashMap map = (HashMap) dataSnapshot.getValue();
                        String matchCode = (String) map.get("matchCode");
                        mIsFinal = "F".equals(matchCode);
                        mMatchStage = (String) map.get("manageMatchStage");


                        // Stages other than these two leave the view unchanged.
                        if (mMatchStage != null) {
                            switch (mMatchStage) {
                                case "5.0.0":
                                    displayConsoles();
                                    handleScoreConflictState(map);
                                    break;
                                case "6.0.0":
                                    displayConsoles();
                                    showWinner(map);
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


    }

    /**
     * Node A is always drawn on the left and node B on the right, whatever side the user is on.
     */
    private void setupPlayersInfo() {

        if (mMatch.getNodeA() != null) {

            // A default country object is stored on the node so the getIsoCode call below never
            // dereferences null; the change persists in mMatch for later calls.
            if (mMatch.getNodeA().getUserExtraCountry() == null) {
                mMatch.getNodeA().setUserExtraCountry(new UserExtraCountry("AQ"));
            }

            mView.displayLeftPlayerInfo(mMatch.getNodeA().getUserExtraImageUrl(), mMatch.getNodeA().getUserExtraNickName(), mMatch.getNodeA().getUserExtraCountry().getIsoCode());
        }

        if (mMatch.getNodeB() != null) {

            if (mMatch.getNodeB().getUserExtraCountry() == null) {
                mMatch.getNodeB().setUserExtraCountry(new UserExtraCountry("AQ"));
            }

            mView.displayRightPlayerInfo(mMatch.getNodeB().getUserExtraImageUrl(), mMatch.getNodeB().getUserExtraNickName(), mMatch.getNodeB().getUserExtraCountry().getIsoCode());
        }

    }


    private void subscribeOnPlayers() {
        setupPlayersInfo();
        // The user listener is added only once, while the opponent listener is rebuilt on every
        // call because the opponent id can change.
        if (mUserReference == null) {
            mUserReference = LiveDatabase.getInstance().getPlayerReference(mUserId);
            mUserListener = mUserReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() != null) {

                        boolean userIsActive;

                        HashMap map = (HashMap) dataSnapshot.getValue();
                        if (map != null) {

                            String imageUrl = (String) map.get("imageUrl");
                            // Only the string "1" counts as active; an absent key or any other
                            // value reads as inactive.
                            userIsActive = "1".equals(map.get("active"));

                            String nickname = (String) map.get("nickName");

                            // Missing fields become empty strings so the view never receives null
                            // text.
                            if (imageUrl == null) {
                                imageUrl = "";
                            }

                            if (nickname == null) {
                                nickname = "";
                            }

                            mView.setupUserInfo(new UserInfo(mMatch.getId(), nickname, 1000, 1000, imageUrl));
                            mNickname = nickname;

                            // Decides which side's online indicator to update; if the user is in
                            // neither node, no indicator changes.
                            if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId) {
                                mView.setPlayerAOnlineState(userIsActive);

                            } else if (mMatch.getNodeB() != null && mMatch.getNodeB().getUserExtraId() == mUserId) {
                                mView.setPlayerBOnlineState(userIsActive);

                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }


        // Removing the old listener first keeps at most one opponent listener attached.
        if (mOpponentListener != null && mOpponentReference != null) {
            mOpponentReference.removeEventListener(mOpponentListener);
            mOpponentListener = null;
            mOpponentReference = null;
        }

        // With no opponent detected, this subscribes to the player node for id 0.
        mOpponentReference = LiveDatabase.getInstance().getPlayerReference(mOpponentId);

        mOpponentListener = mOpponentReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue() != null) {

                    HashMap map = (HashMap) dataSnapshot.getValue();
                    if (map != null) {

                        String imageUrl = (String) map.get("imageUrl");

                        mIsOpponentActive = "1".equals(map.get("active"));

                        String nickname = (String) map.get("nickName");

                        // Same side mapping as for the user, using the opponent's id.
                        if (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mOpponentId) {
                            mView.setPlayerAOnlineState(mIsOpponentActive);

                        } else if (mMatch.getNodeB() != null && mMatch.getNodeB().getUserExtraId() == mOpponentId) {
                            mView.setPlayerBOnlineState(mIsOpponentActive);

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
     * Clears the photo requirement because the match is decided. A tournament win already recorded
     * by nextMatch takes priority over the match data.
     */
    private void showWinner(HashMap matchMap) {
        mShouldTakePhoto = false;
        if (LiveTournamentPreferences.getInstance().userWonTournament(mMatch.getTournamentId())) {
            if (mView != null) {
                mView.showWinner(mNickname, true, true);
            }
            return;
        }

        String matchCode = (String) matchMap.get("matchCode");
        // For example "F" and "F2" both make this true. A null code makes it false.
        mIsFinal = matchCode != null && "F".equals(String.valueOf(matchCode.charAt(0)));

        // The score is written from the user's side. For example, if the user is node B with
        // scoreA 3 and scoreB 1, it shows "1 - 3". A single missing score prints as "null".
        boolean userNodeIsA = mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId;
        HashMap resultMap = (HashMap) matchMap.get("result");
        if (resultMap != null) {
            if (resultMap.get("winnerId") == null) {
                // No winner id means the match ended in disqualification
                if (mView != null) {
                    mView.showDisqualificationMessage();
                }
            } else {

                String originScore = " - ";

                if (resultMap.get("scoreA") != null || resultMap.get("scoreB") != null) {
                    originScore = (userNodeIsA ? resultMap.get("scoreA") : resultMap.get("scoreB")) + " - " + (userNodeIsA ? resultMap.get("scoreB") : resultMap.get("scoreA"));

                }

                String winnerNickname = (String) resultMap.get("winnerNick");

                if (mView != null) {
                    mView.showOriginScore(originScore);

                    // Firebase returns whole numbers as Long, hence the cast. A value of 0 is
                    // taken as a bye rather than a real winner.
                    long winnerId = (long) resultMap.get("winnerId");

                    displayResults(resultMap);
                    if (winnerId != 0) {

                        // The int user id is widened to long for the comparison.
                        boolean userIsWinner = winnerId == mUserId;

                        mView.showWinner(winnerNickname, userIsWinner, mIsFinal);
                    }
                    else {
                        mView.showWinnerIsBYE();
                    }
                }

            }
        }
    }


    /**
     * Shows the no-winner view with the score-change permission, then works out whether this user
     * still owes a result photo.
     */
    private void handleScoreConflictState(HashMap matchMap) {

        if (mView != null) {
            mView.showNoWinnerView(mCanChangeScore);
        }

        boolean userNodeIsA = mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId;
        HashMap resultMap = (HashMap) matchMap.get("result");
        // An absent flag counts as false.
        boolean isByeMatch = matchMap.get("meetByte") != null && (boolean) matchMap.get("meetByte");

        if (resultMap != null) {

            displayResults(resultMap);

            // Looks at the timestamp field for the user's own side. For example, a user on node A
            // with playerAinputPhotoDateTime set needs no photo.
            boolean photoAlreadySubmitted = resultMap.get(userNodeIsA ? "playerAinputPhotoDateTime" : "playerBinputPhotoDateTime") != null;

            // When the result node is absent, this block is skipped and mShouldTakePhoto keeps its
            // earlier value.
            if (photoAlreadySubmitted || isByeMatch) {
                mShouldTakePhoto = false;
            } else {
                mShouldTakePhoto = true;
            }
            if (!mShouldTakePhoto && mView != null) {
                mView.hideTakePhoto();
            }

        }
    }

    /**
     * Builds each player's own entry of both scores and strips "null" from it. For example, if A
     * entered 2 and 1 and B entered nothing, the strings are "2 - 1" and " - ".
     */
    private void displayResults(HashMap resultMap) {
        String playerAscore = resultMap.get("playerAinputScoreA") + " - " + resultMap.get("playerAinputScoreB");
        String playerBscore = resultMap.get("playerBinputScoreA") + " - " + resultMap.get("playerBinputScoreB");

        if (mView != null)
            mView.showSubmittedResults(playerAscore.replaceAll("null", ""), playerBscore.replaceAll("null", ""));

    }

    /**
     * Takes as the opponent whichever node id differs from the user's. If both differ, node B wins
     * because it is checked last.
     */
    private void detectOpponentId() {
        mUserId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
        if (mMatch != null) {
            if (mMatch.getNodeA() != null) {
                int nodeAId = mMatch.getNodeA().getUserExtraId();
                if (nodeAId != mUserId) {
                    mOpponentId = nodeAId;
                }
            }

            if (mMatch.getNodeB() != null) {
                int nodeBId = mMatch.getNodeB().getUserExtraId();
                if (nodeBId != mUserId) {
                    mOpponentId = nodeBId;
                }
            }
        }
    }

    /**
     * Setting mStopped first stops a pending fetch from subscribing. Each reference is nulled so
     * the subscribe methods attach fresh listeners on the next start().
     */
    @Override
    public void stop() {
        mStopped = true;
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

        if (mScoreReference != null) {
            mScoreReference.removeEventListener(mScoreListener);
            mScoreListener = null;
            mScoreReference = null;
        }

        if ( mMatchReference!= null) {
            mMatchReference.removeEventListener(mMatchListener);
            mMatchReference = null;
            mMatchListener = null;
        }




    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    /**
     * Public, unlike showLoading, and only forwards to the view when one is attached.
     */
    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    /**
     * A null response or id 0 means there is no further match. Otherwise the new id is saved where
     * the next presenter's constructor reads it. Failures are ignored, so the view stays as it is.
     */
    @Override
    public void nextMatch() {
        SettingRepository.getInstance().getNextMatch(mMatch.getId(), new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO data) {
                if (data == null || data.getId() == 0) {
                    // User won tournament


                    if (mView != null) {
                        // The win is recorded only while a view is attached, and showWinner later
                        // relies on this record.
                        LiveTournamentPreferences.getInstance().saveUserWonTournament(mMatch.getTournamentId());
                        mView.showWinner(mNickname, true, true);
                    }

                } else {
                    LiveTournamentPreferences.getInstance().saveTournamentMatchId(data.getId());
                    mView.startNextMatch();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {

            }
        });

    }

    @Override
    public void submitResultImage(Bitmap bitmap) {
        showLoading();
        RegisterRepository.getInstance().getUriFileImage(bitmap, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                submitResultImageUrl(data);
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    @Override
    public void goToNextRound() {
        // The photo path ends in the view's takePhoto flow, and nextMatch is not called from here
        // in that case.
        if (mShouldTakePhoto) {
            if (mView != null) {
                mView.takePhoto();
            }
        } else {
            nextMatch();
        }
    }

    private void submitResultImageUrl(String imageUrl) {
        // The submission also carries the opponent's id alongside the match and tournament ids.
        SettingRepository.getInstance().submitImage(mMatch.getId(), mMatch.getTournamentId(), mOpponentId, imageUrl, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Records the taken photo in preferences. mShouldTakePhoto itself only changes on
                // the next match data event.
                LiveTournamentPreferences.getInstance().photoTaken();
                hideLoading();
                if (mView != null) {
                    mView.resultImageSubmitted();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * First collects the user's and the opponent's console values by comparing ids, then orders
     * them by side. For example, if the user is node B, then userIsNodeA is false and the call
     * becomes showConsoles(A's value, B's value).
     */
    private void displayConsoles() {
        if (mView != null) {
            String userConsole = null;
            String opponentConsole = null;

            if (mMatch.getNodeA() != null) {
                if (mMatch.getNodeA().getUserExtraId() == mUserId) {
                    userConsole = mMatch.getNodeA().getXboxOrPlayerNum();
                } else {
                    opponentConsole = mMatch.getNodeA().getXboxOrPlayerNum();
                }
            }

            if (mMatch.getNodeB() != null) {
                if (mMatch.getNodeB().getUserExtraId() == mUserId) {
                    userConsole = mMatch.getNodeB().getXboxOrPlayerNum();
                } else {
                    opponentConsole = mMatch.getNodeB().getXboxOrPlayerNum();
                }
            }

            mView.showConsoles(userIsNodeA() ? userConsole : opponentConsole, userIsNodeA() ? opponentConsole : userConsole);
        }
    }

    /**
     * Returns true while the match is not yet loaded, so early callers get the node-A layout.
     */
    @Override
    public boolean userIsNodeA() {
        return mMatch == null || (mMatch.getNodeA() != null && mMatch.getNodeA().getUserExtraId() == mUserId);
    }
}
