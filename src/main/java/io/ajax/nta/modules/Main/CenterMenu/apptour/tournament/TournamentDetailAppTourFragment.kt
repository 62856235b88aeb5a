/*
 * Supplies the tournament details page of the tournament tour; the fragment keeps no state and
 * reads no arguments, it only inflates a fixed layout.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour.tournament

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Tournament tour, page 2: the details screen of a tournament.
 */
class TournamentDetailAppTourFragment : Fragment() {

    /**
     * False keeps the inflated view detached; the fragment manager adds it to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tournament_detail_app_tour, container, false)
    }
}
