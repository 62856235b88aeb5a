/*
 * Drives a tournament detail screen by subscribing to a live database reference for one
 * tournament; every change there reloads the tournament and its participants through the
 * repositories. Each loaded tournament goes to parseData, which fills the view with dates, region,
 * image, console, button state, name, a duration countdown and the reminder flag. The
 * CountDownTimer shows the remaining time and forces extra reloads at a few fixed remaining times
 * and when it finishes. start() must run before stop(), because stop() detaches the listener from
 * the reference stored during subscription; stop() also clears the context and cancels the timer.
 * User actions (join, check-in, unsubscribe, reminder, spectate, match detail) call the
 * repositories and report the outcome to the view.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import io.ajax.nta.R
import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.api.repository.TournamentRepository
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.TournamentModel.Tournament
import io.ajax.nta.modals.TournamentModel.TournamentCheckIn
import io.ajax.nta.modals.livedatabase.LiveDatabase
import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager
import io.ajax.nta.modules.Main.CenterMenu.agenda.EventForCalandar
import io.ajax.nta.utils.ConvertDateTime

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class DetailsPresenter (private val tournamentId: Int, private var context: Context?, private val mView: DetailsContract.DetailsView) : DetailsContract.Presenter {

    /**
     * Last tournament from a successful load. It is null until the first load succeeds, and the
     * click handlers do nothing, or fall through, while it is null.
     */
    private var tournament:Tournament? = null

    /**
     * Assigned only in subscribeOnStateChages. stop() reads it, so stop() relies on start() having
     * run first.
     */
    private lateinit var dataRef : DatabaseReference;
    /**
     * Prevents the listener from being added twice. stop() resets it so that a later start()
     * subscribes again.
     */
    private var isSubscribed = false;

    /**
     * CountDownTimer
     */
    private var mCountDownTimer: CountDownTimer? = null;

    // Remaining times at which the tournament data is reloaded
    private val importantTimes: List<String>

    init {
        // Each entry must match exactly the string built in countDown's onTick, with the pattern
        // "%02d : %02d : %02d". For example, 29 minutes 50 seconds remaining appears as the first
        // entry.
        importantTimes = listOf("00 : 29 : 50", "00 : 09 : 50", "00 : 02 : 50");
    }

    /**
     * Any change under the tournament's reference reloads both the tournament and its participants
     * while the view is attached. Once the view is detached, the next change stops the presenter
     * instead.
     */
    private val dataListener = object : ValueEventListener {
        override fun onDataChange(data: DataSnapshot) {

            Log.i(TAG, "onDataChange")

            if (mView.isAttached()) {
                loadTournamentData()
                loadTournamentParticipants()
            } else {
                stop()
            }
        }

        override fun onCancelled(p0: DatabaseError) {
        }
    }

    /**
     * Runs the same pair of loads as the live listener. The timer and a successful unsubscribe
     * also use it.
     */
    override fun reloadData() {
        loadTournamentData()
        loadTournamentParticipants();
    }

    override fun start() {
        subscribeOnStateChages()
    }

    /**
     * With the context cleared, every later resource lookup in setupButtonState falls back to its
     * hard-coded English string.
     */
    override fun stop() {
        context = null
        mCountDownTimer?.cancel()
        dataRef.removeEventListener(dataListener)
        isSubscribed = false;
    }

    private fun loadTournamentData() {

        // preconditions
        if(!mView.isAttached()) {
            // A detached view also ends the live subscription and the timer, so no further reloads
            // are triggered.
            stop();
            return;
        }

        Log.i(TAG, "loadTournamentData")

        // Both callbacks hide the indicator, so each request that shows it also hides it.
        mView.showLoading();
        TournamentRepository.getInstance().getTournamentById(object : OnResponseListener<Tournament> {

            override fun onSuccess(data: Tournament?) {
                mView.hideLoading()
                if(data != null) {

                    Log.i(TAG, "onSuccess")

                    // Cached before parseData, so the click handlers see the newest state even
                    // when parseData returns early for a detached view.
                    tournament = data


                    // Parse the data and update view
                    parseData(data)

                } else {

                    Log.i(TAG, "onSuccess, data null")

                    mView.showTournamentLoadingError()
                }
            }

            override fun onFailure(errorMessage: ErrorMessage?) {
                Log.i(TAG, "onFailure")
                mView.hideLoading()
                mView.showTournamentLoadingError()
            }
        }, tournamentId)
    }

    private fun loadTournamentParticipants() {

        mView?.showLoadingParticipants()

        // Nothing reaches the view on failure or on null data. Only a non-null list updates the
        // participants.
        TournamentRepository.getInstance().getParticipantOfTournament(tournamentId, object : OnResponseListener<List<Participant>> {
            override fun onSuccess(data: List<Participant>?) {
                if (data != null) {
                    // Sorting ascending by globalRank and then reversing puts the highest rank
                    // first. For example, ranks 3, 1, 2 sort to 1, 2, 3 and are shown as 3, 2, 1.
                    val list = data.sortedBy { it.globalRank }
                    mView.updateTournamentParticipants(list.reversed())
                }
            }

            override fun onFailure(errorMessage: ErrorMessage?) {
            }
        })
    }

    /**
     * Does nothing until a tournament has loaded. It forwards the cached console, status and name
     * along with the id.
     */
    override fun spectateButtonClicked() {

        if (tournament != null) {
            mView.moveToSpectatorFragment(tournamentId, tournament!!.console!!, tournament!!.status, tournament!!.name)
        }
    }

    /**
     * Uses the cached tournament's yourMatchId, narrowed to Int, and shows the loading indicator.
     * The overload taking an explicit id shows no indicator.
     */
    override fun getDetailTourMatch() {
        val tournament = this.tournament
        tournament?.let {
            mView.showLoading()
            SettingRepository.getInstance().getDetailTourMatch(
                    it.yourMatchId.toInt(),
                    object : OnResponseListener<TourMatchDTO> {
                        override fun onSuccess(data: TourMatchDTO?) {
                            mView.hideLoading()
                            data?.let {
                                mView.getDetailTourMatchSuccess(it)
                            }
                        }

                        override fun onFailure(errorMessage: ErrorMessage?) {
                            mView.showLoadingMatchError()
                            mView.hideLoading()
                        }
                    })
        }
    }

    /**
     * Returns before any view call if the view is detached. Otherwise each setup step pushes one
     * part of the tournament to the view.
     */
    private fun parseData(data: Tournament) {
        Log.i(TAG, "parseData")

        if(!mView.isAttached()) {
            return
        }

        // setupInfo is where the countdown restarts, so every successful load replaces the running
        // timer.
        setupTimes(data);
        setupRegion(data);
        setupImage(data);
        setupConsole(data);
        setupButtonState(data);
        setupInfo(data);
        setupReminder(data)
    }

    private fun setupInfo(data: Tournament) {
        // tournament name
        mView.setTournamentName(data.name)

        // tournament duration
        var cDownTime = data.durationCountDown*1000;
        // durationCountDown is treated as seconds and multiplied into milliseconds. For example,
        // 1800 becomes 1,800,000 ms, which is thirty minutes.
        countDown(cDownTime);
    }

    private fun setupReminder(data: Tournament) {
        mView.setReminder(data.isInterested)
    }

    /**
     * The first load comes from the listener rather than from start(), because a Firebase
     * ValueEventListener is called with the current value as soon as it is added.
     */
    private fun subscribeOnStateChages() {
        // preconditions
        if(isSubscribed) {
            return;
        }

        isSubscribed = true;

        val ref = LiveDatabase.getInstance().getTournamentInitialInfoReference(tournamentId)
        dataRef = ref;
        ref.addValueEventListener(dataListener);
    }

    /**
     * First sets the friend invite and the start and end tense labels, then takes exactly one
     * branch per state. CAN_CHECK_IN splits on alreadyCheckIn. The status check after the chain
     * runs last and overrides it.
     */
    private fun setupButtonState(data: Tournament) {
        Log.i(TAG, "setupButtonState")

        if(data.tournamentState.canInviteFriend) {
            mView.showAddFriend()
        } else {
            mView.hideAddFriend();
        }

        if(data.tournamentState.registrationStarted) {
            mView.setStartTense("STARTED")
        } else {
            mView.setStartTense("STARTS")
        }

        if(data.tournamentState.registrationFinished) {
            mView.setEndTense("ENDED")
        } else {
            mView.setEndTense("ENDS")
        }

        if(data.tournamentState.state == State.CAN_NOT_JOIN_YET) {
            mView.hideMainButton();
            mView.showReminder();
            // Before joining opens, totalJoined is passed as both the current count and the limit.
            mView.setParticipantsLimit(data.totalJoined, data.totalJoined, context?.resources?.getString(R.string.max_number_of_participants)?:"Max number of participants");
            mView.hideHintText();
        } else if(data.tournamentState.state == State.CAN_JOIN) {

            // If tournament is full we should show full message.
            System.err.println(data.participantNumber.toString() + " " + data.totalJoined)
            // The tournament counts as full when the joined count equals participantNumber. For
            // example, 16 of 16 hides the main button and shows the full hint, while 12 of 16
            // shows the join button.
            if(data.participantNumber != data.totalJoined) {
                mView.showJoinButton()
                mView.hideHintText()
            } else {
                mView.hideMainButton()
                mView.showHintText(context?.resources?.getString(R.string.tournament_is_full)?:"Tournament is full")
            }

            /**
             * Hiện số người đang tham gia ở đây
             */
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");



            mView.showReminder()
            mView.scrollToBottom()
        } else if(data.tournamentState.state == State.WAITING_FOR_CHECK_IN) {

            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");
            mView.hideMainButton();
            mView.hideReminder();
            mView.showHintText(context?.resources?.getString(R.string.you_should_wait_until_check_in_starts)?:"Wait until check-in starts");
        } else if(data.tournamentState.state == State.CAN_CHECK_IN && !data.alreadyCheckIn) {
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");
            mView.showCheckInButton();
            mView.hideReminder();
            mView.hideHintText();
        } else if(data.tournamentState.state == State.CAN_CHECK_IN && data.alreadyCheckIn) {
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");
            mView.hideMainButton();
            mView.showHintText(context?.resources?.getString(R.string.you_have_already_checked_in)?:"You have already checked in");
            mView.hideReminder();
        } else if(data.tournamentState.state == State.CAN_UNSUBSCRIBE) {
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");
            mView.hideOpenRegistrationField();
            mView.showUnsubscribeButton();
            mView.hideHintText();
            mView.hideReminder();
        } else if(data.tournamentState.state == State.WAIT_FOR_GO_TO_YOUR_MATCH) {
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");
            mView.hideMainButton();
            mView.showHintText(context?.resources?.getString(R.string.wait_until_match_starts)?:"Wait until your match starts");
            mView.hideReminder();
        } else if(data.tournamentState.state == State.CAN_GO_TO_YOUR_MATCH) {
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, context?.resources?.getString(R.string.participants_joined)?:"Participants joined");
            mView.hideOpenRegistrationField();
            mView.showGoToYourMatchButton();
            mView.hideHintText();
            mView.hideReminder();
        } else if(data.tournamentState.state == State.CAN_NOT_JOIN_ALREADY) {
            mView?.setParticipantsLimit(
                data.totalJoined,
                data.participantNumber,
                context?.resources?.getString(R.string.participants_joined) ?: "Participants joined"
            )
            mView.hideReminder();
            mView.hideMainButton();
        } else if(data.tournamentState.state == State.CAN_SPECTATE) {
            mView.setParticipantsLimit(
                data.totalJoined,
                data.participantNumber,
                context?.resources?.getString(R.string.participants_joined) ?: "Participants joined"
            )
            mView.hideOpenRegistrationField()
            mView.showSpectateButton("SPECTATE")
            mView.hideHintText()
            mView.hideReminder()
        } else if(data.tournamentState.state == State.UNKNOWN) {
            mView.setParticipantsLimit(
                data.totalJoined,
                data.participantNumber,
                context?.resources?.getString(R.string.participants_joined) ?: "Participants joined"
            )
            mView.hideReminder()
            mView.hideMainButton()
            mView.hideOpenRegistrationField()
        }

        // Finished tournament shows its results
        if(data.status == 2){
            // Status 2 overwrites whatever the state branch set. It shows the spectate button
            // labelled RESULTS and hides the hint and reminder, and its label text comes from a
            // literal rather than resources.
            mView.setParticipantsLimit(data.totalJoined, data.participantNumber, "Participants joined");
            mView.hideOpenRegistrationField();
            mView.showSpectateButton("RESULTS");
            mView.hideHintText();
            mView.hideReminder()
        }


    }

    private fun setupImage(data: Tournament) {
        Log.i(TAG, "setupImage");
        // show image
        mView.setTournamentImage(data.imgUrl)
    }

    /**
     * Console 1 maps to PlayStation and 2 to Xbox. Any other value leaves the view's console
     * unchanged.
     */
    private fun setupConsole(data: Tournament) {
        Log.i(TAG, "setupConsole ${data?.console}");
        // set console
        when (data.console) {
            1 -> mView.setConsoleToPlayStation()
            2 -> mView.setConsoleToXBox()
        }
    }

    private fun setupRegion(data: Tournament) {
        Log.i(TAG, "setupRegion region: ${data.region?.name}");

        // set region text
        mView.setRegionText("(Region: ${data.region?.name})")
    }

    /**
     * Each string is turned into a Calendar by ConvertDateTime before its parts are sent to the
     * view.
     */
    private fun setupTimes(data: Tournament) {
        Log.i(TAG, "setupTimes");

        parseTournamentDate(data.startDateTime)
        parseRegistrationOpenDate(data.regDateTimeOpen)
        parseRegistratonCloseDate(data.regDateTimeClose)
    }

    /**
     * Calendar.MONTH is zero-based, which matches the index that getMonthName and getDayName
     * expect.
     */
    private fun parseTournamentDate(date : String) {
        // Update start date
        var startDate = ConvertDateTime.conventCETTimeToCalendar(date)

        // Update the views.
        mView.setTournamentStartDate(
                getMonthName(startDate.get(Calendar.MONTH)),
                startDate.get(Calendar.YEAR),
                startDate.get(Calendar.DAY_OF_MONTH),
                getDayName(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)))
    }

    private fun parseRegistrationOpenDate(date : String) {
        // Parse registration open date
        var startDate = ConvertDateTime.conventCETTimeToCalendar(date)
        var hours = startDate.get(Calendar.HOUR_OF_DAY)
        val minute = startDate.get(Calendar.MINUTE)

        val AM_PM: String
        // Converts to a 12-hour clock. For example, 17:45 gives hours 5 with PM, and 09:10 gives 9
        // with AM.
        if (hours < 12) {
            AM_PM = "AM"
        } else {
            AM_PM = "PM"
            hours -= 12
        }
        // Hour 0 results from both midnight (AM) and noon (12 - 12, PM), and both are shown as 12.
        if (hours == 0) hours = 12

        // Update the views.
        mView.setTournamentRegistrationStartDate(
            getMonthName(startDate.get(Calendar.MONTH)),
            "${ConvertDateTime.twoDigitString(hours)}:${ConvertDateTime.twoDigitString(minute)} ${AM_PM.toUpperCase()}",
            startDate.get(Calendar.DAY_OF_MONTH),
            getDayName(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)))
    }

    /**
     * Uses the same 12-hour conversion as the open date, but sends the result to the registration
     * end setter.
     */
    private fun parseRegistratonCloseDate(date : String) {
        // Parse registration close date
        var startDate = ConvertDateTime.conventCETTimeToCalendar(date)
        var hours = startDate.get(Calendar.HOUR_OF_DAY)
        val minute = startDate.get(Calendar.MINUTE)

        val AM_PM: String
        if (hours < 12) {
            AM_PM = "AM"
        } else {
            AM_PM = "PM"
            hours -= 12
        }
        if (hours == 0) hours = 12

        // Update the views.
        mView.setTournamentRegistrationEndDate(
            getMonthName(startDate.get(Calendar.MONTH)),
            "${ConvertDateTime.twoDigitString(hours)}:${ConvertDateTime.twoDigitString(minute)} ${AM_PM.toUpperCase()}",
            startDate.get(Calendar.DAY_OF_MONTH),
            getDayName(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)))
    }

    /**
     * When the tournament has a console, join proceeds to the rules only if that console equals
     * the user's console. A null or different console shows the mismatch popup, a tournament
     * without a console asks the user to choose one, and nothing happens before the first load.
     */
    override fun joinButtonClicked() {
        val data = this.tournament;
        if(data != null && data.hasConsole) {
            var tournamentConsole = data.console;
            var myConsole = data.myConsole;

            // Something is null or tournament console is not equal to my console.
            if(tournamentConsole == null || tournamentConsole != myConsole) {
                mView.showIncorrectConsolePopup()
            } else {
                // Launch rules fragment.
                mView.launchRulesFragment();
            }
        } else if (data != null) {
            mView.openChooseConsole()
        }
    }

    /**
     * On success it updates the cached flags locally, removes the calendar event and reloads. It
     * shows the join button at once, before the reload's result runs setupButtonState again.
     */
    override fun callApiUnsubTournament() {
        mView?.showLoading()
        SettingRepository.getInstance().unsubTournament(
            this.tournamentId,
            object : OnResponseListener<Void> {
                override fun onSuccess(data: Void?) {
                    mView?.hideLoading()
                    tournament?.isAlreadyJoined = false
                    tournament?.joinConsole = 0
                    CalendarEventManager.removeEvent(tournamentId)
                    reloadData()
                    mView.showJoinButton()
                }

                override fun onFailure(errorMessage: ErrorMessage?) {
                    mView?.showUnsubscribeError()
                    mView?.hideLoading()
                }
            })
    }

    /**
     * Check-in succeeds only when the response status is exactly 200. Null data only hides the
     * loading indicator, with no message shown.
     */
    override fun checkInTournament() {
        mView.showLoading()
        TournamentRepository.getInstance().checkInTournament(object : OnResponseListener<TournamentCheckIn> {
            override fun onSuccess(data: TournamentCheckIn?) {
                mView.hideLoading()

                if(data != null) {
                    var dataStatusCode = data.status;

                    if(dataStatusCode == null || dataStatusCode != 200) {
                        // Response was error
                        mView.showCheckInError();
                    } else {
                        mView.checkInTournamentSuccess()
                        // Only the participants are reloaded here. The button state changes when a
                        // later tournament load runs.
                        loadTournamentParticipants()
                    }
                }
            }

            override fun onFailure(errorMessage: ErrorMessage?) {
                mView.hideLoading()
                mView.showCheckInError();
            }
        }, tournamentId)
    }

    /**
     * Same request as the parameterless overload, but with a caller-supplied id narrowed to Int
     * and no loading indicator.
     */
    override fun getDetailTourMatch(getYourMatchId : Long) {
        SettingRepository.getInstance().getDetailTourMatch(
                getYourMatchId.toInt(),
                object : OnResponseListener<TourMatchDTO> {
                    override fun onSuccess(data: TourMatchDTO?) {
                        data?.let {
                            mView.getDetailTourMatchSuccess(it)
                        }
                    }

                    override fun onFailure(errorMessage: ErrorMessage?) {
                        mView.showLoadingMatchError()
                    }
                })
    }

    /**
     * true adds a calendar event built from the cached tournament, which is skipped if nothing has
     * loaded yet. false removes the event by id. The agenda call is made in both cases.
     */
    override fun addReminder(state: Boolean) {

        Log.i("ADDREMINDER", "state: $state")

        if (state) {
            tournament?.let {
                CalendarEventManager.pushEventToCalendar(
                    EventForCalandar(it.id!!,
                        it.name,
                        it.description,
                        it.startDateTime))
            }
        } else {
            CalendarEventManager.removeEvent(tournamentId)
        }

        TournamentRepository.getInstance().addToAgenda(tournamentId, state)
    }

    /**
     * Returns false before the first successful load.
     */
    fun isParticipant() : Boolean = (tournament?.isAlreadyJoined ?: false)

    companion object {
        private const val TAG = "DetailsPresenter"
    }

    /**
     * Starts from the current moment and replaces only the date fields. DAY_OF_WEEK runs from 1
     * for Sunday to 7 for Saturday, so subtracting 1 indexes the array.
     */
    private fun getDayName(yyyy: Int, m: Int, dd: Int): String {
        val date = Calendar.getInstance()
        date.set(Calendar.YEAR, yyyy)
        date.set(Calendar.MONTH, m)
        date.set(Calendar.DAY_OF_MONTH, dd)
        val daysName = arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        return daysName[date.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * Month names come from the default locale, cut to three characters. For example, 0 gives
     * "Jan" in English.
     */
    private fun getMonthName(monthNumber:Int):String {
        val monthName = DateFormatSymbols().months[monthNumber]
        // Short month name
        return monthName.take(3)
    }

    /**
     * A positive time cancels any previous timer and starts a new one that ticks once per second.
     * Zero or a negative time cancels the timer and clears the text.
     */
    private fun countDown(time:Long) {
        if (time > 0){
            mCountDownTimer?.cancel()
            mCountDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Hours are the full total, while minutes and seconds are taken modulo 60. For
                    // example, 1,790,400 ms gives 1790 s, which shows as "00 : 29 : 50" and
                    // matches an important time.
                    val timex =
                            String.format(
                                    Locale.getDefault(),
                                    "%02d : %02d : %02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1)
                            );

                    // The match is exact, so only a tick that falls inside that second triggers
                    // it. When the reload's result arrives, setupInfo cancels and replaces this
                    // timer.
                    if(importantTimes.contains(timex)) {
                        if (!mView.isAttached()) {
                            stop()
                        } else {
                            reloadData()
                        }
                    }

                    mView.updateTimeText(timex);
                }

                // Reaching zero forces one more reload so that the view picks up the tournament's
                // next state.
                override fun onFinish() {
                    if (!mView.isAttached()) {
                        stop()
                    } else {
                        reloadData()
                    }
                }
            };
            mCountDownTimer!!.start();
        } else {
            mCountDownTimer?.cancel()
            mView.updateTimeText("")
        }
    }
}
