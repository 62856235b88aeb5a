/*
 * Linear, non-reversed layout manager that refuses horizontal scrolling until
 * setEnableScrolling(true) is called; vertical behaviour is inherited unchanged.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

class QuestionsLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context,orientation,false) {

    private var enableScrolling = false

    fun setEnableScrolling(enable:Boolean){
        enableScrolling = enable
    }

    override fun canScrollHorizontally(): Boolean {
        // Both the flag and the horizontal orientation must allow it.
        return enableScrolling && super.canScrollHorizontally()
    }
}
