package io.nta.ajax.modules.Main.Tournament.info.v2

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.info.TournamentInfoSliderFragment

/**
 * Page 6 of the how-it-works slider. Its button turns the slider to the next page.
 */
class Page6Fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.page6_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The slider hosts the pages in its child fragment manager, so it is the parent fragment.
        view!!.findViewById<Button>(R.id.next).setOnClickListener {
            (parentFragment as? TournamentInfoSliderFragment)?.next()
        }
    }
}
