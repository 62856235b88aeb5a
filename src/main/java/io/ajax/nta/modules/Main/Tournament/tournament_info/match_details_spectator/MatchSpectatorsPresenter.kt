/*
 * Drives a spectator screen for one tournament match, updating the view from Firebase Realtime
 * Database listeners and a once-per-second timer. The presenter either receives the match object
 * or fetches it by id through SettingRepository, and then attaches three value listeners: one each
 * on the interaction nodes of the two sides, and one on the match node. The interaction listeners
 * count likes and cheers and mark the current user's own ones as pressed. The match listener turns
 * the stage value into view states and starts or cancels the elapsed-time timer. stop() detaches
 * the view, the listeners and the timer, and its flag keeps a late fetch from subscribing.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.api.repository.TournamentRepository
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.livedatabase.LiveDatabase
import io.ajax.nta.utils.SharedPrefsUtil

import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MatchSpectatorsPresenter : MarchSpectatorContract.Presenter {

    var view: MarchSpectatorContract.View? = null
    private var match: TourMatchDTO? = null
    /**
     * Each of these four flags only chooses which pressed or unpressed state the next click shows.
     * They start false and flip on every click, while the listener callbacks update the view
     * without touching them.
     */
    private var leftLikeClicked = false
    private var rightLikeClicked = false
    private var leftCheersClicked = false
    private var rightCheersClicked = false
    /**
     * Set by stop() and checked in the loadMatch success callback, so a response that arrives
     * after stop() neither stores the match nor subscribes.
     */
    private var stopped = false
    /**
     * These references are assigned only inside the subscribe methods, so stop() checks
     * isInitialized before removing listeners.
     */
    private lateinit var leftRef:DatabaseReference
    private lateinit var rightRef:DatabaseReference
    private lateinit var matchRef:DatabaseReference
    /**
     * Read once when the presenter is built, then compared as a Long against each interaction's
     * visitorUxId.
     */
    private val userId = SharedPrefsUtil.getInstance().getInt("USER_ID")
    private var matchId = 0
    /**
     * Written by the match listener and read by the timer task on its own thread on every tick.
     */
    var matchFinished = false
    var mTimer: Timer? = null
    companion object {
        private const val TAG = "MatchSpectatorPresenter"
        /**
         * Type codes sent with addInteraction and matched against the "type" field of interaction
         * snapshots.
         */
        private const val LIKE = 1
        private const val CHEER = 3
    }

    /**
     * Leaves match null, so init() fetches the match by this id.
     */
    constructor(view: MarchSpectatorContract.View?, matchId: Int) {
        this.view = view
        this.matchId = matchId
        init()
    }


    /**
     * If the given match is null, init() falls back to loadMatch() with matchId still 0.
     */
    constructor(view: MarchSpectatorContract.View?, match: TourMatchDTO?) {
        this.view = view
        this.match = match
        init()
    }

    /**
     * Both constructors call this after setting view, so the subscriptions and the fetch can
     * already report to the view.
     */
    fun init() {
        if (match != null) {
            subscribeOnLikesCheersUpdate()
            subscribeOnMatchState()
        } else loadMatch()
    }

    /**
     * Scores are used only when both are present; otherwise the view gets 0 and 0. For example,
     * {scoreA: 2, scoreB: 1} shows 2:1, and {scoreA: 2} alone shows 0:0. Any result marks the
     * match finished and cancels the timer.
     */
    private fun checkResultPresent(p0: DataSnapshot): Boolean {
        val result = p0.child("result").value
        if (result != null) {
            result as HashMap<*, *>
            var scoreA: Long = 0
            var scoreB: Long = 0
            if (result["scoreA"] != null && result["scoreB"] != null) {
                scoreA = result["scoreA"] as Long
                scoreB = result["scoreB"] as Long
            }
            matchFinished = true
            mTimer?.cancel()
            mTimer?.purge()
            view?.hideTimer()
            view?.showMatchIsFinished(scoreA, scoreB)
            return true
        }
        return false;
    }

    /**
     * On failure the loading indicator is only hidden and no listener is attached, so the screen
     * gets no further updates.
     */
    private fun loadMatch() {
        view?.showLoading()
        SettingRepository.getInstance()
            .getDetailTourMatch(matchId, object : OnResponseListener<TourMatchDTO> {
                override fun onSuccess(data: TourMatchDTO?) {
                    view?.hideLoading()
                    if (data != null && !stopped) {
                        match = data
                        view?.showMatch(match!!)
                        subscribeOnLikesCheersUpdate()
                        subscribeOnMatchState()

                    }
                }

                override fun onFailure(errorMessage: ErrorMessage?) {
                    view?.hideLoading()
                }
            })
    }

    /**
     * Does nothing once the match is finished. Otherwise it runs a task immediately and then every
     * 1000 ms that shows the time elapsed since startTime (epoch milliseconds) as HH:MM:SS. For
     * example, a difference of 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
     * seconds, which shows as "01:02:05".
     */
    fun countDown(startTime: Long) {
        if (!matchFinished) {
            // a new timer replaces any one still running
            mTimer?.cancel()
            mTimer = Timer()
            mTimer?.schedule(object : TimerTask() {
                override fun run() {
                    var diff: Long = Calendar.getInstance().time.time - startTime
                    // A start time in the future gives a negative difference, which is clamped so
                    // the display reads 00:00:00.
                    if (diff < 0) diff = 0
                    val hms = String.format(
                        Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(diff),
                        TimeUnit.MILLISECONDS.toMinutes(diff) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(diff) % TimeUnit.MINUTES.toSeconds(1)
                    )

                    // Checked again on every tick because the match listener can finish the match
                    // between ticks.
                    if (!matchFinished) {
                        view?.displayTime(hms)

                    } else {
                        view?.hideTimer()
                    }
                }

            }, 0, 1000)
        }
    }

    /**
     * The view is toggled from the local flag, but LIKE is sent on every click, whether the button
     * is being pressed or unpressed. The other three click handlers follow the same pattern.
     */
    override fun leftLikeClick(playerId:Int, matchId: Int) {
        if (leftLikeClicked) {
            view?.showLeftLikeNotPressed()
        } else {
            view?.showLeftLikePressed()
        }
        leftLikeClicked = !leftLikeClicked
        like(playerId, matchId)
    }

    override fun leftCheersClick(playerId:Int, matchId: Int) {
        if (leftCheersClicked) {
            view?.showLeftCheersNOTPressed()
        } else {
            view?.showLeftCheersPressed()
        }
        leftCheersClicked = !leftCheersClicked
        cheer(playerId, matchId)
    }

    override fun rightLikeClick(playerId:Int,matchId: Int) {
        if (rightLikeClicked) {
            view?.showRightLikeNotPressed()
        } else {
            view?.showRightLikePressed()
        }
        rightLikeClicked = !rightLikeClicked
        like(playerId, matchId)
    }

    override fun rightCheersClick(playerId:Int,matchId: Int) {
        if (rightCheersClicked) {
            view?.showRightCheersNOTPressed()
        } else {
            view?.showRightCheersPressed()
        }
        rightCheersClicked = !rightCheersClicked
        cheer(playerId, matchId)
    }

    /**
     * like() and cheer() differ only in the type code passed to the repository.
     */
    private fun like(playerId:Int,matchId: Int) {
        TournamentRepository.getInstance().addInteraction(playerId, matchId, LIKE)
    }

    private fun cheer(playerId:Int,matchId: Int) {
        TournamentRepository.getInstance().addInteraction(playerId, matchId, CHEER)
    }

    private fun subscribeOnLikesCheersUpdate() {
        subscribeForLeft()
        subscribeForRight()
    }

    /**
     * Listens on the "interact" child of the interactions node for side A's userExtraId. A value
     * listener fires once with the current data and again on every change. Keeping the same
     * listener object lets stop() remove it.
     */
    private fun subscribeForLeft() {
        if(match != null) {
            leftRef = LiveDatabase.getInstance()
                .getInterractionsReference(
                    match!!.tournamentId, match!!.id, match!!.nodeA.userExtraId
                ).child("interact")
            leftRef.addValueEventListener(leftListener)

        }
    }

    private fun subscribeForRight() {
        if(match != null) {
            rightRef = LiveDatabase.getInstance()
                .getInterractionsReference(
                    match!!.tournamentId, match!!.id, match!!.nodeB.userExtraId
                ).child("interact")
            rightRef.addValueEventListener(rightListener)
        }
    }

    /**
     * Each child is cast to a map whose visitorUxId and type are Longs. For example, children of
     * types [1, 1, 3], with the type-3 entry made by the current user, show 1 cheer and 2 likes
     * and mark cheers as pressed.
     */
    private val leftListener = object : ValueEventListener{
        override fun onCancelled(p0: DatabaseError) {}

        override fun onDataChange(p0: DataSnapshot) {
            Log.i(TAG, "onDataChange $this")
            var isLiked = false
            var isCheerActive = false
            var cheers = 0
            var likes = 0
            val countInteract: MutableMap<Long, Int> = HashMap()
                var children = p0.children
                for (child in children) {
                    val valueChild = child.value as Map<String, Any>
                    val visitorUxId = valueChild["visitorUxId"] as Long
                    val interactType = valueChild["type"] as Long
                    if(!isLiked && userId.toLong() == visitorUxId && interactType == LIKE.toLong()){
                        isLiked = true
                        view?.showLeftLikePressed()
                    }

                    if(!isCheerActive && userId.toLong() == visitorUxId && interactType == CHEER.toLong()){
                        isCheerActive = true
                        view?.showLeftCheersPressed()
                    }

                    // Tallies entries per type code, so any type other than LIKE or CHEER is
                    // counted but never shown.
                    if (countInteract.containsKey(interactType)) {
                        countInteract[interactType] =
                            countInteract[interactType]!! + 1
                    }else countInteract[interactType] = 1
                }
                // A type with no entries falls back to 0.
                view?.showLeftCheers(countInteract[CHEER.toLong()] ?: cheers)
                view?.showLeftLikes(countInteract[LIKE.toLong()] ?: likes)
        }
    }

    /**
     * Mirrors leftListener for side B's node, except that it reports likes before cheers.
     */
    private val rightListener = object : ValueEventListener{
        override fun onCancelled(p0: DatabaseError) {}

        override fun onDataChange(p0: DataSnapshot) {
            var isLiked = false
            var isCheerActive = false
            var cheers = 0
            var likes = 0
            Log.i(TAG, "onDataChange $this")
            Log.i(TAG, "onDataChange $this" )
            Log.i(TAG, "onDataChange $this" )

            val countInteract: MutableMap<Long, Int> = HashMap()
                var children = p0.children
                for (child in children) {
                    val valueChild = child.value as Map<String, Any>
                    val visitorUxId = valueChild["visitorUxId"] as Long
                    val interactType = valueChild["type"] as Long

                    if(!isLiked && userId.toLong() == visitorUxId && interactType == LIKE.toLong()){
                        isLiked = true
                        view?.showRightLikePressed()
                    }

                    if(!isCheerActive && userId.toLong() == visitorUxId && interactType == CHEER.toLong()){
                        isCheerActive = true
                        view?.showRightCheersPressed()
                    }

                    if (countInteract.containsKey(interactType)) {
                        countInteract[interactType] =
                            countInteract!![interactType]!! + 1
                    } else countInteract[interactType] = 1
                }
                view?.showRightLikes(countInteract!![LIKE.toLong()] ?: likes)
                view?.showRightCheers(countInteract!![CHEER.toLong()] ?: cheers)
        }

    }

    /**
     * Subscribes to the whole match node, so any field change there reruns matchListener.
     */
    private fun subscribeOnMatchState() {
        if (match != null) {
            matchRef = LiveDatabase.getInstance()
                .getMatchReference(match!!.tournamentId, match!!.id)

            matchRef.addValueEventListener(matchListener)


        }
    }

    private val matchListener = object: ValueEventListener{
        override fun onDataChange(p0: DataSnapshot) {
            Log.i(TAG, "Match DATA CHANGE")
            for (item: DataSnapshot in p0.children) {
                Log.i("${item.key}", "${item.value.toString()}")
            }
            view?.hideLoading()
            // A true "meetByte" flag takes precedence over the stage and stops any further
            // handling of this snapshot.
            if (p0.child("meetByte").value != null && p0.child("meetByte").value as Boolean) {
                view?.showMatchWasWithBye()
                return
            }
            val status = p0.child("manageMatchStage").value
            if (status != null) {
                Log.i("SPECTATORS_MATCH", "STAGE: $status")
                // Every listed stage sets matchFinished, and all except "3.0.0" cancel the timer
                // and return before the result is read.
                when (status as String) {
                    "1.0.0" -> {
                        matchFinished = true
                        mTimer?.cancel()
                        mTimer?.purge()

                        // A playerCount of exactly 1 shows waiting for an opponent. A missing
                        // count or any other value shows not started.
                        if (p0.child("playerCount").value != null && p0.child(
                                "playerCount"
                            ).value as Long == 1L
                        ) {
                            view?.showWaitingForOponent()
                        } else {
                            view?.showMatchIsNotStarted()
                        }
                        return
                    }
                    "3.0.0" -> {
                        // matchFinished is reset first because countDown() does nothing while it
                        // is true, for example after an earlier stage had finished the match.
                        matchFinished = false
                        val time = p0.child("matchStartDateTime").value
                        if (time != null) {
                            // The timer starts only when matchStartDateTime is present. Otherwise
                            // this stage shows no time.
                            countDown(time as Long)
                        }

                        return
                    }
                    "1.5.0" -> {

                        matchFinished = true
                        mTimer?.cancel()
                        mTimer?.purge()
                        view?.showMatchIsNotStarted()
                        return

                    }
                    "4.0.0" -> {
                        matchFinished = true
                        mTimer?.cancel()
                        mTimer?.purge()
                        // Shows the finished state with 0 and 0 without reading "result".
                        view?.showMatchIsFinished(0, 0)
                        return
                    }
                    "5.0.0" -> {
                        matchFinished = true
                        mTimer?.cancel()
                        mTimer?.purge()
                        view?.showWaitingForModeratorDescision()
                        return
                    }
                    "2.0.0" -> {
                        matchFinished = true
                        mTimer?.cancel()
                        mTimer?.purge()
                        view?.showMatchIsNotStarted()
                        return
                    }
                    else -> {
                        // For any stage not listed, a present result finishes the match. Missing
                        // scores default to -1 here rather than the 0 used in checkResultPresent.
                        // With no result, nothing is shown.
                        val result = p0.child("result").value
                        if (result != null) {
                            result as HashMap<*, *>
                            var scoreA: Long = -1
                            var scoreB: Long = -1
                            if (result["scoreA"] != null && result["scoreB"] != null) {
                                scoreA = result["scoreA"] as Long
                                scoreB = result["scoreB"] as Long
                            }
                            matchFinished = true
                            mTimer?.cancel()
                            mTimer?.purge()
                            view?.hideTimer()
                            view?.showMatchIsFinished(scoreA, scoreB)
                        }
                    }
                }
            }

        }

        override fun onCancelled(p0: DatabaseError) {
            TODO("not implemented")
        }

    }

    /**
     * Clearing view first makes any callback still in flight update nothing. Call this when the
     * screen goes away, because the listeners and the timer otherwise keep running and keep
     * references to this presenter.
     */
    fun stop(){
        view = null
        stopped = true
        // the references exist only once the match has been loaded
        if (::leftRef.isInitialized) leftRef.removeEventListener(leftListener)
        if (::rightRef.isInitialized) rightRef.removeEventListener(rightListener)
        if (::matchRef.isInitialized) matchRef.removeEventListener(matchListener)
        mTimer?.cancel()
        Log.i(TAG, "Stop $this")
    }

}
