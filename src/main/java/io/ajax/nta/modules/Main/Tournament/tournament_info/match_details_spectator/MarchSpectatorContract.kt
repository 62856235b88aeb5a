/*
 * Declares the MVP contract for watching one tournament match as a spectator. The presenter reacts
 * to like and cheers taps on either player's side, keyed by player and match ids. The view shows
 * counts and pressed states per side, the timer, loading, and the match's status, such as waiting,
 * finished with both scores, not started, or bye.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator

import io.ajax.nta.modals.TournamentModel.TourMatchDTO

interface MarchSpectatorContract {

    interface Presenter {
        fun leftLikeClick(playerId: Int, matchId: Int)
        fun rightLikeClick(playerId: Int, matchId: Int)
        fun rightCheersClick(playerId: Int, matchId: Int)
        fun leftCheersClick(playerId: Int, matchId: Int)
    }

    interface View {
        fun showMatch(match: TourMatchDTO)
        fun showLeftLikes(size: Int)
        fun showRightLikes(size: Int)
        fun showLeftCheers(size: Int)
        fun showRightCheers(size: Int)

        fun showRightLikePressed()
        fun showLeftLikePressed()
        fun showLeftLikeNotPressed()
        fun showRightLikeNotPressed()

        fun showLeftCheersPressed()
        fun showLeftCheersNOTPressed()
        fun showRightCheersPressed()
        fun showRightCheersNOTPressed()

        fun showLikes()
        fun hideLikes()

        fun displayTime(time: String)

        fun showLoading()
        fun hideLoading()

        fun showWaitingForOponent()
        fun showWaitingForModeratorDescision()

        fun showMatchIsFinished(scoreTeam1: Long, scoreTeam2: Long)
        fun showMatchIsNotStarted()
        fun showMatchWasWithBye()

        fun hideTimer()
    }
}
