/*
 * Defines the two-way contract between the tournament detail screen and its presenter. The view
 * side exposes display setters, toggles for the main button and other widgets, and callbacks for
 * successes and errors. The presenter side exposes the data loads and user actions the view can
 * trigger. DetailsView extends BaseView<Presenter>, which ties each view to this Presenter type.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

import io.ajax.nta.base.BasePresenter
import io.ajax.nta.base.BaseView
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.TournamentModel.Tournament

interface DetailsContract {

    interface DetailsView : BaseView<Presenter> {
        fun showTournamentLoadingError()

        fun showLoading()

        fun hideLoading()

        fun launchRulesFragment()

        fun openChooseConsole()

        fun setTournamentImage(url: String)

        fun setTournamentName(name: String)


        /**
         * Registration dates come already split into month, time text, day number and weekday
         * name, and no year is passed for them.
         */
        fun setTournamentRegistrationStartDate(month: String, time: String, day: Int, dayName: String)

        fun setTournamentRegistrationEndDate(month: String, time: String, day: Int, dayName: String)

        /**
         * Unlike the registration dates, the start date carries a year instead of a time.
         */
        fun setTournamentStartDate(month: String, year: Int, day: Int, dayName: String)

        /**
         * Takes the joined and needed counts along with a ready display text.
         */
        fun setParticipantsLimit(joined: Int, needed: Int, text: String)

        fun setRegionText(text: String)

        fun showJoinButton()

        fun showUnsubscribeButton()

        fun showSpectateButton(text: String)

        fun showCheckInButton()

        fun showGoToYourMatchButton()

        fun hideMainButton()

        fun showLoadingMatchError()

        fun showLoadingParticipants()

        fun hideAddFriend()

        fun showAddFriend()

        fun setReminder(isInterested: Boolean)

        fun showReminder()
        fun hideReminder()

        fun hideOpenRegistrationField()

        fun changeRegistrationStartStatus()
        fun changeRegistrationEndStatus()

        fun showUnsubscribeError()

        fun showIncorrectConsolePopup()

        fun setEndTense(text: String)
        fun setStartTense(text: String)

        fun setConcreteTextOnEnd(text: String)

        /**
         * Participant is the Gson-mapped row type that ParticipantAdapter renders.
         */
        fun updateTournamentParticipants(participants: List<Participant>)
        fun updateParticipantsNumber(partisipants: Int)
        fun updateTimeText(text: String)
        fun showHintText(text: String)
        fun hideHintText()
        fun setConsoleToXBox()
        fun setConsoleToPlayStation()

        /**
         * Lets callers check whether the view is still attached before they push updates to it.
         */
        fun isAttached(): Boolean
        fun scrollToBottom()

        fun moveToSpectatorFragment(tournamentId: Int, console: Int, tournamentStatus: Int, tournamentName: String)
        fun unsubTournamentSuccess(dataToSave: Tournament)
        fun getDetailTourMatchSuccess(data: TourMatchDTO)
        fun showCheckInError()
        fun checkInTournamentSuccess()
    }

    interface Presenter : BasePresenter{
        fun reloadData()
        fun getDetailTourMatch()
        /**
         * This overload takes an explicit match id as a Long, while the form without arguments
         * leaves the choice of match to the implementation.
         */
        fun getDetailTourMatch(getYourMatchId: Long)
        fun callApiUnsubTournament()
        fun joinButtonClicked()
        fun checkInTournament()
        fun spectateButtonClicked()
        /**
         * state is the wanted reminder flag, the same Boolean that setReminder displays.
         */
        fun addReminder(state: Boolean)
    }
}
