/*
 * Loads one tournament and its matches, grouped first by sector and then by stage name, and turns
 * them into flat lists for a bracket view, with a blank header item placed before each stage's
 * matches. The constructor starts getTournamentInfo and getCurrentStage; a successful tournament
 * load chains into loadMatches, which caches tournamentData and then fills the sector picker, the
 * stage picker and the full match list. The filter methods (by sector, stage, both, or the user's
 * own matches) only read the cached tournament and tournamentData, so they must not run before
 * loadMatches has succeeded, or the lateinit fields throw. Wherever a status of 2 is checked, the
 * stage order is reversed. stop() clears the view, so callbacks that arrive later reach no view.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets

import android.util.Log
import android.widget.Toast
import io.ajax.nta.App
import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.api.repository.TournamentRepository
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.TournamentModel.Tournament
import io.ajax.nta.modules.Main.Tournament.tournament_info.filter.CurrentStageAndSectorResponse
import io.ajax.nta.utils.SharedPrefsUtil
import io.ajax.nta.utils.ToastUtils

/**
 * The view is a nullable var so that stop() can drop it; every view call uses ?. and becomes a
 * no-op afterwards.
 */
class TournamentBracketsPresenter(private var view: TournamentBracketsContract.View?, private val tournamentId: Int) : TournamentBracketsContract.Presenter {

    private lateinit var tournament: Tournament
    /**
     * The outer key is the sector, the inner key is the stage name, and the value is that stage's
     * matches in that sector.
     */
    private lateinit var tournamentData: Map<String, Map<String, List<TourMatchDTO>>>
    /**
     * Stays 0 until the first tournament response arrives, so start() hides loading in that
     * window.
     */
    private var tournamentStatus = 0
    /**
     * Read once at construction and compared against nodeA and nodeB userExtraId in every match
     * filter.
     */
    private val currentUserId = SharedPrefsUtil.getInstance().getInt("USER_ID")

    companion object {
        private const val TAG = "TournamentBrackets"
        // Used as the synthetic first entry in both the stage and the sector pickers, so the
        // filter methods compare against it for either argument.
        val STAGE_ALL = "All"
    }

    /**
     * Network requests start in the constructor, so their callbacks may arrive before start() is
     * called.
     */
    init {
        getTournamentInfo()
        getCurrentStage()
    }

    override fun initStages(tournamentId: Int) {
        SettingRepository.getInstance().getStagesForTournament(tournamentId, object : OnResponseListener<ArrayList<String>> {
            override fun onSuccess(data: ArrayList<String>?) {
                data?.let {
                    // The HashSet drops duplicate stage names but loses the server's order; only
                    // "All" has a fixed position.
                    val stages = HashSet<String>(data)
                    val stagesDisplayed = ArrayList<String>()
                    stagesDisplayed.add(STAGE_ALL)
                    stagesDisplayed.addAll(stages)

                    view?.initStages(stagesDisplayed)
                } ?: run {
                    view?.showError()
                }
            }

            override fun onFailure(errorMessage: ErrorMessage?) {
                view?.showError()
            }
        })
    }

    override fun initGroups(tournamentId: Int) {
        SettingRepository.getInstance().getSectorsForTournament(tournamentId, object : OnResponseListener<ArrayList<String>> {
            override fun onSuccess(data: ArrayList<String>?) {
                data?.let {
                    val groups = HashSet<String?>(data)
                    // Null sector names are removed so that only named sectors remain after
                    // deduplication.
                    groups.remove(null)
                    val groupsDisplay = ArrayList<String?>()
                    groupsDisplay.add(STAGE_ALL)
                    groupsDisplay.addAll(groups)
                } ?: run {
                    view?.showError()
                }
            }

            override fun onFailure(errorMessage: ErrorMessage?) {
                view?.showError()
            }
        })
    }

    override fun start() {
        if (tournamentStatus != 2) view?.hideLoading()
    }

    override fun stop() {
        view = null
    }

    override fun reloadData(showLoading: Boolean) {
        // Passing false skips showLoading, while hideLoading still runs once the matches load or
        // fail.
        getTournamentInfo(showLoading)
        getCurrentStage()
    }

