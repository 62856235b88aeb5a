/*
 * Defines the MVP pair for the tournament results list: the presenter loads a tournament's matches
 * by page, and the view toggles loading, error and match display.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.for_future

import io.ajax.nta.base.BasePresenter
import io.ajax.nta.modals.TournamentModel.TourMatchDTO

interface TournamentResultsContract {

    interface View {
        fun showMatches(matches: List<TourMatchDTO>)
        fun showUserIsParticipant()
        fun showBrackets()
        fun showLoading()
        fun hideLoading()
        fun showError()
    }

    interface Presenter : BasePresenter {
        fun getListAllTourMatch(tournamentId: Int, console: Int, page: Int)
    }
}
