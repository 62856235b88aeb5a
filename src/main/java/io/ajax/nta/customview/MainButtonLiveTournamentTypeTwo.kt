/*
 * Variant of the toggle button in which isOpened starts true and maps to the MotionLayout start
 * state, while false maps to the end state. The button stays disabled until setCallback supplies
 * the listener. Clicks, open and close each report the new isOpened to that listener. hide and
 * show swap the MotionLayout's transition to move the layout to another constraint set and back,
 * leaving isOpened unchanged.
 */
package io.ajax.nta.customview

import android.content.Context
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.constraint.motion.MotionLayout
import android.util.AttributeSet
import android.view.View
import io.ajax.nta.R

class MainButtonLiveTournamentTypeTwo : ConstraintLayout{

    constructor(context: Context) : super(context)

    private lateinit var mainButtonLiveTournamentEvents: MainButtonLiveTournamentEvents

    var isOpened = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.custom_layout_tournament_live_main_button_type_two, this)
        // Disabled here so that no click can reach the lateinit listener before setCallback
        // enables the button.
        findViewById<CircleCardView>(R.id.main_button_view).isEnabled = false
        findViewById<CircleCardView>(R.id.main_button_view).setOnClickListener {
            isOpened = !isOpened
            if (isOpened) {
                findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
            } else {
                findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
            }
            mainButtonLiveTournamentEvents.clicked(isOpened)
        }
    }

    fun setCallback(mainButtonLiveTournamentEvents: MainButtonLiveTournamentEvents) {
        findViewById<CircleCardView>(R.id.main_button_view).isEnabled = true
        this.mainButtonLiveTournamentEvents = mainButtonLiveTournamentEvents
    }

    /**
     * open and close notify the listener even when isOpened already had that value, and they need
     * setCallback to have run first.
     */
    fun open() {
        findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
        isOpened = false
        mainButtonLiveTournamentEvents.clicked(isOpened)
    }

    fun close() {
        isOpened = true
        mainButtonLiveTournamentEvents.clicked(isOpened)
        findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
    }

    fun hide() {
        findViewById<CircleCardView>(R.id.main_button_view).isEnabled = false
        // Replacing the transition makes transitionToEnd run toward constraint_set_to_down_end
        // instead of the normal end state.
        findViewById<MotionLayout>(R.id.motionLayout).setTransition(R.id.constraint_set_end_type_two, R.id.constraint_set_to_down_end)
        findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
    }

    fun show() {
        findViewById<CircleCardView>(R.id.main_button_view).isEnabled = true
        // This runs the hide transition back to constraint_set_end_type_two. The normal
        // start-to-end pair is then restored right away and again 200 ms later.
        findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
        Handler().postDelayed(object : Runnable{
            override fun run() {
                findViewById<MotionLayout>(R.id.motionLayout).setTransition(R.id.constraint_set_start_type_two, R.id.constraint_set_end_type_two)
            }
        }, 200)

        findViewById<MotionLayout>(R.id.motionLayout).setTransition(R.id.constraint_set_start_type_two, R.id.constraint_set_end_type_two)

    }

    interface MainButtonLiveTournamentEvents {
        fun clicked(isOpened: Boolean)
    }
}
