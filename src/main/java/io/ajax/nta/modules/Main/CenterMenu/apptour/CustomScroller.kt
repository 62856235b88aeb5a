package io.ajax.nta.modules.Main.CenterMenu.apptour

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

/**
 * A Scroller that ignores the duration the ViewPager asks for and always scrolls over the fixed
 * duration given here, so page changes run slowly enough for the parallax transformers to show.
 */
class CustomScroller(context: Context, private val fixedDuration: Int) : Scroller(context, DecelerateInterpolator()) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, fixedDuration)
    }
}
