/*
 * Loads a tournament's bracket in two steps: a sector request returns the stage list, then one
 * request per stage fetches its matches. Results collect in a map keyed by stage key, and the
 * view's showBrackets is called once the map holds as many keys as stages requested. The view
 * reference is nullable and cleared by stop, so responses arriving afterwards are dropped rather
 * than delivered.
 */
package io.ajax.nta.modules.Main.Tournament.brackets

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.TournamentRepository
import io.ajax.nta.modals.TournamentModel.BracketsResponse
import io.ajax.nta.modals.TournamentModel.SectorDTO
import io.ajax.nta.modals.TournamentModel.SectorReponse
import io.ajax.nta.modals.TournamentModel.Stage
import io.ajax.nta.modals.TournamentModel.TourMatchDTO

class BracketsPresenter(var view: BracketsContract.View?,
                        val tournamentId: Int) : BracketsContract.Presenter {

    /**
     * Keyed by stageKey; a stage whose response carries no data is never put here and so never
     * counts toward completion.
     */
    private var loadedStages: MutableMap<String, List<TourMatchDTO>> = mutableMapOf()
    private var stagesToLoad: Int = 0
    /**
     * At most this many stages, taken from the end of the stage list, are requested and shown.
     */
    private var maxStagesCount = 4
    private var stagesList: List<Stage>? = null

    init {
        loadBrackets()
    }

    override fun start() {
    }

    override fun stop() {
        view = null
    }

    private fun showLoading() {
        view?.showLoading()
    }

    private fun hideLoading() {
        view?.hideLoading()
    }

    private fun loadBrackets() {
        showLoading()
        loadedStages = mutableMapOf()
        TournamentRepository.getInstance()
                .getSectorAndStageList(tournamentId, object : OnResponseListener<SectorReponse> {
                    override fun onSuccess(data: SectorReponse?) {
                        data?.let { processSectorData(it.data) }
                    }

                    override fun onFailure(errorMessage: ErrorMessage?) {
                        hideLoading()
                    }

                })
    }

    private fun processSectorData(data: SectorDTO?) {
        hideLoading()
        if (data != null) {
            // With six stages S0..S5 this keeps S2..S5 and sets stagesToLoad to 4; with three
            // stages all three are kept and stagesToLoad is 3.
            stagesList = if (data.stageList.size > maxStagesCount) {
                data.stageList.takeLast(maxStagesCount).toMutableList()
            } else {
                data.stageList
            }
            stagesToLoad = if (data.stageList.size > maxStagesCount) maxStagesCount else data.stageList.size
            for (index in stagesToLoad - 1 downTo 0) {
                stagesList?.let {
                    // Requests go out for the last kept stage first and run concurrently, each
                    // sending an empty sector.
                    getBracketsBySectorAndStage(tournamentId, "", it[index].stageKey)
                }
            }
        } else {
            hideLoading()
        }
    }

    private fun getBracketsBySectorAndStage(tournamentId: Int, sectorSelected: String, stageSelected: String) {
        TournamentRepository.getInstance()
                .getBracketsBySectorAndStage(tournamentId, sectorSelected, stageSelected,
                        object : OnResponseListener<BracketsResponse> {
                            override fun onSuccess(data: BracketsResponse?) {
                                data?.let {
                                    loadedStages.put(stageSelected, it.data)
                                }
                                // Responses can arrive in any order, so completion is judged by
                                // key count rather than by which call finished last.
                                if (loadedStages.keys.size == stagesToLoad) {
                                    view?.showBrackets(loadedStages, stagesList!!)
                                }
                            }

                            override fun onFailure(errorMessage: ErrorMessage?) {

                            }

                        })
    }
}
