/*
 * Shows the result screen for one live tournament match: the winner's name and avatar, two
 * spinning circles, and coin and XP counters that count up to the rewards stored in the live
 * database for the current user and match. newInstance packs the match id, name and avatar URL
 * into the arguments, and onAttach reads them back. onActivityCreated fills the view, starts the
 * animations, wires the next-round button and subscribes to the rewards node. The subscription is
 * kept as a removal closure that onDestroyView runs. The next-round button asks the server for the
 * following match, saves its id and hands control to the host activity.
 */
package io.ajax.nta.modules.Main.Tournament.live.result

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.SettingRepository
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modals.livedatabase.LiveDatabase
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentNavigationListener
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences
import io.ajax.nta.utils.SharedPrefsUtil
import io.ajax.nta.utils.ToastUtils

class WinnerOfMatchIsFragment : Fragment() {

    companion object {

        private const val COINS_AMOUNT_TAG = "coins_amount"
        private const val XP_AMOUNT_TAG = "xp_amount"
        private const val PLAYER_NAME_TEXT = "player_name"
        private const val PLAYER_AVATAR_URL_TAG = "player_avatar"
        private const val RESULT_TAG = "result"
        private const val MATCH_ID_TAG = "match_id"

        private const val ANIMATION_DURATION: Long = 2000

        /**
         * The values travel in the arguments bundle, which Android keeps when it recreates the
         * fragment; onAttach is the only place that reads them.
         */
        fun newInstance(matchId: Int, playerName: String, avatarUrl: String): WinnerOfMatchIsFragment {
            val winnerOfMatchIsFragment = WinnerOfMatchIsFragment()
            val bundle = Bundle()
            bundle.putString(PLAYER_NAME_TEXT, playerName)
            bundle.putString(PLAYER_AVATAR_URL_TAG, avatarUrl)
            bundle.putInt(MATCH_ID_TAG, matchId)
            winnerOfMatchIsFragment.arguments = bundle
            return winnerOfMatchIsFragment
        }
    }

    /**
     * Assigned only in onAttach when arguments exist, so the fragment must be created through
     * newInstance before setData reads it.
     */
    private lateinit var playerName: String
    private var avatarUrl: String? = null
    /**
     * Stays 0 until onAttach runs, and is used both for the rewards path and for the next-match
     * request.
     */
    var mMatchId = 0

    var mLiveTournamentNavigationListener: LiveTournamentNavigationListener? = null

    /**
     * Holds the rewards reference together with its listener so onDestroyView detaches exactly
     * that listener; it is null when nothing is subscribed.
     */
    private var removeRewardsListener: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the navigation interface, or attaching fails at once
        // with a RuntimeException.
        if (context !is LiveTournamentNavigationListener) {
            throw RuntimeException("$context should implement LiveTournamentNavigationListener interface")
        }

        mLiveTournamentNavigationListener = context

