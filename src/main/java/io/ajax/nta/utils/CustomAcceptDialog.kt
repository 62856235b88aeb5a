/*
 * After the dialog appears, pops in two check-mark images by scaling them from 0 to 1 over 600 ms
 * each, the gold one starting 400 ms after the green one so the animations overlap.
 */
package io.ajax.nta.utils

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import io.ajax.nta.R

class CustomAcceptDialog(context: Context) : Dialog(context) {

    override fun show() {
        super.show()

        val animationInterpolator = AccelerateDecelerateInterpolator()

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 600
        valueAnimator.interpolator = animationInterpolator

        val valueAnimatorForSecondCheck = ValueAnimator.ofFloat(0f, 1f)
        valueAnimatorForSecondCheck.duration = 600
        valueAnimatorForSecondCheck.interpolator = animationInterpolator

        valueAnimator.addUpdateListener {
            // The view is looked up on every frame with a safe call, so a layout without this id
            // just skips the scaling.
            findViewById<ImageView>(R.id.check_green)?.scaleX = it.animatedValue as Float
            findViewById<ImageView>(R.id.check_green)?.scaleY = it.animatedValue as Float
        }

        valueAnimatorForSecondCheck.addUpdateListener {
            findViewById<ImageView>(R.id.check_gold)?.scaleX = it.animatedValue as Float
            findViewById<ImageView>(R.id.check_gold)?.scaleY = it.animatedValue as Float
        }

        valueAnimator.start()

        // The Handler posts to the calling thread's looper; with a 400 ms delay and 600 ms
        // duration the gold check finishes 1000 ms after show().
        Handler().postDelayed({ valueAnimatorForSecondCheck.start() }, 400)
    }
}
