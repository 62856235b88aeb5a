/*
 * Loads a tournament and its final match and turns them into display values for a StatusView.
 * Construction triggers loadData, which sends two independent requests. Their replies can arrive
 * in either order, and each updates different parts of the view. The tournament reply supplies
 * date, picture, name, console and participants, while the match reply supplies winner and loser.
 * Failures and empty replies are only logged or ignored, so the view keeps whatever it last
 * showed.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_status

import android.util.Log

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.api.repository.TournamentRepository
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.TournamentModel.Tournament
import io.ajax.nta.utils.ConvertDateTime

import java.text.DateFormatSymbols
import java.util.Calendar

class TournamentStatusPresenter (private val tournamentId : Int , private val view : TournamentStausContract.StatusView) : TournamentStausContract.StatusPresenter {

    /**
     * Loading starts as soon as the presenter is built, with no separate start call.
     */
    init {
        loadData()
    }

    override fun loadData() {
        TournamentRepository.getInstance()
            .getTournamentById(object : OnResponseListener<Tournament?>{
                override fun onSuccess(data: Tournament?) {
                    // A null tournament is only logged, and no view method is called.
                    if (data != null) {
                        Log.i(TAG,"onSuccess")
                        extractTournamentInfo(data)
                    }else{
                        Log.i(TAG,"onSuccess, data null")
                    }
                }

                override fun onFailure(errorMessage: ErrorMessage?) {
                    Log.i(TAG,"onFailure")
                }

            },tournamentId)


        /** SET MATCHES **/
        SettingRepository.getInstance()
            .getMatchesBySectorOrStage(tournamentId,"F",null,object : OnResponseListener<Map<String, Map<String, List<TourMatchDTO>>>>{
                override fun onSuccess(data: Map<String, Map<String, List<TourMatchDTO>>>) {
                    var matchDto: TourMatchDTO? = null
                    // getValue throws if either "F" key is missing, and a list that does not hold
                    // exactly one match leaves matchDto null, so nothing is shown.
                    data.getValue("F").getValue("F").apply {
                        if (this.size == 1)
                            matchDto = this[0]
                    }

                    if (matchDto != null){
                        extractMatchInfo(matchDto!!)
                    }
                }

                override fun onFailure(errorMessage: ErrorMessage?) {
                }

            })
    }

    private fun extractMatchInfo(match : TourMatchDTO){
        val winnerId = match.nodeResult.userExtraId
        // The higher score goes to the winner: scoreA 3 and scoreB 1 give winner 3 and loser 1,
        // and a tie gives both the same value.
        val winnerScore = if (match.nodeResult.scoreA > match.nodeResult.scoreB)
                                    match.nodeResult.scoreA
                                else match.nodeResult.scoreB

        val loserScore = if (match.nodeResult.scoreA > match.nodeResult.scoreB)
            match.nodeResult.scoreB
        else match.nodeResult.scoreA

        // The winner is the node whose userExtraId matches nodeResult.userExtraId, and if nodeA
        // does not match, nodeB is taken without being checked.
        val winnerNode = if (winnerId == match.nodeA.userExtraId)
            match.nodeA
        else match.nodeB

        val loserNode = if (winnerId == match.nodeA.userExtraId)
            match.nodeB
        else match.nodeA



        // The rank text is filled with the country's name, or with "AN" when the node has no
        // country.
        view.setWinnerData(winnerNode.userExtraImageUrl,winnerNode.userExtraNickName,winnerNode.userExtraCountry?.name ?: "AN",winnerScore.toString())
        view.setLoserData(loserNode.userExtraImageUrl,loserNode.userExtraNickName,loserNode.userExtraCountry?.name ?: "AN",loserScore.toString())
    }

    private fun extractTournamentInfo(tournament: Tournament){
        parseTournamentDate(tournament.startDateTime)
        view.loadTournamentPicture(tournament.imgUrl)
        view.setTournamentData(tournament.name,tournament.console)

        view.setParticipantsData(tournament.participantNumber,tournament.totalJoined)

    }

    private fun parseTournamentDate(date : String){
        val calendar = ConvertDateTime.conventCETTimeToCalendar(date)
        view.setTournamentDate(getMonthName(calendar.get(Calendar.MONTH)),
                                calendar.get(Calendar.YEAR).toString(),
                                calendar.get(Calendar.DAY_OF_MONTH).toString(),
                                getDayName(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)))
    }


    private fun getMonthName(monthNumber : Int) : String{
        // Month names come from the default locale and are cut to three characters, so month 0
        // gives "Jan" in an English locale.
        val month = DateFormatSymbols().months[monthNumber]
        return month.take(3)
    }

    private fun getDayName(year : Int,monthOfYear : Int,dayOfMonth : Int) : String
    {
        // A fresh Calendar keeps the current time of day, which does not change the weekday.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val day = calendar[Calendar.DAY_OF_WEEK]
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes this fixed
        // English list, and 7 gives "Saturday".
        return arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")[day - 1]
    }

    companion object {
        private const val TAG = "StatusPresenter"
    }
}
