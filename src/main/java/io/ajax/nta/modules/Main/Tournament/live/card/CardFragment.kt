/*
 * Shows a yellow or red card penalty screen with a tournament name and a reason, taken from
 * arguments that the companion factories set. When attached, it reads those arguments and, if the
 * host is a MainMenuHandler, asks the host to hide the bottom menu and records whether the menu
 * was showing. When detached, it shows the menu again only in that case. Once the activity exists,
 * the views are filled in and the card and message scale up from nothing. Tapping close or
 * pressing back hides the root layout and pops the back stack.
 */
package io.ajax.nta.modules.Main.Tournament.live.card

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R
import io.ajax.nta.modals.notifications.PunishmentNotification
import io.ajax.nta.modules.Main.MainMenuHandler

class CardFragment : Fragment() {
    /**
     * Yellow stays the default when no arguments are supplied.
     */
    private var isYellow = true
    private var tournamentName: String? = null
    private var reason: String? = null

    private val warningList = ArrayList<Warning>()
    private var cardAdapter: CardAdapter? = null

    private val YELLOW_CARD = "YELLOW CARD"
    private val RED_CARD = "RED CARD"

    /**
     * Set by the host's callback from onAttach; onDetach brings the menu back only when this is
     * true.
     */
    private var shouldShowMenuAgain: Boolean = false

    private var mMainMenuHandler: MainMenuHandler? = null

    /**
     * Arguments may be absent: newInstance(null) leaves none, and the fields then keep their defaults.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When arguments exist but lack the key, getBoolean gives false (red). The elvis operator
        // keeps the yellow default only when arguments are null.
        isYellow = arguments?.getBoolean(IS_CARD_YELLOW_KEY) ?: isYellow
        tournamentName = arguments?.getString(TOURNAMENT_NAME_KEY, null)
        reason = arguments?.getString(REASON_KEY, null)

        if (context is MainMenuHandler) {
            mMainMenuHandler = context
        }

        mMainMenuHandler?.hideBottomMenu(object : MainMenuHandler.MenuStateListener {
            override fun wasShowing(wasShowing: Boolean) {
                shouldShowMenuAgain = wasShowing
            }
        })
    }

    override fun onDetach() {
        super.onDetach()
        if (shouldShowMenuAgain) {
            mMainMenuHandler?.showBottomMenu()
            // The reset means a later detach won't show the menu unless a new attach records it as
            // shown.
            shouldShowMenuAgain = false
        }
        // After detach the fragment holds no reference to the host.
        mMainMenuHandler = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_card, container, false)
        handleBack(root)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initRecyclerView()
    }

    private fun initViews() {
        // initViews runs from onActivityCreated, after onCreateView has returned the root, so view
        // is set here.
        view!!.findViewById<TextView>(R.id.title).text = (if (isYellow) YELLOW_CARD else RED_CARD)
        view!!.findViewById<ImageView>(R.id.card_background).setImageResource(
                if (isYellow) R.drawable.ic_yellow_background_for_card else R.drawable.ic_red_background_for_card
        )
        view!!.findViewById<ImageView>(R.id.card).setImageResource(
                if (isYellow) R.drawable.ic_yellow_card else R.drawable.ic_red_card
        )
        view!!.findViewById<TextView>(R.id.message_text).setTextColor(resources.getColor(R.color.ef_white))

        // When name or reason is null, the text from the layout stays unchanged.
        tournamentName?.let { view!!.findViewById<TextView>(R.id.name_of_the_tournament).text = it }
        reason?.let { view!!.findViewById<TextView>(R.id.message_text).text = it }

        view!!.findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
    }

    private fun initRecyclerView() {
        cardAdapter = CardAdapter(warningList)

        // Durations are in milliseconds: the card grows over 1500 ms and the message over 1000 ms.
        scalingAnimation(view!!.findViewById<ImageView>(R.id.card), 1500)
        scalingAnimation(view!!.findViewById<TextView>(R.id.message_text), 1000)
    }

    private fun scalingAnimation(target: View, speed: Int) {
        // Scale goes from 0 to 1, so the target starts collapsed and ends at full size. With a
        // repeat count of zero, it runs once.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener { valueAnimator1 ->
            target.scaleX = valueAnimator1.animatedValue as Float
            target.scaleY = valueAnimator1.animatedValue as Float
        }
        valueAnimator.duration = speed.toLong()
        valueAnimator.repeatCount = 0
        valueAnimator.start()
    }

    private fun handleBack(v: View) {
        // The root must be able to take focus in touch mode, or its key listener never receives
        // the back key.
        v.isFocusableInTouchMode = true
        v.requestFocus()
        v.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) finish()
                true
            } else {
                false
            }
        }
    }

    private fun finish() {
        // The root is hidden first, so it vanishes right away while the back-stack pop runs. If
        // fragmentManager is null, only the hiding happens.
        val activity = view!!.findViewById<ConstraintLayout>(R.id.root)
        activity.visibility = View.GONE
        fragmentManager?.popBackStack()
    }

    companion object {
        private const val IS_CARD_YELLOW_KEY = "IS_CARD_YELLOW_KEY"
        private const val TOURNAMENT_NAME_KEY = "TOURNAMENT_NAME_KEY"
        private const val REASON_KEY = "REASON_KEY"

        fun newInstance(notification: PunishmentNotification?): CardFragment {
            val fragment = CardFragment()

            Log.i("CardFragment", "newInstance")

            // A null notification leaves the arguments unset, so the screen shows a yellow card
            // with the layout's own texts.
            notification?.let {
                val args = Bundle()
                // Only cardType 1 means yellow. For example, cardType 2 gives false, which shows a
                // red card.
                args.putBoolean(IS_CARD_YELLOW_KEY, it.cardType == 1)
                args.putString(TOURNAMENT_NAME_KEY, it.tournamentName)
                args.putString(REASON_KEY, it.reason)
                fragment.arguments = args
            }

            return fragment
        }

        fun newInstanceWithoutNotification(tournametName: String, reason: String): CardFragment {
            val fragment = CardFragment()

            Log.i("CardFragment", "newInstanceWithoutNotification")

            val args = Bundle()
            // This factory always builds a yellow card.
            args.putBoolean(IS_CARD_YELLOW_KEY, true)
            args.putString(TOURNAMENT_NAME_KEY, tournametName)
            args.putString(REASON_KEY, reason)
            fragment.arguments = args

            return fragment
        }
    }
}