        arguments?.let { args ->
            playerName = args.getString(PLAYER_NAME_TEXT) ?: ""
            avatarUrl = args.getString(PLAYER_AVATAR_URL_TAG)
            mMatchId = args.getInt(MATCH_ID_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_winner_of_match, container, false)


    /**
     * All three helpers reach widgets through view!!, so they run here, after onCreateView has
     * returned the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setData()
        runAnimations()
        setListeners()

        // The rewards node is keyed by the user id saved in shared preferences and by this match
        // id.
        val rewardsRef = LiveDatabase.getInstance().getRewardsRef(SharedPrefsUtil.getInstance().getInt("USER_ID"), mMatchId)
        val rewardsListener = rewardsRef
            .addValueEventListener(
                object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {
                        TODO("not implemented")
                    }

                    // Called once with the current value and again on every change, and each call
                    // restarts both counters from 0.
                    override fun onDataChange(dataSnapshot: DataSnapshot) {

                        Log.i("REWARD: ", "DATA:")

                        // Firebase returns whole numbers as Long, so a missing or non-numeric
                        // child fails the cast and the catch animates both counters to 0. For
                        // example, coins 150 and exp 40 count from 0 to 150 and from 0 to 40 over
                        // two seconds.
                        try {
                            val coins = (dataSnapshot.child("coins").value as Long)
                            val exp = (dataSnapshot.child("exp").value as Long)

                            counterAnimation(view!!.findViewById(R.id.coins_count), coins.toInt())
                            counterAnimation(view!!.findViewById(R.id.xp_count), exp.toInt())
                        } catch (e: Exception) {
                            counterAnimation(view!!.findViewById(R.id.coins_count), 0)
                            counterAnimation(view!!.findViewById(R.id.xp_count), 0)
                        }

                        for (snapshot in dataSnapshot.children) {
                            Log.i(snapshot.key.toString(), snapshot.value.toString())
                        }
                    }
                }
            )
        // addValueEventListener returns the listener it was given, so the closure removes the same
        // object.
        removeRewardsListener = { rewardsRef.removeEventListener(rewardsListener) }
    }

    override fun onDestroyView() {
        // Detaching happens before super, so later data changes no longer reach onDataChange,
        // which needs the view.
        removeRewardsListener?.invoke()
        removeRewardsListener = null
        super.onDestroyView()
    }


    private fun setData() {
        view!!.findViewById<TextView>(R.id.player_nick_name).text = playerName
        // A null or empty URL loads the bundled default avatar instead.
        if (avatarUrl.isNullOrEmpty()) {
            Glide.with(App.self() as Context).load(R.drawable.default_avatar).into(view!!.findViewById<CircleImageView>(R.id.player_avatar))
        } else {
            Glide.with(App.self() as Context).load(avatarUrl).into(view!!.findViewById<CircleImageView>(R.id.player_avatar))
        }

        // The status bar takes the action_bar color on this screen; the next-round success path
        // switches it back to colorPrimary.
        activity!!.window?.let {
            it.statusBarColor = ContextCompat.getColor(context!!, R.color.action_bar)
        }
    }

    private fun setListeners() {
        view!!.findViewById<Button>(R.id.next_round).setOnClickListener {
            // A success with null data is handled like a failure: a toast asks the user to retry
            // and the screen stays put.
            SettingRepository.getInstance().getNextMatch(mMatchId, object : OnResponseListener<TourMatchDTO> {
                override fun onSuccess(data: TourMatchDTO?) {
                    if (data != null) {
                        activity?.window?.let {
                            it.statusBarColor = ContextCompat.getColor(it.context, R.color.colorPrimary)
                        }
                        // The new match id is stored before navigation, so it is already saved
                        // when navigateToLive runs.
                        LiveTournamentPreferences.getInstance().saveTournamentMatchId(data.id)
                        mLiveTournamentNavigationListener?.navigateToLive()
                    } else {
                        //Ask user to retry
                        ToastUtils.showToast(context, "Sorry, error on server occurred.Please check you internet connection and try again", Toast.LENGTH_LONG)
                    }
                }

                override fun onFailure(errorMessage: ErrorMessage) {
                    //Ask user to retry
                    ToastUtils.showToast(context, "Sorry, error on server occurred.Please check you internet connection and try again", Toast.LENGTH_LONG)

                }
            })
        }
    }

    /**
     * Each circle turns once; the bottom ring is only flipped 180 degrees, without animation.
     */
    private fun runAnimations() {
        rotationAnimation(view!!.findViewById(R.id.coins_circle))
        rotationAnimation(view!!.findViewById(R.id.xp_circle))
        view!!.findViewById<ImageView>(R.id.bottom_ring_avatar).rotation = 180F
    }

    /**
     * The counter counts from 0 up to value over ANIMATION_DURATION, so a value of 0 just shows
     * "0". A null target still runs the animator but changes no text.
     */
    private fun counterAnimation(target: TextView?, value: Int) {
        val anim = ValueAnimator.ofInt(0, value)
        anim.addUpdateListener { valueAnimator ->
            //Update TextView
            if (target != null) {
                target.text = (valueAnimator.animatedValue as Int).toString()
            }
        }
        anim.duration = ANIMATION_DURATION
        anim.repeatCount = 0
        anim.start()
    }

    private fun rotationAnimation(target: View?) {
        // The "rotation" property is animated through the view's rotation setter; the view turns
        // one full circle once and ends at the angle it started from.
        val animation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f) //Rotate 360 degrees
        animation.duration = ANIMATION_DURATION
        animation.repeatCount = 0
        animation.start()
    }
}
