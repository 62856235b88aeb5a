/*
 * Loads every match of a tournament from the settings repository and flattens its stage sections
 * into one list for the view, with a header item before each section's matches. The view is held
 * as a nullable reference, so each callback updates it through safe calls, and stop() turns later
 * responses into no-ops.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.for_future

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modules.Main.Tournament.tournament_info.MatchesResponse
import io.ajax.nta.utils.SharedPrefsUtil

class TournamentResultsPresenter(private var view: TournamentResultsContract.View?) :
    TournamentResultsContract.Presenter {

    private val currentUserId =
        SharedPrefsUtil.getInstance().getInt("USER_ID")

    companion object {
        val STAGE_ALL = "All"
    }

    // region getListAllTourMatch

    /**
     * Get all matches and show them, each section preceded by a stage header item
     */
    override fun getListAllTourMatch(tournamentId: Int, console: Int, page: Int) {

        // Loading is shown before the request, and every outcome below hides it again.
        view?.showLoading()

        SettingRepository.getInstance()
            .getAllTournamentMatches(tournamentId, "A", object : OnResponseListener<MatchesResponse?> {
                override fun onSuccess(data: MatchesResponse?) {

                    // A null response or one with no sections is treated as an error, not as an
                    // empty list.
                    if (data != null && data.data.isNotEmpty()) {

                        var list = mutableListOf<TourMatchDTO>()
                        data.data.forEach {
                            // A header is an otherwise empty DTO carrying only the section name;
                            // sections "Groups" with 2 matches and "Final" with 1 give five items:
                            // header, 2 matches, header, 1 match.
                            val stage = TourMatchDTO()
                            val section = it
                            stage.stage = section.name

                            list.add(stage)

                            section.matches.forEach { match ->
                                list.add(match)
                            }
                        }

                        view?.showMatches(list)
                        view?.hideLoading()
                    } else {
                        view?.hideLoading()
                        view?.showError()
                    }
                }

                override fun onFailure(errorMessage: ErrorMessage?) {
                    view?.hideLoading()
                    view?.showError()
                }
            })

    }
    // endregion

    // region Stop
    /**
     * Stop presenter
     */
    override fun stop() {
        view = null
    }
    // endregion

    override fun start() {
    }

}
