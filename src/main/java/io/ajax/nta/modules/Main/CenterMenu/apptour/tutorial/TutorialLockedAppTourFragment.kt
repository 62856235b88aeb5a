/*
 * Supplies the locked tutorials page of the tutorial tour; the fragment stores nothing and only
 * inflates its fixed layout when created.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Tutorial tour, page 2: locked tutorials are unlocked with coins.
 */
class TutorialLockedAppTourFragment : Fragment() {

    /**
     * Returns the view without attaching it; the fragment manager adds it to container afterwards.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tutorial_locked_app_tour, container, false)
    }
}
