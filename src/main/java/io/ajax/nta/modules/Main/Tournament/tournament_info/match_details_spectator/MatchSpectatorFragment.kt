/*
 * Shows one tournament match to a spectator or participant: two player panels, the console icon,
 * the match status or live timer, the final score and winner, like and cheer counters, and a
 * screenshot share action. onAttach reads the fragment arguments; each onResume builds a
 * MatchSpectatorsPresenter from the full match or from its id alone, and onPause, onStop and
 * onDetach stop and drop it, so a presenter exists only while the fragment is resumed. The
 * presenter drives the screen through the contract's View methods, passing the match through
 * showMatch, which stores it and binds it again. Navigation goes to a parent fragment that
 * implements Events when there is one.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.bumptech.glide.Glide

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.base.OnBackPressListener
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modals.TournamentModel.NodePlayer
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.utils.CommonActions
import io.ajax.nta.utils.DymanicLinkBuilder
import io.ajax.nta.utils.ImageDecoder
import io.ajax.nta.utils.Screenshot
import io.ajax.nta.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_match_spectator.*

import java.util.Locale

/**
 * The UI is reached through the synthetic view references of fragment_match_spectator, so binding
 * and click setup must wait until the view exists, which is why they run in onActivityCreated
 * rather than onAttach.
 */
class MatchSpectatorFragment : Fragment(), MarchSpectatorContract.View {