    private fun getCurrentStage() {
        SettingRepository.getInstance().getCurrentStateOfUser(tournamentId, object : OnResponseListener<CurrentStageAndSectorResponse> {
            override fun onSuccess(response: CurrentStageAndSectorResponse?) {
                val curStage = response?.currentStageIndex
                curStage?.let {
                    // The current stage is mapped through the Stages enum, and its stageName is
                    // what the view receives.
                    val stageEnumItem = Stages.getStageByName(curStage)
                    view?.setCurrentStage(stageEnumItem.stageName)
                }
                val curSector = response?.currentSectorIndex
                curSector?.let {
                    // Only the first element of currentSectorIndex is passed on, converted to a
                    // string.
                    val sector = curSector.first()
                    view?.setCurrentSector(sector.toString())
                }
            }

            // A failure is ignored, so the view keeps whatever current stage and sector it already
            // showed.
            override fun onFailure(errorMessage: ErrorMessage?) {
            }
        })
    }

    private fun getTournamentInfo(showLoading: Boolean = true) {
        if (showLoading) view?.showLoading()
        TournamentRepository.getInstance().getTournamentById(object : OnResponseListener<Tournament> {
            override fun onSuccess(data: Tournament?) {
                data?.let {
                    Log.i(TAG, "onSuccess")
                    tournament = data
                    tournamentStatus = tournament.status
                    // Matches load only after tournament is assigned, because displayAllMatches
                    // reads tournament.status and tournament.playing.
                    loadMatches()
                } ?: run {
                    Log.i(TAG, "onSuccess, data null")
                }
            }
            override fun onFailure(errorMessage: ErrorMessage?) {
                Log.i(TAG, "onFailure")
                view?.hideLoading()

                ToastUtils.showToast(App.self(), "Some error has happen. Please try again", Toast.LENGTH_LONG)
            }
        }, tournamentId)
    }

    private fun loadMatches() {
        TournamentRepository.getInstance().getTournamentInfoBySectors(tournamentId, object : OnResponseListener<Map<String, Map<String, List<TourMatchDTO>>>> {
            override fun onSuccess(data: Map<String, Map<String, List<TourMatchDTO>>>?) {
                data?.let {
                    Log.i(TAG, "onSuccess")
                    tournamentData = data
                    // The pickers are filled before the list is shown, and loading is hidden last.
                    initSectors()
                    initStages()
                    displayAllMatches()
                    view?.hideLoading()
                } ?: run {
                    Log.i(TAG, "onSuccess, data null")
                }
            }
            override fun onFailure(errorMessage: ErrorMessage?) {
                Log.i(TAG, "onFailure")
                view?.hideLoading()

                ToastUtils.showToast(App.self(), "Some error has happen. Please try again", Toast.LENGTH_LONG)
            }
        })
    }

    private fun initStages() {
        val stages = HashSet<String>()
        for (sector in tournamentData.keys) {
            for (stage in tournamentData.getValue(sector).keys) {
                stages.add(stage)
            }
        }

        val stages2 = ArrayList<String>()
        stages2.add(STAGE_ALL)
        // The picker order follows the Stages enum rather than the data, and stage names the enum
        // lacks are dropped; for example, data with "Final" and an unknown "X" yields ["All",
        // "Final"].
        for (s in Stages.values().iterator()){
                if (stages.contains(s.stageName!!)) stages2.add(s.stageName)
        }

        view?.initStages(stages2)
    }

    private fun initSectors() {
        val sectors = ArrayList<String>()

        tournamentData.keys.forEach {
            // Sectors whose stage map is null or empty are left out.
            if (!tournamentData[it].isNullOrEmpty()) sectors.add(it)
        }

        // "All" is added only when there is a choice; a single sector "A" yields just ["A"].
        if (sectors.size > 1) sectors.add(0, STAGE_ALL)

        view?.initSectors(sectors)
    }

