/*
 * Declares the contract for the live tournament screen as two nested interfaces. The View receives
 * display calls for the two player panels, online dots, start and countdown states, bye and
 * give-up outcomes, and pauses between stages. The Presenter exposes the match actions (start,
 * count up, give up, meet bye, finish, timer finished) and the current match id. BaseView is typed
 * on this Presenter, which ties each View to this contract's Presenter rather than to any
 * BasePresenter.
 */
package io.ajax.nta.modules.Main.Tournament.live.livetournament;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

/**
 * Class : LiveTournamentContract.java
 * This specifies the contract between the view and the presenter.
 */

public interface LiveTournamentContract {
    /**
     * Display side of the contract; every method here is a command to render a state and returns
     * nothing.
     */
    interface View extends BaseView<Presenter> {

        void setPlayerAOnlineState(boolean isOnline);
        void setPlayerBOnlineState(boolean isOnline);

        void showTournamentInfo(String tournamentName,int consoleType);
        void setTitle(String title);

        /**
         * Both this and setStartMatchView take a side flag and the remaining time, so an
         * implementation can tell which player is the user.
         */
        void showStartedMatchView(boolean isUserA, long timeRemaining);
        void setStartMatchView(boolean isPlayerA, long timeRemaining);

        void showTournamentNotStartedYet(final long startTime);

        void hideMeetByeExplanation();
        void finishMatch();
        void finishTournament();
        void hideDataA();
        void hideDataB();
        void meetByeCompleted(boolean success);
        void showMeetBye();
        void showByeExplanation();
        void giveUp();
        void giveUpFailed();
        void showLoading();
        void hideLoading();
        void showCountUp(long timeLeft);
        void setupPlayerAReference(int idMatch);
        void setupPlayerBReference(int idMatch);
        void revealDataA();
        void revealDataB();
        void revealData();
        void displayLeftPlayerInfo(String playerImage, String playerName, String playerCountry);

        /**
         * Overloaded with a parameterless version below, so implementers must provide both.
         */
        void displayRightPlayerInfo(String playerImage,
                                    String playerName,
                                    String playerCountry);
        void displayRightPlayerInfo();

        void showPauseBeforeStage(boolean isFinish, long timeRemaining, boolean autoStartNextRound);
        void showConsoles(String consoleA,String consoleB);
        void showWaitingForRound(boolean isAutoStartNextRound);
        void showPreviousMatchWithBye(String round, String userName);
        /**
         * Show info user when user click popup
         */
        void showOpponentPopup(String userName, String consoleName, String countryCode, String avatarUrl);
    }

    /**
     * Actions and queries the view can invoke; getMatchId is the only one that returns a value.
     */
    interface Presenter extends BasePresenter {
        int getMatchId();
        void startMatch();
        void countUp();
        void giveUpGame();
        void meetBye();
        void finishMatch();
        void timerCountdownFinished();
    }
}