    companion object {
        private const val MATCH_TAG = "match"
        private const val PARTICIPANT_TAG = "participant"
        private const val MATCH_ID_TAG = "match_id"

        /**
         * Used when the whole match is already known, so the presenter is later built from the
         * match object and the panels bind at once.
         */
        @JvmStatic
        fun newInstance(match: TourMatchDTO, participant: Boolean) =
            MatchSpectatorFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(MATCH_TAG, match)
                    putBoolean(PARTICIPANT_TAG, participant)
                }
            }

        /**
         * Id-only path: no match parcel is stored, so match stays null until the presenter calls
         * showMatch, and participant is always false.
         */
        fun newInstance(matchId: Int): MatchSpectatorFragment {
            val fragment = MatchSpectatorFragment()
            val args = Bundle()
            args.putInt(MATCH_ID_TAG, matchId)
            args.putBoolean(PARTICIPANT_TAG, false)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Callbacks to the hosting parent fragment; each caller tests parentFragment first, so without
     * such a parent back falls through to the activity and home or avatar taps do nothing.
     */
    interface Events {
        fun back()
        fun moveHome()
        fun launchDetails(userId: Int)
    }

    /**
     * Null when opened by id until showMatch sets it; the share and like/cheer handlers read it at
     * click time, not at setup time.
     */
    private var match: TourMatchDTO? = null
    /**
     * Stays 0 when the fragment is opened with a match object, because that factory never writes
     * this key.
     */
    private var matchId: Int = 0
    private var participant: Boolean = false

    private var presenter: MatchSpectatorsPresenter? = null

    /**
     * Arguments are read here so they are ready before onResume builds the presenter; participant
     * falls back to true only if the key is absent.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (arguments != null) {
            match = arguments?.getParcelable(MATCH_TAG)
            participant = arguments?.getBoolean(PARTICIPANT_TAG, true) ?: true
            matchId = arguments?.getInt(MATCH_ID_TAG, 0) ?: 0
        }
        // The bottom menu hidden here is shown again by the back arrow in onClickLeftImage.
        if (context is MainMenuHandler) {
            context.hideBottomMenu()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_match_spectator, container, false)
    }

    /**
     * Runs on every resume; because the pause and stop handlers null the presenter, a later resume
     * gets a fresh one, built from the match if showMatch delivered it in the meantime.
     */
    override fun onResume() {
        super.onResume()
        presenter = if (match != null) MatchSpectatorsPresenter(
                this,
                match!!
        )
        else MatchSpectatorsPresenter(this, matchId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (root as ViewGroup).let {
            disableEnableControls(true, it)
        }
        // In the id-only path match is still null here, so only the title is set until showMatch
        // arrives.
        bindData()
        topbarCustom.showLeftIcon(true)
        topbarCustom.setImageRightIcon(R.drawable.share)
        topbarCustom.showRightIcon(true)

        setupInteractionCallbacks()
        topbarCustom.setDelegate(object : TopbarCustom.ITopbarCustom {

            override fun onClickLeftImage() {
                if (context is MainMenuHandler) {
                    (context as MainMenuHandler).showBottomMenu()
                }
                // A parent implementing Events takes the back action; otherwise the activity's
                // OnBackPressListener handles it.
                val parent = parentFragment
                if (parent !is Events) {
                    if (context is OnBackPressListener) (context as OnBackPressListener).onBackPressed()
                } else {
                    parent.back()
                }
            }

            // Screenshots the root view, turns the bitmap into a local Uri through ImageDecoder,
            // and sends it with a match link through a chooser; the two branches differ only in
            // the id. For example, opened with id 42 and no showMatch yet, the link is built from
            // 42.
            override fun onClickRightImage() {

                if (match == null) {
                    val bitmap = Screenshot.takescreenshotOfRootView(root)
                    val shareBody =
                            "Match: https://${DymanicLinkBuilder.createLinkForMatchResultsShare(
                                    matchId
                            )}"
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "image/*"
                    sharingIntent.putExtra(
                            Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(
                            bitmap,
                            activity
                    )
                    )
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(Intent.createChooser(sharingIntent, "Send with:"))
                } else {
                    val bitmap = Screenshot.takescreenshotOfRootView(root)
                    val shareBody =
                            "Match: https://${DymanicLinkBuilder.createLinkForMatchResultsShare(
                                    match!!.id
                            )}"
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "image/*"
                    sharingIntent.putExtra(
                            Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(bitmap, activity)
                    )
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(Intent.createChooser(sharingIntent, "Send with:"))

                }
            }

            override fun onClickRightTextView() {

            }
        })
        setupListeners()
    }

    private fun setupListeners() {
        chat_button.setOnClickListener {
            // the chat button currently triggers no action
            if (parentFragment is Events) {
            }
        }
        // Home only reaches a parent implementing Events; with any other parent the tap is
        // ignored.
        home_btn.setOnClickListener {
            val parent = parentFragment
            if (parent is Events) {
                (parent as Events).moveHome()
            }
        }
    }

    /**
     * Called from onActivityCreated and again from showMatch. A console value of 1 selects the
     * PlayStation image and 2 the Xbox image; any other value leaves the image as it was.
     */
    private fun bindData() {
        match?.let { match ->

            bindForLeft(match.nodeA)
            bindForRight(match.nodeB)
            tournament_name.text = match.tournamentName
            when (match.console) {
                1 -> {
                    img_console2.setImageResource(R.drawable.ps_white)
                }
                2 -> {
                    img_console2.setImageResource(R.drawable.ic_xbox)
                }
            }
        }

        if (participant) {
            topbarCustom.setTitle("")
        } else {
            topbarCustom.setTitle("")
        }
    }

    /**
     * Loads the avatar only for a non-empty URL, so an empty one keeps whatever image is already
     * shown. A userExtraId of 0 marks an empty slot: the name becomes "BYE", country and counters
     * are left untouched, and an avatar tap shows a "No opponent" toast.
     */
    private fun bindForLeft(node: NodePlayer) {
        if (!node.userExtraImageUrl.isNullOrEmpty()) {
            Glide.with(App.self()).load(node.userExtraImageUrl).into(left_player_avatar)
        }
        left_player_avatar.setOnClickListener {
            val playerId = node.userExtraId
            if (playerId != 0)
                (parentFragment as? Events)?.launchDetails(playerId)
            else ToastUtils.showToast(context, "No opponent", Toast.LENGTH_LONG)
        }

        if (node.userExtraId != 0) {
            left_player_name.text = node.userExtraNickName
            // Flag emoji followed by the ISO code, with "AN" as the text when the country is null;
            // the counters start at 0 until the presenter pushes real values.
            left_player_country.text =
                    "${getFlagIcon(node.userExtraCountry?.isoCode ?: "")}  ${node.userExtraCountry?.isoCode
                            ?: "AN"} "
            left_likes.text = resources.getString(R.string.amount_of_likes, 0)
            left_cheers.text = resources.getString(R.string.amount_of_cheers, 0)
        } else {
            left_player_name.text = "BYE"
        }
    }

    /**
     * Mirrors bindForLeft, except that the avatar tap, including the toast, only acts when the
     * parent implements Events.
     */
    private fun bindForRight(node: NodePlayer) {
        if (!node.userExtraImageUrl.isNullOrEmpty()) {
            Glide.with(App.self()).load(node.userExtraImageUrl).into(right_player_avatar)
        }

        right_player_avatar.setOnClickListener {
            if (parentFragment is Events) {
                val playerId = node.userExtraId
                if (playerId != 0)
                    (parentFragment as? Events)?.launchDetails(playerId)
                else ToastUtils.showToast(context, "No opponent", Toast.LENGTH_LONG)
            }
        }
        if (node.userExtraId != 0) {
            right_player_name.text = node.userExtraNickName
            right_player_country.text =
                    "${getFlagIcon(node.userExtraCountry?.isoCode ?: "")}   ${node.userExtraCountry?.isoCode
                            ?: "AN"} "
            right_likes.text = resources.getString(R.string.amount_of_likes, 0)
            right_cheers.text = resources.getString(R.string.amount_of_cheers, 0)
        } else {
            right_player_name.text = "BYE"
        }
    }

    /**
     * An empty code yields a fixed pair of regional-indicator code points; any other code is
     * passed to CommonActions.localeToEmoji through a Locale holding only the country.
     */
    private fun getFlagIcon(countryCode: String): String {
        return if (TextUtils.isEmpty(countryCode)) {
            String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6))
        } else
            "${CommonActions.localeToEmoji(Locale("", countryCode))}"
    }

    /**
     * Each handler passes the match id and that side's player id to the presenter; a tap is
     * ignored while match is null or while no presenter exists, such as after onPause.
     */
    private fun setupInteractionCallbacks() {
        Log.i("ggg", "setupInteractionCallbacks")
        like_left.setOnClickListener {
            Log.i("ggg", "left_likes.setOnClickListener")
            match?.let { match ->
                presenter?.leftLikeClick(match.id, match.nodeA.userExtraId)
            }
        }
        cheers_left.setOnClickListener {
            match?.let { match ->
                presenter?.leftCheersClick(match.id, match.nodeA.userExtraId)
            }
        }

        like_right.setOnClickListener {
            Log.i("HHH", "PRESS ON LIKE")
            match?.let { match ->
                presenter?.rightLikeClick(match.id, match.nodeB.userExtraId)
            }
        }

        cheers_right.setOnClickListener {
            Log.i("HHH", "PRESS ON CHEER")
            match?.let { match ->
                presenter?.rightCheersClick(match.id, match.nodeB.userExtraId)
            }

        }
    }

    override fun showLeftLikePressed() {
        like_left.setImageResource(R.drawable.ic_like_pressed)
    }

    override fun showLeftLikeNotPressed() {
        like_left.setImageResource(R.drawable.ic_like_not_clicked)
    }

    /**
     * The timer is made INVISIBLE rather than GONE, so it keeps its space in the layout; the other
     * status methods below follow the same pattern.
     */
    override fun showMatchIsNotStarted() {
        live_indicator.visibility = View.GONE
        live_text.visibility = View.GONE
        match_status_description.text = resources.getString(R.string.match_is_not_started)
        timer_text.visibility = View.INVISIBLE
    }

    override fun showWaitingForOponent() {
        live_indicator.visibility = View.GONE
        live_text.visibility = View.GONE
        match_status_description.text = "Player is waiting for his opponent "
        timer_text.visibility = View.INVISIBLE
    }

    override fun showWaitingForModeratorDescision() {
        live_indicator.visibility = View.GONE
        live_text.visibility = View.GONE
        match_status_description.text = "Result is pending , moderator will take a decision soon"
        timer_text.visibility = View.INVISIBLE
    }

    /**
     * 0 and 0 means scores are still being entered; -1 and -1 means a bye when exactly one side
     * has a player id, otherwise a double disqualification; any other pair is shown as a result.
     */
    override fun showMatchIsFinished(scoreA: Long, scoreB: Long) {

        when {
            scoreA == 0L && scoreB == 0L -> {
                live_indicator.visibility = View.GONE
                live_text.visibility = View.GONE
                match_status_description.text = "Players are filling in the score"
                timer_text.visibility = View.INVISIBLE
            }
            scoreA == -1L && scoreB == -1L -> {

                live_indicator.visibility = View.GONE
                live_text.visibility = View.GONE
                if (match != null && match!!.nodeA.userExtraId != 0 && match!!.nodeB.userExtraId == 0) {
                    match_status_description.text = resources.getString(R.string.match_was_with_bye)
                } else if (match != null && match!!.nodeB.userExtraId != 0 && match!!.nodeA.userExtraId == 0) {
                    match_status_description.text = resources.getString(R.string.match_was_with_bye)
                } else {
                    match_status_description.text = "Both players were disqualified"
                }
                timer_text.visibility = View.INVISIBLE
            }
            else -> {
                live_indicator.visibility = View.GONE
                live_text.visibility = View.GONE

                results_section.visibility = View.VISIBLE
                scoreA.toString().also {
                    this.scoreA.text = it
                }
                scoreB.toString().also {
                    this.scoreB.text = it
                }

                // With 3 and 1 the left avatar gets the golden ring and the right one is dimmed to
                // half alpha; equal scores such as 2 and 2 take the else branch and mark the right
                // player.
                if (scoreA > scoreB) {
                    left_player_avatar.borderColor = resources.getColor(R.color.golden_ring_color)
                    left_winner.visibility = View.VISIBLE
                    right_player_avatar.alpha = 0.5f
                    winner_is_prefix.visibility = View.VISIBLE
                    // The winner's name is copied from the name TextView, so it reflects what
                    // bindData last wrote there.
                    winner_nick_name.text = left_player_name.text
                    winner_nick_name.visibility = View.VISIBLE
                } else {
                    right_player_avatar.borderColor = resources.getColor(R.color.golden_ring_color)
                    right_winner.visibility = View.VISIBLE
                    left_player_avatar.alpha = 0.5f
                    winner_is_prefix.visibility = View.VISIBLE
                    winner_nick_name.text = right_player_name.text
                    winner_nick_name.visibility = View.VISIBLE
                }
                timer_text.text = ""
                match_status_description.text = ""
            }
        }
    }

    override fun showMatchWasWithBye() {
        live_indicator.visibility = View.GONE
        live_text.visibility = View.GONE
        match_status_description.text = resources.getString(R.string.match_was_with_bye)
        timer_text.visibility = View.INVISIBLE
    }

    /**
     * Posts to the UI thread so the presenter can call it from another thread; activity?. skips
     * the work once detached, and the ?. on each view skips it once the views are gone.
     */
    override fun displayTime(time: String) {
        activity?.runOnUiThread {
            live_indicator?.visibility = View.VISIBLE
            live_text?.visibility = View.VISIBLE
            timer_text?.visibility = View.VISIBLE
            match_status_description?.text = ""
            timer_text?.text = time
        }
    }

    override fun hideTimer() {
        activity?.runOnUiThread {
            live_indicator?.visibility = View.GONE
            live_text?.visibility = View.GONE
            timer_text?.visibility = View.INVISIBLE
        }
    }

    override fun showLikes() {
        like_right.visibility = View.VISIBLE
        right_likes.visibility = View.VISIBLE

        like_left.visibility = View.VISIBLE
        left_likes.visibility = View.VISIBLE
    }

    /**
     * Also removes the like click listeners, so a later showLikes shows buttons that do not react
     * until setupInteractionCallbacks runs again.
     */
    override fun hideLikes() {
        Log.i("HHHHHHHHH", "hideLikes")
        like_right.visibility = View.GONE
        right_likes.visibility = View.GONE

        like_left.visibility = View.GONE
        left_likes.visibility = View.GONE

        like_right.setOnClickListener(null)
        like_left.setOnClickListener(null)


    }

    override fun showRightLikePressed() {
        like_right.setImageResource(R.drawable.ic_like_pressed)
    }

    override fun showRightLikeNotPressed() {
        like_right.setImageResource(R.drawable.ic_like_not_clicked)
    }

    override fun showLeftCheersPressed() {
        cheers_left.setImageResource(R.drawable.ic_cheers_pressed)
    }

    override fun showLeftCheersNOTPressed() {
        cheers_left.setImageResource(R.drawable.ic_cheers_not_clicked)
    }

    override fun showRightCheersPressed() {
        cheers_right.setImageResource(R.drawable.ic_cheers_pressed)
    }

    override fun showRightCheersNOTPressed() {
        cheers_right.setImageResource(R.drawable.ic_cheers_not_clicked)
    }

    /**
     * Walks the whole view tree depth-first, setting every child and, through recursion, every
     * nested child to the same enabled state.
     */
    private fun disableEnableControls(enable: Boolean, vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            child.isEnabled = enable
            if (child is ViewGroup) {
                disableEnableControls(enable, child)
            }
        }
    }

    /**
     * Counters are formatted through string resources, so the wording comes from amount_of_likes
     * and amount_of_cheers.
     */
    override fun showLeftLikes(likes: Int) {
        left_likes.text = resources.getString(R.string.amount_of_likes, likes)
    }

    override fun showLeftCheers(cheers: Int) {
        left_cheers.text = resources.getString(R.string.amount_of_cheers, cheers)
    }

    override fun showRightLikes(likes: Int) {
        right_likes.text = resources.getString(R.string.amount_of_likes, likes)
    }

    override fun showRightCheers(cheers: Int) {
        right_cheers.text = resources.getString(R.string.amount_of_cheers, cheers)
    }

    /**
     * onPause, onStop and onDetach each stop the presenter; after the first call presenter is
     * null, so the later ones do nothing.
     */
    override fun onPause() {
        super.onPause()
        Log.i("LIFECYCLE", "onPause")
        presenter?.stop()
        presenter = null
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.stop()
        presenter = null
    }

    /**
     * Entry point for the id-only path: storing the match here makes the share, like and cheer
     * handlers usable and fills both panels.
     */
    override fun showMatch(match: TourMatchDTO) {
        this.match = match
        bindData()
    }

    /**
     * Safe calls let the presenter toggle loading after the view is destroyed without touching a
     * missing view.
     */
    override fun showLoading() {
        loading_layout?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading_layout?.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        Log.i("LIFECYCLE", "onStop")

        presenter?.stop()
        presenter = null
    }

}
