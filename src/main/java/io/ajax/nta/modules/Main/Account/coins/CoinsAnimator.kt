/*
 * Counts a TextView up from 0 to coinsCount over one second. animate starts a ValueAnimator built
 * by valueAnimate, and each update writes the current integer into the text. When the value
 * reaches coinsCount the animator is cancelled, and stopAnimations can also be called to stop it
 * early.
 */
package io.ajax.nta.modules.Main.Account.coins

import android.animation.ValueAnimator
import android.widget.TextView

class CoinsAnimator(private val target: TextView, private val coinsCount: Int) {

    private val duration = 1000L
    private var animator: ValueAnimator? = null

    fun animate() {
        animator = valueAnimate(duration, ValueAnimator.AnimatorUpdateListener {
            target.text = (it.animatedValue as Int).toString()
            if (it.animatedValue as Int == coinsCount) {
                stopAnimations()
            }
        })
    }

    private fun valueAnimate(
            duration: Long,
            updateListener: ValueAnimator.AnimatorUpdateListener
    ): ValueAnimator {
        val va = ValueAnimator.ofInt(0, coinsCount)
        va.duration = duration
        va.addUpdateListener(updateListener)
        va.start()
        return va
    }

    fun stopAnimations() {
        animator?.cancel()
    }

    companion object {
        private const val TAG = "SearchingAnimator"
    }
}
