package io.ajax.nta.modules.Main.CenterMenu.apptour.coupons

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R

/**
 * Coupons tour, single page: coupons bought with coins. Its views carry the ids CouponPageTransformer moves.
 */
class CouponsAppTourFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupons_app_tour, container, false)
    }
}
