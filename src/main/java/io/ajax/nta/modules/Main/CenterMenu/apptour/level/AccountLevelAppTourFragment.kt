package io.ajax.nta.modules.Main.CenterMenu.apptour.level

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Levels tour, single page: the account level and its ranks. Its views carry the ids LevelPageTransformer moves.
 */
class AccountLevelAppTourFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_level_app_tour, container, false)
    }
}
