package io.ajax.nta.modules.Main.CenterMenu.apptour.tournament

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Tournament tour, page 1: a tournament card as the list shows it. Its views carry the ids TutorialAndTournamentPageTransformer moves.
 */
class TournamentCardAppTourFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tournament_card_app_tour, container, false)
    }
}
