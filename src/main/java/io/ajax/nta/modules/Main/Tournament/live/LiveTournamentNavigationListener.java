/*
 * Callbacks for moving between live tournament screens and for setting or clearing a postponed
 * next card.
 */
package io.ajax.nta.modules.Main.Tournament.live;

public interface LiveTournamentNavigationListener {
    void navigateToLive();

    void navigateToHome();

    void navigateToResult();

    void navigateToSubmitResult();

    void navigateToBrackets();

    void removePostpone();

    void postponeNextCard();
}