    override fun displayAllMatches() {
        val allMatches = ArrayList<TourMatchDTO>()

        val matches = HashMap<String, ArrayList<TourMatchDTO>>()
        for (sector in tournamentData.keys) {
            for (round in tournamentData.getValue(sector).keys) {
                for (i in tournamentData.getValue(sector).getValue(round)) {
                    // sectorName is written onto the shared DTOs, so the stage-only filters later
                    // see it too.
                    i.sectorName = sector
                }
                if (matches.containsKey(round))
                    matches.getValue(round).addAll(tournamentData.getValue(sector).getValue(round))
                else
                    matches[round] = ArrayList<TourMatchDTO>(tournamentData.getValue(sector).getValue(round))
            }
        }

        var stagesInMap = ArrayList<String>()
        for (s in Stages.values().iterator()){
                if (matches.keys.contains(s.stageName!!)) stagesInMap.add(s.stageName!!)
        }

        if(this.tournament.status == 2) stagesInMap = ArrayList(stagesInMap.reversed())


        for (round in stagesInMap) {
            if (matches.getValue(round).isNotEmpty()) {
                // The header is an empty TourMatchDTO carrying only the display name and the
                // stageIndex of the stage's first match.
                val item = TourMatchDTO()
                item.stage = getStageDisplayName(round)
                item.stageIndex = matches.getValue(round)[0].stageIndex
                allMatches.add(item)
                allMatches.addAll(matches.getValue(round))
            }
        }

        var userParticipates = false
        allMatches.forEach {
            // Header items have null nodes, so they never count as participation.
            if (it.nodeA?.userExtraId == currentUserId || it.nodeB?.userExtraId == currentUserId) userParticipates = true
        }
        view?.showUserIsParticipant(userParticipates, tournament.status)

        view?.setAllMatches(allMatches)
        view?.showMatches(allMatches)

        scrollToActualStageIfNeeded()
    }

    private fun scrollToActualStageIfNeeded() {
        // Scrolls to the playing stage only when the status is not 2 and a stage is in play.
        if(this.tournament.status != 2 && tournament.playing != null) {
            if(tournament.playing != null) {
                tournament.playing?.let { view?.scrollToStage(it) }
            }
        }

    }

    override fun getCurrentRound(): String? {
        // With no stage in play and more than 16 participants, the first enum stage is reported;
        // otherwise the result may be null.
        if(tournament.playing == null && tournament.participantNumber > 16) return Stages.STAGE_1.stageName
        return tournament.playing
    }

    override fun getMatchesFromSector(sector: String) {
            // Choosing "All" sectors rebuilds the full list and resets the stage picker to every
            // stage.
            if (sector == STAGE_ALL) {
            displayAllMatches()
            initStages()
            return
        }
        val allMatches = ArrayList<TourMatchDTO>()

        var matches = tournamentData[sector]

        // An unknown sector yields an empty map, so an empty list is shown and the stage picker
        // holds only "All".
        if (matches == null) matches = HashMap()

        var stagesInMap = ArrayList<String>()
        for (s in Stages.values().iterator()){
            if (matches.keys.contains(s.stageName!!)) stagesInMap.add(s.stageName!!)
        }

        if(tournament.status == 2) stagesInMap = ArrayList(stagesInMap.reversed())

        for (key in stagesInMap) {
            if (matches.getValue(key).isNotEmpty()) {
                val item = TourMatchDTO()
                item.stage = getStageDisplayName(key!!)
                item.stageIndex = matches.getValue(key)[0].stageIndex
                allMatches.add(item)
                allMatches.addAll(matches.getValue(key))
            }
        }


        this.view?.showMatches(allMatches)

        // A finished tournament scrolls to the user's first match, any other to the last one
        var lastMyMatchIndex = -1
        // Indices count header items as well, so they match positions in the shown list; with a
        // header at 0, matches at 1 and 2, and the user in both, the result is 2, or 1 when the
        // status is 2.
        for (i in allMatches.indices) {
            val item = allMatches[i]
            if ((item.nodeA != null && item.nodeA.userExtraId == currentUserId) || (item.nodeB != null && item.nodeB.userExtraId == currentUserId)) {
                if(tournamentStatus != 2) {
                    lastMyMatchIndex = i
                } else {
                    lastMyMatchIndex = i
                    break
                }
            }
        }

        if (lastMyMatchIndex != -1) {
            view?.scrollToMatch(lastMyMatchIndex)
        }

        // "All" is prepended only after the loops, so they never look it up as a stage key.
        stagesInMap.add(0, STAGE_ALL)

        this.view?.initStages(stagesInMap)
    }

