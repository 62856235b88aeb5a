/*
 * Supplies the unlocked tutorials page of the tutorial tour as a fragment that holds no state and
 * just inflates a fixed layout on creation.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Tutorial tour, page 3: unlocked tutorials stay in My tutorials.
 */
class TutorialUnlockedAppTourFragment : Fragment() {

    /**
     * Passing false avoids attaching the view twice, since the fragment manager adds it to
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_unlocked_app_tour, container, false)
    }
}
