/*
 * Links the brackets screen to its presenter: the presenter supplies matches keyed by stage key
 * along with the ordered stage list, and can toggle loading.
 */
package io.ajax.nta.modules.Main.Tournament.brackets

import io.ajax.nta.base.BasePresenter
import io.ajax.nta.base.BaseView
import io.ajax.nta.modals.TournamentModel.Stage
import io.ajax.nta.modals.TournamentModel.TourMatchDTO

interface BracketsContract {
    interface View : BaseView<Presenter> {
        fun showBrackets(stages: Map<String, List<TourMatchDTO>>, stagesList: List<Stage>)

        fun showLoading()
        fun hideLoading()
    }

    interface Presenter : BasePresenter
}
