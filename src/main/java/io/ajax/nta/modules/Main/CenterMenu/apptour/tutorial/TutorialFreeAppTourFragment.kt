package io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Tutorial tour, page 1: free tutorials play at once. Its views carry the ids TutorialAndTournamentPageTransformer moves.
 */
class TutorialFreeAppTourFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_free_app_tour, container, false)
    }
}
