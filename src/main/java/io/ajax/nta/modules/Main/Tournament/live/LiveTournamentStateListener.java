/*
 * Callbacks announcing a live match's stage: before play, playing, submitting score, waiting,
 * result.
 */
package io.ajax.nta.modules.Main.Tournament.live;

public interface LiveTournamentStateListener {
    void submittingScore();

    void  onResult(boolean userWon, boolean opponentWon);

    void canStart();

    void onGame();

    void beforeGame();

    void waitingForRound(boolean userWon);
}
