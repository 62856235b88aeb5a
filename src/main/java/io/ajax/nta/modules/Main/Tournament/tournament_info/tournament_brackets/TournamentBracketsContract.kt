/*
 * Pairs the view and presenter roles of the tournament brackets screen. The presenter loads
 * groups, stages and matches for a tournament id. The view receives stage and sector lists,
 * current selections, matches, and loading, empty and error states.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets

import io.ajax.nta.base.BasePresenter
import io.ajax.nta.modals.TournamentModel.TourMatchDTO

interface TournamentBracketsContract {
    interface View {
        fun initStages(stages: List<String>)

        fun initSectors(groups: ArrayList<String>)
        fun setCurrentStage(stage: String)
        fun setCurrentSector(sector: String)
        fun showUserIsParticipant(state: Boolean, status: Int)
        fun showBrackets()
        fun scrollToStage(stage: String)
        fun hideLoading()
        fun showLoading()
        fun scrollToMatch(index: Int)
        fun showEmptyTournament()
        fun showError()
        fun showMatches(matches: List<TourMatchDTO>)
        fun setAllMatches(matches: List<TourMatchDTO>)
    }

    interface Presenter : BasePresenter{
        fun initGroups(tournamentId: Int)
        fun initStages(tournamentId: Int)
        fun getMatchesFromSector(sector: String)
        fun getMatchesFromSectorAndStage(sector: String, stage: String)
        /**
         * Callers that leave out showLoading pass false.
         */
        fun reloadData(showLoading: Boolean = false)
        fun showMyMatches()
        fun displayAllMatches()
        /**
         * Can return null, so callers must handle the case where there is no current round.
         */
        fun getCurrentRound(): String?
    }
}
