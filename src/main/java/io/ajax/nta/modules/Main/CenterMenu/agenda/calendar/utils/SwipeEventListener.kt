/*
 * Callbacks with no arguments for upward and downward swipe gestures.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils

interface SwipeEventListener {
    fun onSwipeUp()
    fun onSwipeDown()
}
