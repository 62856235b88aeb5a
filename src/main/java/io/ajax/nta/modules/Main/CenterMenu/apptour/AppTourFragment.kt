/*
 * Builds the app tour screen, which is a toolbar above a vertical list of tour categories. Once
 * the activity is created, initView sets up the toolbar, fills the list from createCategoriesList
 * and listens for category taps. A tap goes to showTour, which asks the host activity to add a
 * TourBaseFragment for that category. The host is captured as a NavigationListener in onAttach and
 * released in onDetach. Taps handled while no host is attached do nothing.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.listener.NavigationListener
import kotlinx.android.synthetic.main.fragment_app_tour.*

class AppTourFragment : BaseFragment() {

    companion object {
        fun newInstance(): Fragment {
            return AppTourFragment()
        }
    }

    private var navigationListener: NavigationListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_app_tour, container, false)


    // The synthetic toolbar and categories properties resolve against the inflated view, so
    // initView must run after onCreateView has returned.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {

        toolbar.setTitle(R.string.tour)
        toolbar.showRightIcon(false)
        toolbar.showLeftIcon(false)

        // The adapter is created here, so the cast on the next line always succeeds.
        categories.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        categories.adapter = AppTourCategoriesAdapter(createCategoriesList())
        (categories.adapter as AppTourCategoriesAdapter).setCategorySelectedListener(object : AppTourCategoriesAdapter.CategorySelectedListener {
            override fun onCategorySelected(category: AppTourCategoriesAdapter.Category) {
                showTour(category)
            }
        })
    }

    private fun showTour(category: AppTourCategoriesAdapter.Category) {
        // Each branch passes the tapped category on unchanged, and every branch passes the same
        // 108 to appendFragment. The else branch covers COUPONS.
        when (category) {
            // Tapping Tournaments, for example, appends TourBaseFragment.getInstance(TOURNAMENTS)
            // with 108.
            AppTourCategoriesAdapter.Category.TOURNAMENTS -> navigationListener?.appendFragment(TourBaseFragment.getInstance(AppTourCategoriesAdapter.Category.TOURNAMENTS), 108)
            AppTourCategoriesAdapter.Category.TUTORIALS -> navigationListener?.appendFragment(TourBaseFragment.getInstance(AppTourCategoriesAdapter.Category.TUTORIALS), 108)
            AppTourCategoriesAdapter.Category.BADGES -> navigationListener?.appendFragment(TourBaseFragment.getInstance(AppTourCategoriesAdapter.Category.BADGES), 108)
            AppTourCategoriesAdapter.Category.COINS -> navigationListener?.appendFragment(TourBaseFragment.getInstance(AppTourCategoriesAdapter.Category.COINS), 108)
            AppTourCategoriesAdapter.Category.LEVELS -> navigationListener?.appendFragment(TourBaseFragment.getInstance(AppTourCategoriesAdapter.Category.LEVELS), 108)
            else -> navigationListener?.appendFragment(TourBaseFragment.getInstance(AppTourCategoriesAdapter.Category.COUPONS), 108)
        }
    }

    // The rows appear in the order they are added here: tournaments, tutorials, coins, then
    // coupons. Each entry gives the drawable, the title string, the description string and the
    // category that a tap on the row reports.
    private fun createCategoriesList(): List<AppTourCategoriesAdapter.CategoryData> {
        val list = mutableListOf<AppTourCategoriesAdapter.CategoryData>()
        list.add(AppTourCategoriesAdapter.CategoryData(R.drawable.app_tour_tournaments,
                R.string.tournaments,
                R.string.app_tour_tournaments_category_description,
                AppTourCategoriesAdapter.Category.TOURNAMENTS))

        list.add(AppTourCategoriesAdapter.CategoryData(R.drawable.app_tour_tutorials,
                R.string.tutorials,
                R.string.app_tour_tutorials_category_description,
                AppTourCategoriesAdapter.Category.TUTORIALS))

        list.add(AppTourCategoriesAdapter.CategoryData(R.drawable.app_tour_coins,
                R.string.coins,
                R.string.app_tour_coins_category_description,
                AppTourCategoriesAdapter.Category.COINS))

        list.add(AppTourCategoriesAdapter.CategoryData(R.drawable.app_tour_coupons,
                R.string.coupons,
                R.string.app_tour_coupons_category_description,
                AppTourCategoriesAdapter.Category.COUPONS))

        return list
    }

    // A host that does not implement NavigationListener makes the attach fail with a
    // RuntimeException. A null context fails at the !! before the message is built.
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is NavigationListener) {
            navigationListener = context as NavigationListener
        } else {
            throw RuntimeException(context!!.toString() + " must implement MenuShower interface")
        }
    }

    // Clearing the reference stops the fragment from holding on to a detached activity. Any later
    // showTour call then does nothing through the safe calls.
    override fun onDetach() {
        super.onDetach()
        navigationListener = null
    }

}
