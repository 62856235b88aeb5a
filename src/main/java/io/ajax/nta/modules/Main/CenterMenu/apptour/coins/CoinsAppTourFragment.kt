/*
 * Shows a coins tour page whose amount text counts up from 0 to 225 once the host activity is
 * created. An animator built in onActivityCreated drives the text over 700 ms on an ease-in-out
 * curve. onDestroyView cancels it so it stops updating a view that is being torn down.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.coins

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import io.ajax.nta.R

class CoinsAppTourFragment : Fragment() {

    private lateinit var valueAnimator: ValueAnimator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coins_app_tour, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view from onCreateView exists by this point, so the first update frames find the
        // text.
        valueAnimator = ValueAnimator.ofInt(0, 225)
        valueAnimator.duration = 700
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener {
            // Looked up on every frame; a frame without the fragment's view or a layout
            // without amount_of_coins is skipped.
            val amountOfCoinsTextView = view?.findViewById<TextView?>(R.id.amount_of_coins)
            amountOfCoinsTextView?.text = it.animatedValue.toString()
        }

        valueAnimator.start()
    }

    override fun onDestroyView() {
        // The guard avoids reading the lateinit field when the view is destroyed before
        // onActivityCreated has run, because that read would throw.
        if (::valueAnimator.isInitialized) valueAnimator.cancel()
        super.onDestroyView()
    }
}
