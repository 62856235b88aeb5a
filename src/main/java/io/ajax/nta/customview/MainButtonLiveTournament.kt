/*
 * Inflates a toggle button whose clicks flip isOpened, pass the new value to the registered
 * listener and animate the MotionLayout. Opened runs to the start state, and closed runs to the
 * end state. setCallback must run before the first click, because the listener field is lateinit.
 * close() resets an open button without notifying the listener.
 */
package io.ajax.nta.customview

import android.content.Context
import android.support.constraint.motion.MotionLayout
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.ajax.nta.R

class MainButtonLiveTournament: ConstraintLayout {

    var isOpened = false

    private lateinit var mainButtonLiveTournamentEvents: MainButtonLiveTournamentEvents

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.custom_layout_tournament_live_main_button, this)
        findViewById<CircleCardView>(R.id.main_button_view).setOnClickListener {
            isOpened = !isOpened
            mainButtonLiveTournamentEvents.clicked(isOpened)
            if (isOpened) {
                findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
            } else {
                findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
            }
        }
    }

    fun setCallback(mainButtonLiveTournamentEvents: MainButtonLiveTournamentEvents) {
        findViewById<CircleCardView>(R.id.main_button_view).isEnabled = true
        this.mainButtonLiveTournamentEvents = mainButtonLiveTournamentEvents
    }

    /**
     * Does nothing when the button is already closed, so the end transition is not replayed.
     */
    fun close() {
        if (isOpened) {
            isOpened = false
            findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
        }
    }

    interface MainButtonLiveTournamentEvents {
        fun clicked(isOpened: Boolean)
    }
}
