/*
 * Pairs the tournament status presenter with the view it drives: the presenter exposes loading,
 * and the view exposes a setter for each result.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_status

interface TournamentStausContract {

    interface StatusPresenter {
        fun loadData()
    }

    /**
     * The fragment implements these, and calls may arrive after its view is gone.
     */
    interface StatusView {
        fun loadTournamentPicture(url: String)
        fun setParticipantsData(format: Int, joined: Int)
        fun setTournamentDate(month: String,year: String,day: String,dayName: String)
        fun setWinnerData(avatarUrl: String?,nickName: String?,rankName: String?,score: String?)
        fun setLoserData(avatarUrl: String?,nickName: String?,rankName: String?,score: String?)
        fun setTournamentData(name: String,console: Int)
    }
}
