/*
 * Fetches a tournament's ranked participants from the repository, passes them to the view, and
 * then shows or hides the user's own row. stop() clears the view, so a stopped instance delivers
 * nothing further, and the fragment builds a new instance to reload.
 */
package io.ajax.nta.modules.Main.Tournament.leader_board

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.utils.SharedPrefsUtil

class LeaderBoardPresenter(
    private val tournamentId: Int,
    private var view: RankContract.RankView?
) :
    RankContract.Presenter {

    override fun loadParticipants() {
        SettingRepository.getInstance().getRankedParticipants(
            tournamentId,
            object : OnResponseListener<List<ParticipantRanked>> {
                override fun onSuccess(data: List<ParticipantRanked>?) {
                    data?.let {
                        view?.setParticipants(it)

                        findUser(it)
                    }
                }

                override fun onFailure(errorMessage: ErrorMessage?) {
                }
            })
    }

    override fun start() {
        loadParticipants()
    }

    override fun stop() {
        view = null
    }

    /**
     * Compares each participant id with the stored USER_ID, widened to Long; when nothing matches,
     * the user's row is hidden.
     */
    private fun findUser(participants: List<ParticipantRanked>) {
        val user = participants.firstOrNull {
            it.id == SharedPrefsUtil.getInstance().getInt("USER_ID").toLong()
        }
        if (user == null) {
            view?.hideUserPositionContainer()
        } else {
            view?.showUserPositionContainer(user)
        }
    }
}
