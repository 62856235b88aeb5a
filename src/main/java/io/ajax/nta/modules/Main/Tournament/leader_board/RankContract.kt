/*
 * Pairs a leaderboard view with its presenter: the presenter loads participants and pushes them
 * back, and it shows or hides a highlighted user position.
 */
package io.ajax.nta.modules.Main.Tournament.leader_board

import io.ajax.nta.base.BasePresenter
import io.ajax.nta.base.BaseView

interface RankContract {

    interface RankView : BaseView<Presenter> {
        fun setParticipants(participants: List<ParticipantRanked>)

        fun showUserPositionContainer(user: ParticipantRanked)

        fun hideUserPositionContainer()
    }

    interface Presenter : BasePresenter {
        fun loadParticipants()
    }
}
