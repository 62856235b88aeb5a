/*
 * Shows a full-screen rank or level detail from values that newInstance packs into the arguments.
 * onCreateView copies the arguments into fields and hides the host's bottom menu.
 * onActivityCreated then wires the close button, fills the texts and avatar, and animates the
 * progress ring. Closing is handed to the parent fragment through InfoAccountFragmentEvents, and
 * onDetach shows the bottom menu again unless the caller passed showMenuOnExit as false. The host
 * activity must implement MainMenuHandler, and the parent fragment must implement
 * InfoAccountFragmentEvents.
 */
package io.ajax.nta.modules.Main.Account

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import io.ajax.nta.R
import io.ajax.nta.modules.Main.MainMenuHandler
import net.futuredrama.jomaceld.circularpblib.CircularProgressBarView

class InfoAccountFragment : Fragment() {

    /**
     * Set in onAttach and used to hide the bottom menu on view creation and to show it again on
     * detach.
     */
    private var mMainMenuHandler: MainMenuHandler? = null

    /**
     * The defaults below stay in effect when the fragment is built with the no-argument
     * newInstance, because arguments is then null.
     */
    private var isRank = true
    private var amount_of_xp = 0F
    private var rank = ""
    private var level = ""
    private var percents = ""
    private var name = ""
    private var url = ""
    private var showMenuOnExit = true
    private val THIS_IS_YOUR_RANK = "THIS IS YOUR RANK"
    private val THIS_IS_YOUR_LEVEL = "THIS IS YOUR LEVEL"
    private val EXP_OF_RANK = "You can increase your rank by gaming and earning XP"
    private val EXP_OF_LEVEL = "You can increase your level by gaming and earning XP"

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the activity does not implement MainMenuHandler, so the fragment
        // cannot be attached to any other host.
        mMainMenuHandler = context as MainMenuHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //get arguments
        if (arguments != null) {
            isRank = arguments!!.getBoolean(IS_RANK_TAG)
            amount_of_xp = arguments!!.getFloat(AMOUNT_OF_XP_TAG)
            rank = arguments!!.getString(RANK_TAG)
            level = arguments!!.getString(LEVEL_TAG)
            percents = arguments!!.getString(PERCENTS_TAG)
            name = arguments!!.getString(NAME_TAG)
            // newInstance accepts a null url, so null is turned into the empty string that
            // initView treats as having no picture.
            url = arguments!!.getString(URL_TAG) ?: ""
            showMenuOnExit = arguments!!.getBoolean(MENU_SHOWING)
        }
        // Runs on every view creation, so recreating the view hides the menu again.
        mMainMenuHandler?.hideBottomMenu()
        return inflater.inflate(R.layout.fragment_info_account, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getActivity()!!.window?.statusBarColor = ContextCompat.getColor(context!!, R.color.action_bar)
        // All three steps look up views through view!!, which exists only after onCreateView has
        // returned, as it has by this callback.
        setupListeners()
        initView()
        initCircularProgressBar()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.rank_text).text = rank
        view!!.findViewById<TextView>(R.id.level_text).text = level
        view!!.findViewById<TextView>(R.id.percent_text).text = percents

        view!!.findViewById<TextView>(R.id.name_text).text = name

        // An empty url shows the bundled default avatar; any other value is loaded into the
        // circular image by Glide.
        if (url != "") {
            Glide.with(activity!!)
                    .load(url)
                    .into(view!!.findViewById<CircleImageView>(R.id.profile_picture))
        } else {
            view!!.findViewById<CircleImageView>(R.id.profile_picture).setImageResource(R.drawable.default_avatar)
        }

        // Rank mode shows the rank title and draws the rank text at full white while dimming the
        // level text; level mode does the reverse.
        if (isRank) {
            view!!.findViewById<TextView>(R.id.title_text).text = THIS_IS_YOUR_RANK
            view!!.findViewById<TextView>(R.id.sub_title_text).text = EXP_OF_RANK

            view!!.findViewById<TextView>(R.id.rank_text).setTextColor(resources.getColor(R.color.ef_white))
            view!!.findViewById<TextView>(R.id.level_text).setTextColor(resources.getColor(R.color.white_25_opacity))
        } else {
            view!!.findViewById<TextView>(R.id.title_text).text = THIS_IS_YOUR_LEVEL
            view!!.findViewById<TextView>(R.id.sub_title_text).text = EXP_OF_LEVEL

            view!!.findViewById<TextView>(R.id.rank_text).setTextColor(resources.getColor(R.color.white_25_opacity))
            view!!.findViewById<TextView>(R.id.level_text).setTextColor(resources.getColor(R.color.ef_white))
        }
    }

    private fun initCircularProgressBar() {
        // Sets up one bar with its thickness, color and background before starting the animation,
        // so the animated bar already has its look.
        view!!.findViewById<CircularProgressBarView>(R.id.progress_circular).setNumberOfBars(1)
        view!!.findViewById<CircularProgressBarView>(R.id.progress_circular).setBarsThickness(5.0F, 1)
        view!!.findViewById<CircularProgressBarView>(R.id.progress_circular).setBarsColors(intArrayOf(ContextCompat.getColor(activity!!, R.color.bar_color)))
        view!!.findViewById<CircularProgressBarView>(R.id.progress_circular).setPbBackgroundColor(0)
        view!!.findViewById<CircularProgressBarView>(R.id.progress_circular).setProgressWithAnimation(amount_of_xp)
    }

    private fun setupListeners() {
        // The cast throws unless this fragment was added as a child of a fragment that implements
        // InfoAccountFragmentEvents; this fragment never removes itself.
        view!!.findViewById<ImageView>(R.id.close_button).setOnClickListener {
            (parentFragment as InfoAccountFragmentEvents).closeInfoAccount()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // A caller that passes false keeps the bottom menu hidden after this screen goes away.
        if (showMenuOnExit) {
            mMainMenuHandler?.showBottomMenu()
        }
    }

    /**
     * Implemented by the parent fragment, which decides how to dismiss this screen.
     */
    interface InfoAccountFragmentEvents {
        fun closeInfoAccount()
    }

    companion object {
        const val TAG = "InfoAccountFragment"
        private const val IS_RANK_TAG = "isRank"
        private const val AMOUNT_OF_XP_TAG = "amount_of_xp"
        private const val RANK_TAG = "rank"
        private const val LEVEL_TAG = "level"
        private const val PERCENTS_TAG = "percents"
        private const val NAME_TAG = "name"
        private const val URL_TAG = "url"
        private const val MENU_SHOWING = "show_menu"

        /**
         * Leaves arguments null, giving rank mode, empty texts, the default avatar, zero progress
         * and the menu shown again on exit.
         */
        fun newInstance(): InfoAccountFragment {
            return InfoAccountFragment()
        }

        /**
         * For example, isRank false, amount_of_xp 40F and a null url give the level title, a
         * highlighted level text, the default avatar and a ring animated to 40.
         */
        fun newInstance(
            isRank: Boolean,
            showMenuOnExit: Boolean,
            amount_of_xp: Float,
            rank: String,
            level: String,
            percents: String,
            url: String?,
            name: String
        ): InfoAccountFragment {
            return InfoAccountFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_RANK_TAG, isRank)
                    putFloat(AMOUNT_OF_XP_TAG, amount_of_xp)
                    putString(RANK_TAG, rank)
                    putString(LEVEL_TAG, level)
                    putBoolean(MENU_SHOWING, showMenuOnExit)
                    putString(URL_TAG, url)
                    putString(PERCENTS_TAG, percents)
                    putString(NAME_TAG, name)
                }
            }
        }
    }
}
