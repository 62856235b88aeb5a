/*
 * Supplies the joining page of the tournament tour as a stateless fragment; all it does is inflate
 * a fixed layout with no arguments or callbacks.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.tournament

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Tournament tour, page 3: joining a tournament from its details.
 */
class TournamentDetailJoinTourAppFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager, not this method, places the view in
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tournament_detail_join_app_tour, container, false)
    }
}
