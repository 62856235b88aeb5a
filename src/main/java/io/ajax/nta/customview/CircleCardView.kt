/*
 * Caps a CardView's corner radius at half its smaller side, so a large radius draws a circle. For
 * example, a 100×60 view given radius 50 gets 30.
 */
package io.ajax.nta.customview

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet

class CircleCardView : CardView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun setRadius(radius: Float) {
        super.setRadius(if (radius > height/2 || radius > width/2) Math.min(height, width).toFloat() / 2 else radius)
    }
}