    private fun getAllMatchesFromStage(stage: String) {
        val allMatches = ArrayList<TourMatchDTO>()

        val matches = HashMap<String, ArrayList<TourMatchDTO>>()
        for (sector in tournamentData.keys) {
            for (round in tournamentData.getValue(sector).keys) {
                // sectorName is not set here; it was already stamped on these same objects by
                // displayAllMatches during loadMatches.
                if (matches.containsKey(round))
                    matches.getValue(round).addAll(tournamentData.getValue(sector).getValue(round))
                else
                    matches[round] = ArrayList<TourMatchDTO>(tournamentData.getValue(sector).getValue(round))
            }
        }

        val item = TourMatchDTO()
        item.stage = getStageDisplayName(stage)
        // The stage must be a key with at least one match: getValue throws on a missing key, and
        // [0] throws on an empty list.
        item.stageIndex = matches.getValue(stage)[0].stageIndex
        allMatches.add(item)
        allMatches.addAll(matches.getValue(stage))

        this.view?.showMatches(allMatches)
    }

    override fun showMyMatches() {
        val onlyMyMatches = ArrayList<TourMatchDTO>()

        val matches = HashMap<String, ArrayList<TourMatchDTO>>()
        for (sector in tournamentData.keys) {
            for (round in tournamentData.getValue(sector).keys) {
                if (matches.containsKey(round))
                    matches.getValue(round).addAll(tournamentData.getValue(sector).getValue(round))
                else
                    matches[round] = ArrayList<TourMatchDTO>(tournamentData.getValue(sector).getValue(round))
            }
        }

        var stagesInMap = ArrayList<String>()
        for (s in Stages.values().iterator()){
            if (matches.keys.contains(s.stageName!!)) stagesInMap.add(s.stageName!!)
        }

        if(tournament.status == 2) stagesInMap = ArrayList(stagesInMap.reversed())


        for (round in stagesInMap) {
            for (match in matches.getValue(round)) {
                // A header is added before every match of the user, so two of the user's matches
                // in one stage produce two headers.
                if (match.nodeB?.userExtraId == currentUserId || match.nodeA?.userExtraId == currentUserId) {
                    val item = TourMatchDTO()
                    item.stage = getStageDisplayName(round)
                    item.stageIndex = match.stageIndex
                    onlyMyMatches.add(item)
                    onlyMyMatches.add(match)
                }
            }
        }

        this.view?.showMatches(onlyMyMatches)
    }

    override fun getMatchesFromSectorAndStage(sector: String, stage: String) {

        val allMatches = ArrayList<TourMatchDTO>()

        // Stage "All" is checked first, so ("All", "All") goes through getMatchesFromSector to
        // displayAllMatches.
        if (stage == STAGE_ALL) {
            getMatchesFromSector(sector)
            return
        } else if (sector == STAGE_ALL) {
            getAllMatchesFromStage(stage)
            return
        }

        var matches = tournamentData[sector]
        if (matches == null) matches = HashMap()

        val item = TourMatchDTO()
        item.stage = getStageDisplayName(stage)
        // Same precondition as the stage filter: the sector must hold this stage with at least one
        // match, or getValue and [0] throw.
        item.stageIndex = matches.getValue(stage)[0].stageIndex
        allMatches.add(item)
        allMatches.addAll(matches.getValue(stage))
        this.view?.showMatches(allMatches)

    }

    private fun getStageDisplayName(stage: String): String {
        for (e in Stages.values().iterator()){
            if(e.stageName == stage) return e.displayName
        }
        // Names absent from the Stages enum fall back to this generic label.
        return "Stage"
    }
}
