package io.ajax.nta.modules.Main.Tournament.live.result;

import android.graphics.Bitmap;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

/**
 *
 * This specifies the contract between the view and the presenter.
 */

public interface MatchResultContract {

    /**
     * Implemented by MatchResultFragment. Player A fills the left slot and player B the right one.
     */
    interface View extends BaseView<Presenter> {

        /**
         *  Show Loading
         */
        void showLoading();

        /**
         * Hide Loading after loading completely
         */
        void hideLoading();

        /**
         * Show data lef player A
         * @param playerImage
         * @param playerName
         * @param playerCountry
         */
        void displayLeftPlayerInfo(String playerImage,
                                    String playerName,
                                    String playerCountry);

        /**
         * Show data right player B
         * @param playerImage
         * @param playerName
         * @param playerCountry
         */
        void displayRightPlayerInfo(String playerImage,
                                    String playerName,
                                    String playerCountry);

        /**
         * Show online state player A
         */
        void setPlayerAOnlineState(boolean isLocal);

        /**
         * Show online state player B
         */
        void setPlayerBOnlineState(boolean isLocal);

        /**
         * Set Title
         */
        void setTitle(String txtTitle);

        /**
         * Set user info
         */
        void setupUserInfo(UserInfo userInfo);

        /**
         * Show tournament name and console
         */
        void showTournamentInfo(String tournamentName,int console);

        /**
         * Show result submitted
         * @param scoreA
         * @param scoreB
         */
        void showSubmittedResults(String scoreA, String scoreB);

        /**
         * Start next match after finish play matches
         */
        void startNextMatch();

        /**
         * Called after the result image has been submitted
         */
        void resultImageSubmitted();

        /**
         * Show the original score
         */
        void showOriginScore(String scores);

        /**
         * Show data when user won
         * @param userName
         * @param isWinnerA
         * @param isFinal
         */
        void showWinner(final String userName, final boolean isWinnerA, final boolean isFinal);

        /**
         * Show view when results do not match, when we call this will
         * show X and Take Photo button
         */
        void showNoWinnerView(boolean showTakePhoto);

        /**
         * Open the camera to take a photo
         */
        void takePhoto();

        /**
         * Hide control take photo
         */
        void hideTakePhoto();

        /**
         * Show view when the winner is BYE
         */
        void showWinnerIsBYE();

        /**
         * Show when user is disqualified
         */
        void showDisqualificationMessage();

        /**
         * Show user gamer tags
         */
        void showConsoles(String gamerTagA, String gamerTagB);
    }

    /**
     * MatchResultFragment creates this in onAttach. It calls start in onResume and stop in both
     * onPause and onDetach, so stop can run twice in a row.
     */
    interface Presenter extends BasePresenter {

        /**
         * Submit the result image
         * @param image bitmap of user
         */
       void submitResultImage(Bitmap image);

        /**
         * Go to next round
         */
       void goToNextRound();

        /**
         * Load data match data for start next match
         */
        void nextMatch();

        /** True when the user is node A, the left side of the screen. */
        boolean userIsNodeA();
    }
}
