package io.ajax.nta.modules.Main.CenterMenu.apptour.badges

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Badges tour, page 1: engagement badges. Its views carry the ids BadgesPageTransformer moves.
 */
class EngagementBadgesAppTourFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_engagement_badges_app_tour, container, false)
    }
}
