/*
 * Shows a tournament winner screen: the player's name, avatar and match id come from the
 * arguments, and once the activity exists the nickname and avatar are filled in, the status bar is
 * recolored and one-shot animations play. It then listens to the current user's rewards for that
 * match in the live database and counts coins and experience up from zero on each change. The
 * listener is kept in fields so onDestroyView can detach it, and the button restores the primary
 * status bar color before asking the host to show the brackets.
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
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.livedatabase.LiveDatabase
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentNavigationListener
import io.ajax.nta.utils.SharedPrefsUtil

class WinnerOfTournamentIsFragment : Fragment() {
    private lateinit var playerName: String
    private var matchId = 0
    private var avatarUrl: String? = null
    private var result: Boolean = true
    private var mLiveTournamentNavigationListener: LiveTournamentNavigationListener? = null
    private var rewardsRef: DatabaseReference? = null
    private var rewardsListener: ValueEventListener? = null

    /**
     * Throws a RuntimeException unless the host implements the navigation listener. Arguments are
     * read here, before any view exists, so setData can use them later; a null name string becomes
     * an empty string.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context !is LiveTournamentNavigationListener)
            throw RuntimeException("$context should implement LiveTournamentNavigationListener interface")
        else mLiveTournamentNavigationListener = context
        arguments?.let {
            result = it.getBoolean(RESULT_TAG)
            playerName = it.getString(PLAYER_NAME_TEXT) ?: ""
            matchId = it.getInt(MATCH_ID_TAG)
            avatarUrl = it.getString(PLAYER_AVATAR_URL_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_winner_is, container, false)

    /**
     * Runs after onCreateView, so view!! is non-null here. Data and animations are set up before
     * the rewards subscription starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setData()
        runAnimations()
        view!!.findViewById<Button>(R.id.action).setOnClickListener {
            activity!!.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.colorPrimary)
            mLiveTournamentNavigationListener?.navigateToBrackets()
        }
        // The user id comes from shared preferences under USER_ID, and with matchId it selects the
        // rewards node. The returned listener is stored so onDestroyView can remove it.
        rewardsRef = LiveDatabase.getInstance().getRewardsRef(SharedPrefsUtil.getInstance().getInt("USER_ID"), matchId).apply {
            rewardsListener = addValueEventListener(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError) = TODO("not implemented")

                override fun onDataChange(p0: DataSnapshot) {
                    Log.i("REWARD: ", "DATA:")
                    with(p0) {
                        // Whole numbers from the database arrive as Long. A missing child or a
                        // value of another type makes the cast throw, and the catch then shows 0
                        // on both counters. Example: coins 150 counts from 0 to 150 over one
                        // second.
                        try {
                            val coins = child("coins").value as Long
                            val exp = child("exp").value as Long
                            counterAnimation(view!!.findViewById(R.id.coins_count), coins.toInt())
                            counterAnimation(view!!.findViewById(R.id.xp_count), exp.toInt())
                        } catch (exc: Exception) {
                            counterAnimation(view!!.findViewById(R.id.coins_count), 0)
                            counterAnimation(view!!.findViewById(R.id.xp_count), 0)
                        }
                        children.forEach { Log.i(it.key.toString(), it.value.toString()) }
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        // Detaching here stops onDataChange from running after the view is gone, where view!!
        // would throw.
        rewardsListener?.let { rewardsRef?.removeEventListener(it) }
        rewardsListener = null
        super.onDestroyView()
    }

    private fun setData() {
        view!!.findViewById<TextView>(R.id.player_nick_name).text = playerName
        // A null or empty URL falls back to the bundled default avatar. Glide is bound to the
        // context from App.self(), not to this fragment.
        if (avatarUrl.isNullOrEmpty()) {
            Glide.with(App.self())
                    .load(R.drawable.default_avatar)
                    .into(view!!.findViewById<CircleImageView>(R.id.player_avatar))
        } else {
            Glide.with(App.self())
                    .load(avatarUrl)
                    .into(view!!.findViewById<CircleImageView>(R.id.player_avatar))
        }

        // The click handler in onActivityCreated sets colorPrimary back before navigating away.
        activity!!.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.action_bar)
    }

    private fun runAnimations() {
        rotationAnimation(view!!.findViewById(R.id.coins_circle))
        rotationAnimation(view!!.findViewById(R.id.xp_circle))
        rotationAnimation(view!!.findViewById(R.id.center_circle))
        scalingAnimation(view!!.findViewById(R.id.winner_crown))
        view!!.findViewById<LottieAnimationView>(R.id.winner_goblet).apply {
            // Caps the goblet animation at frame 60.
            setMaxFrame(60)
            animate()
        }
    }

    /**
     * Writes every intermediate integer from 0 to amount over ANIMATION_DURATION. If target is
     * null the animator still runs, but nothing is shown. Example: amount 40 climbs to 40 over
     * 1000 ms.
     */
    private fun counterAnimation(target: TextView?, amount: Int) {
        val animatorGold = ValueAnimator.ofInt(0, amount)
        animatorGold.addUpdateListener { target?.text = (it.animatedValue as Int).toString() }
        animatorGold.duration = ANIMATION_DURATION
        animatorGold.repeatCount = 0
        animatorGold.start()
    }

    /**
     * One full turn from 0 to 360 degrees, played once.
     */
    private fun rotationAnimation(target: View) {
        ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).apply {
            duration = ANIMATION_DURATION
            repeatCount = 0
            start()
        }
    }

    private fun scalingAnimation(target: View) {
        // Grows the view from scale 0 to full size on both axes together, played once.
        val scaling = ValueAnimator.ofFloat(0f, 1f)
        scaling.addUpdateListener {
            target.scaleX = it.animatedValue as Float
            target.scaleY = it.animatedValue as Float
        }
        scaling.apply {
            duration = ANIMATION_DURATION
            repeatCount = 0
            start()
        }
    }

    companion object {
        /**
         * Shared by all animations, so the counters, rotations and scaling all end after one
         * second.
         */
        private const val ANIMATION_DURATION = 1000L

        private const val PLAYER_NAME_TEXT = "player_name"
        private const val PLAYER_AVATAR_URL_TAG = "player_avatar"
        private const val MATCH_ID_TAG = "match_id"
        private const val COINS_AMOUNT_TAG = "coins_amount"
        private const val RESULT_TAG = "result"

        /**
         * Packs the name, match id and avatar URL under the keys that onAttach reads back.
         */
        fun newInstance(playerName: String, matchId: Int, avatarUrl: String) =
                WinnerOfTournamentIsFragment().apply {
                    arguments = Bundle().apply {
                        putString(PLAYER_NAME_TEXT, playerName)
                        putInt(MATCH_ID_TAG, matchId)
                        putString(PLAYER_AVATAR_URL_TAG, avatarUrl)
                    }
                }
    }

}
