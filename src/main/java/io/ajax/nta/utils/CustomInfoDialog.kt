/*
 * Runs the same pop-in effect as the accept dialog on three check images (white, green, gold),
 * each scaling from 0 to 1 over 600 ms with an ease-in-out curve. Their starts are staggered at 0,
 * 400 and 500 ms after show(), so all three overlap for part of the time.
 */
package io.ajax.nta.utils

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import io.ajax.nta.R

class CustomInfoDialog(context: Context) : Dialog(context) {

    override fun show() {
        super.show()

        // One interpolator is shared by all three animators; it maps time to progress without
        // per-animation state.
        val animationInterpolator = AccelerateDecelerateInterpolator()

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 600
        valueAnimator.interpolator = animationInterpolator

        val valueAnimatorForSecondCheck = ValueAnimator.ofFloat(0f, 1f)
        valueAnimatorForSecondCheck.duration = 600
        valueAnimatorForSecondCheck.interpolator = animationInterpolator

        val valueAnimatorForThirdCheck = ValueAnimator.ofFloat(0f, 1f)
        valueAnimatorForThirdCheck.duration = 600
        valueAnimatorForThirdCheck.interpolator = animationInterpolator

        valueAnimator.addUpdateListener {
            // Both axes take the same animated value, so the image grows uniformly about its
            // pivot.
            findViewById<ImageView>(R.id.check_white)?.scaleX = it.animatedValue as Float
            findViewById<ImageView>(R.id.check_white)?.scaleY = it.animatedValue as Float
        }

        valueAnimatorForSecondCheck.addUpdateListener {
            findViewById<ImageView>(R.id.check_green)?.scaleX = it.animatedValue as Float
            findViewById<ImageView>(R.id.check_green)?.scaleY = it.animatedValue as Float
        }

        valueAnimatorForThirdCheck.addUpdateListener {
            findViewById<ImageView>(R.id.check_gold)?.scaleX = it.animatedValue as Float
            findViewById<ImageView>(R.id.check_gold)?.scaleY = it.animatedValue as Float
        }

        valueAnimator.start()

        Handler().postDelayed({ valueAnimatorForSecondCheck.start() }, 400)
        // Both delays count from this call rather than from the previous start, so the gold check
        // starts only 100 ms after the green one and everything ends by 1100 ms.
        Handler().postDelayed({ valueAnimatorForThirdCheck.start() }, 500)
    }
}
