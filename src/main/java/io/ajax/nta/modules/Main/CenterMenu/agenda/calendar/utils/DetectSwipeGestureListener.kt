package io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Turns vertical flings into onSwipeUp and onSwipeDown. onDown returns true so the detector keeps
 * receiving the gesture; horizontal or short flings are ignored.
 */
class DetectSwipeGestureListener(private val listener: SwipeEventListener) : GestureDetector.SimpleOnGestureListener() {

    companion object {
        private const val MIN_DISTANCE = 50
        private const val MIN_VELOCITY = 100
    }

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null) return false
        val dy = e2.y - e1.y
        val dx = e2.x - e1.x
        if (abs(dy) > abs(dx) && abs(dy) > MIN_DISTANCE && abs(velocityY) > MIN_VELOCITY) {
            if (dy < 0) listener.onSwipeUp() else listener.onSwipeDown()
            return true
        }
        return false
    }
}
