/*
 * Builds a match result screen with the player's name and avatar, plus coin and XP counters driven
 * by a live rewards record. newInstance stores the name, match id and avatar URL as arguments, and
 * onAttach reads them back and requires the host to implement LiveTournamentNavigationListener.
 * onActivityCreated fills the views and starts the animations. It then listens on the rewards
 * reference for this user and match, restarting both counters each time data arrives. The status
 * bar colour is changed in setData and restored by the action button or onDestroyView, and
 * onDestroyView also detaches the rewards listener.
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

class LoserIsFragment : Fragment() {
    companion object {

        private const val RESULT_TAG = "result"
        private const val PLAYER_NAME_TEXT = "player_name"
        private const val MATCH_ID_TAG = "xp_amount"
        private const val PLAYER_AVATAR_URL_TAG = "player_avatar"
        /**
         * Milliseconds, shared by the counter and rotation animations so they run for the same 2
         * seconds.
         */
        private const val ANIMATION_DURATION = 2000.toLong()

        /**
         * Values go into the fragment arguments rather than fields, so they survive the framework
         * recreating the fragment; onAttach reads them with the same keys.
         */
        fun newInstance(playerName : String, matchId: Int, avatarUrl: String ) : LoserIsFragment {
            val loserFragment = LoserIsFragment()
            val bundle = Bundle().apply {
                putString(PLAYER_NAME_TEXT, playerName)
                putInt(MATCH_ID_TAG, matchId)
                putString(PLAYER_AVATAR_URL_TAG, avatarUrl)
            }
            loserFragment.arguments = bundle
            return loserFragment
        }
    }

    private var avatarUrl: String? = null
    /**
     * Stays 0 if the argument is missing, and that 0 is then passed to getRewardsRef.
     */
    private var matchId: Int = 0
    private var result = true
    /**
     * Assigned only in onAttach and only when arguments exist, so the fragment needs newInstance
     * arguments before setData reads it.
     */
    private lateinit var playerName: String
    private var mLiveTournamentNavigationListener: LiveTournamentNavigationListener? = null
    /**
     * This reference and the listener below are kept together so onDestroyView can remove exactly
     * the listener that was added.
     */
    private var rewardsRef: DatabaseReference? = null
    private var rewardsListener: ValueEventListener? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fails at attach time, so the later navigateToBrackets call always has a host to go
        // through.
        if (context is LiveTournamentNavigationListener) {
            mLiveTournamentNavigationListener = context
        } else {
            throw RuntimeException("$context should implement LiveTournamentNavigationListener interface")
        }
        // Runs before onCreateView, so every value setData needs is already set; a missing name
        // becomes an empty string.
        arguments?.let{
            result = it.getBoolean(RESULT_TAG)
            playerName = it.getString(PLAYER_NAME_TEXT) ?: ""
            matchId = it.getInt(MATCH_ID_TAG)
            avatarUrl = it.getString(PLAYER_AVATAR_URL_TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loser_is, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both calls find views by id, so they depend on onCreateView having returned the inflated
        // layout.
        setData()
        // The counters first run from 0 to 1000; when rewards arrive, new animators count from 0
        // to the received values.
        runAnimations()

        view!!.findViewById<Button>(R.id.action).setOnClickListener {
            activity!!.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.colorPrimary)
            mLiveTournamentNavigationListener?.navigateToBrackets()
        }

        val bottomRingAvatar = view!!.findViewById<ImageView>(R.id.bottom_ring_avatar)

        bottomRingAvatar.rotation = 180f

        val liveDatabase = LiveDatabase.getInstance()


        // Together with matchId, this stored user id selects which rewards record is watched.
        val userId = SharedPrefsUtil.getInstance().getInt("USER_ID")

        val ref = liveDatabase.getRewardsRef(userId, matchId)
        rewardsRef = ref
        // The returned listener is stored for removal; Firebase calls onDataChange once with the
        // current data and again on every change.
        rewardsListener = ref.addValueEventListener(object:ValueEventListener{

            override fun onCancelled(p0: DatabaseError) {
                TODO("not implemented")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("REWARD: ","DATA:")
                // Returns early when there is no view, because the counter updates below look
                // views up by id.
                if (view == null) return
                try {
                    // Firebase returns whole numbers as Long; a missing or non-integer field makes
                    // the cast throw, e.g. coins 50 with no exp drops to the catch and both
                    // counters show 0.
                    val coins = dataSnapshot.child("coins").value as Long
                    val exp = dataSnapshot.child("exp").value as Long

                    // toInt keeps only the low 32 bits, so values beyond the Int range show
                    // wrapped.
                    counterAnimation(view!!.findViewById(R.id.coins_count), coins.toInt())
                    counterAnimation(view!!.findViewById(R.id.xp_count), exp.toInt())
                }catch (exp:Exception){
                    counterAnimation(view!!.findViewById(R.id.coins_count), 0)
                    counterAnimation(view!!.findViewById(R.id.xp_count), 0)
                }
                // Logs every child key and value of the snapshot.
                for(data in dataSnapshot.children) {
                    Log.i(data.key.toString(), data.value.toString())
                }
            }
        })

    }

    override fun onDestroyView() {
        // Detaching here stops further callbacks that would look up views in this fragment's
        // destroyed layout.
        rewardsListener?.let { rewardsRef?.removeEventListener(it) }
        rewardsListener = null
        rewardsRef = null
        // Restores the colour that setData changed.
        activity?.let { it.window?.statusBarColor = ContextCompat.getColor(it, R.color.colorPrimary) }
        super.onDestroyView()
    }

    private fun setData() {
        val playerNameTextView = view!!.findViewById<TextView>(R.id.player_nick_name)

        playerNameTextView.text = playerName

        // A null or empty URL both load the bundled default avatar.
        if (avatarUrl.isNullOrEmpty()) {
            Glide.with(App.self()).load(R.drawable.default_avatar)
                    .into(view!!.findViewById<CircleImageView>(R.id.player_avatar))
        }else{
            Glide.with(App.self()).load(avatarUrl)
                    .into(view!!.findViewById<CircleImageView>(R.id.player_avatar))
        }
        // Changed only while this screen is shown; the action button and onDestroyView change it back.
        activity!!.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.action_bar)
    }

    private fun runAnimations() {
        val coinsCircle = view!!.findViewById<ImageView>(R.id.coins_circle)
        rotationAnimation(coinsCircle)
        val xpCircle = view!!.findViewById<ImageView>(R.id.xp_circle)
        rotationAnimation(xpCircle)

        val coinsCount = view!!.findViewById<TextView>(R.id.coins_count)
        counterAnimation(coinsCount, 1000)
        val xpCount = view!!.findViewById<TextView>(R.id.xp_count)
        counterAnimation(xpCount, 1000)
    }

    /**
     * Counts from 0 up to value over 2 seconds, e.g. 50 shows 0 through 50. A value of 0 just
     * shows 0, and a null target ignores the updates.
     */
    private fun counterAnimation(target: TextView?, value : Int){
        val anim = ValueAnimator.ofInt(0, value)
        anim.addUpdateListener { valueAnimator ->
            target?.text = (valueAnimator.animatedValue as Int).toString()
        }
        anim.duration = ANIMATION_DURATION
        anim.repeatCount = 0
        anim.start()

    }

    /**
     * Turns the view one full turn; 360 degrees looks the same as 0, so the view ends where it
     * began.
     */
    private fun rotationAnimation(target : View) {
        val rotation = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f)
        rotation.duration = ANIMATION_DURATION
        rotation.repeatCount = 0
        rotation.start()
    }
}
