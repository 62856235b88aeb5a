/*
 * Supplies the unique badges page of the badges tour as a stateless fragment whose only job is to
 * inflate its layout.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.badges

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Badges tour, page 2: unique badges.
 */
class UniqueBasgeAppTourFragment : Fragment() {

    /**
     * The layout is attached later by the fragment manager, so attachToRoot stays false.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_unique_badge_app_tour, container, false)
    }
}
