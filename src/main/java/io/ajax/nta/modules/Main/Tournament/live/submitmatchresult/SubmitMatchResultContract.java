/*
 * Defines the presenter and view pair for the screen where a live tournament match result is
 * entered and submitted. The presenter holds the two scores and handles the submit actions. The
 * view shows the players, tournament details, loading state, submission countdown, confirmation
 * dialog and navigation onward.
 */
package io.ajax.nta.modules.Main.Tournament.live.submitmatchresult;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface SubmitMatchResultContract {

    interface Presenter extends BasePresenter {
        Integer getScoreA();

        Integer getScoreB();

        void setScoreA(int scoreA);

        void setScoreB(int scoreB);

        /**
         * The shown fragment calls this once both score fields contain text, and calls
         * submitResult from the confirmation dialog's accept button.
         */
        void submitBtnClicked();

        void submitResult();

    }

    interface View extends BaseView<SubmitMatchResultContract.Presenter> {
        void displayLeftPlayerInfo(String playerUrl, String playerName, String countryCode);

        void displayRightPlayerInfo(String playerUrl, String playerName, String countryCode);

        void setPlayerAOnlineState(boolean isOnline);

        void setPlayerBOnlineState(boolean isOnline);

        void displayRightPlayerInfo();

        void setTitle(String title);

        void showTournamentInfo(String nameTournament, int idGameType);

        void showLoading();

        void hideLoading();

        void resultSubmitted();

        void countDownSubmit(long timeLeft);

        void proceed();

        void showSubmitCountDown(long timeLeft);

        void submitResultSuccess(int scoreA, int scoreB);

        void showDialog(String title, String message, String positive, String negative, String nameA, String nameB);

        void fillResult(int scoreA, int scoreB);

        void showConsoles(String gamerTagA, String gamerTagB);

        void showScoreMatchError();

    }
}
