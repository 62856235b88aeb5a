/*
 * Shows a swipeable app tour for one category, built from a pager of child fragments. getInstance
 * stores the category in the arguments. onAttach reads the category back and hides the host's
 * bottom menu. onActivityCreated builds the pager, lets setupCategory fill the adapter and the dot
 * indicators for that category, then wires up swiping and the back button. The indicators list and
 * the prev index are shared between setupCategory and the page listener, so dot i belongs to page
 * i. The bottom menu is shown again both from the back button and from onDetach.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R
import io.ajax.nta.modules.Main.CenterMenu.apptour.badges.BadgesPageTransformer
import io.ajax.nta.modules.Main.CenterMenu.apptour.badges.EngagementBadgesAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.badges.GoldenBadgeAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.badges.UniqueBasgeAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.coins.CoinsAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.coupons.CouponPageTransformer
import io.ajax.nta.modules.Main.CenterMenu.apptour.coupons.CouponsAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.level.AccountLevelAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.level.LevelPageTransformer
import io.ajax.nta.modules.Main.CenterMenu.apptour.tournament.TournamentCardAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.tournament.TournamentDetailAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.tournament.TournamentDetailJoinTourAppFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial.TutorialAndTournamentPageTransformer
import io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial.TutorialFreeAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial.TutorialLockedAppTourFragment
import io.ajax.nta.modules.Main.CenterMenu.apptour.tutorial.TutorialUnlockedAppTourFragment
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.modules.Main.Tutorial.ViewPagerAdapter

class TourBaseFragment : Fragment() {

    companion object {
        private const val CATEGORY_TAG = "category"

        /**
         * Builds the fragment with the category serialized under CATEGORY_TAG. This is the only
         * shown path that sets categoty, so an instance created any other way fails when
         * onActivityCreated reads the uninitialized lateinit field.
         */
        fun getInstance(category: AppTourCategoriesAdapter.Category): TourBaseFragment {
            val tourBaseFragment = TourBaseFragment()
            val bundle = Bundle()
            bundle.putSerializable(CATEGORY_TAG, category)
            tourBaseFragment.arguments = bundle
            return tourBaseFragment
        }
    }

    /**
     * Set in onAttach from the arguments and read once in onActivityCreated to choose the pages.
     * It stays unset when no arguments were supplied.
     */
    private lateinit var categoty: AppTourCategoriesAdapter.Category

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            categoty = arguments!!.getSerializable(CATEGORY_TAG) as AppTourCategoriesAdapter.Category
        }
        // Only hosts implementing MainMenuHandler get their bottom menu hidden; other hosts are
        // accepted without error.
        if(context is MainMenuHandler) {
            context.hideBottomMenu()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tour_base, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        val adapter = ViewPagerAdapter(childFragmentManager)
        // Replace the pager's internal scroller to slow down page transitions
        val scroller = ViewPager::class.java.getDeclaredField("mScroller")
        scroller.isAccessible = true
        scroller.set(view!!.findViewById<ViewPager>(R.id.view_pager), CustomScroller(context!!, 1200))
        // setupCategory runs first, so the adapter already holds every page when the pager
        // receives it. The indicators list is also filled before any page event can index into it.
        setupCategory(adapter, categoty)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        view!!.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Moves the red dot. For example, swiping from page 0 to page 1 greys indicators[0],
            // turns indicators[1] red and sets prev to 1. Positions match indicator indexes
            // because setupCategory adds pages and dots in the same order.
            override fun onPageSelected(position: Int) {
                indicators[prev].setImageResource(R.drawable.ic_grey_dot)
                indicators[position].setImageResource(R.drawable.ic_red_dot)
                prev = position
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) { }

            override fun onPageScrollStateChanged(p0: Int) { }
        })
        // The back button triggers the activity's back handling and restores the bottom menu;
        // onDetach restores the menu as well.
        view!!.findViewById<ImageButton>(R.id.back_button).setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View) {
                activity?.onBackPressed()
                if(activity is MainMenuHandler) {
                    (activity as MainMenuHandler).showBottomMenu()
                }
            }
        })
    }

    /**
     * Index of the page whose dot is currently red. It starts at 0 to match currentItem = 0.
     */
    private var prev = 0
    /**
     * Holds one dot per page, in page order, so onPageSelected can index it by position.
     */
    private val indicators = ArrayList<ImageView>()
    /**
     * Each branch sets the page transformer, shows one background image, sets the title, and adds
     * the pages to the adapter with their dots in matching order. TOURNAMENTS, TUTORIALS and
     * BADGES have three pages each. The other categories have one page and hide the unused dots
     * with GONE.
     */
    private fun setupCategory(adapter: ViewPagerAdapter, categoty: AppTourCategoriesAdapter.Category) {
        when(categoty) {
            AppTourCategoriesAdapter.Category.TOURNAMENTS -> {
                view!!.findViewById<ViewPager>(R.id.view_pager).setPageTransformer(false, TutorialAndTournamentPageTransformer())
                view!!.findViewById<ImageView>(R.id.tournament_bg).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).text = resources.getString(R.string.tournament_title_app_tour)
                adapter.addFragment(TournamentCardAppTourFragment())
                adapter.addFragment(TournamentDetailAppTourFragment())
                adapter.addFragment(TournamentDetailJoinTourAppFragment())
                indicators.add(view!!.findViewById<ImageView>(R.id.page1))
                indicators.add(view!!.findViewById<ImageView>(R.id.page2))
                indicators.add(view!!.findViewById<ImageView>(R.id.page3))
            }
            AppTourCategoriesAdapter.Category.TUTORIALS -> {
                view!!.findViewById<ViewPager>(R.id.view_pager).setPageTransformer(false, TutorialAndTournamentPageTransformer())
                view!!.findViewById<ImageView>(R.id.tutorials_bg).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).text = resources.getString(R.string.tutorial_title_app_tour)
                adapter.addFragment(TutorialFreeAppTourFragment())
                adapter.addFragment(TutorialLockedAppTourFragment())
                adapter.addFragment(TutorialUnlockedAppTourFragment())

                indicators.add(view!!.findViewById<ImageView>(R.id.page1))
                indicators.add(view!!.findViewById<ImageView>(R.id.page2))
                indicators.add(view!!.findViewById<ImageView>(R.id.page3))
            }
            AppTourCategoriesAdapter.Category.BADGES-> {
                view!!.findViewById<ViewPager>(R.id.view_pager).setPageTransformer(false, BadgesPageTransformer())
                view!!.findViewById<ImageView>(R.id.badges_bg).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).text = resources.getString(R.string.badges_title_app_tour)
                adapter.addFragment(EngagementBadgesAppTourFragment())
                adapter.addFragment(UniqueBasgeAppTourFragment())
                adapter.addFragment(GoldenBadgeAppTourFragment())

                indicators.add(view!!.findViewById<ImageView>(R.id.page1))
                indicators.add(view!!.findViewById<ImageView>(R.id.page2))
                indicators.add(view!!.findViewById<ImageView>(R.id.page3))
            }
            // Single-page categories register only page1 as an indicator. With one page there is
            // no other page to swipe to, so the listener never has dots to swap.
            AppTourCategoriesAdapter.Category.LEVELS-> {
                view!!.findViewById<ViewPager>(R.id.view_pager).setPageTransformer(false, LevelPageTransformer())
                view!!.findViewById<ImageView>(R.id.bg_levels_bg).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).text = resources.getString(R.string.level_title_app_tour)
                adapter.addFragment(AccountLevelAppTourFragment())

                indicators.add(view!!.findViewById<ImageView>(R.id.page1))
                view!!.findViewById<ImageView>(R.id.page2).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.page3).visibility = View.GONE
            }
            AppTourCategoriesAdapter.Category.COUPONS-> {
                view!!.findViewById<ViewPager>(R.id.view_pager).setPageTransformer(false, CouponPageTransformer())
                // COUPONS reuses the levels background view.
                view!!.findViewById<ImageView>(R.id.bg_levels_bg).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).text = resources.getString(R.string.coupons_title_app_tour)
                adapter.addFragment(CouponsAppTourFragment())

                indicators.add(view!!.findViewById<ImageView>(R.id.page1))
                view!!.findViewById<ImageView>(R.id.page2).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.page3).visibility = View.GONE
            }
            // COINS sets no page transformer. It makes page1 INVISIBLE rather than GONE, so the
            // dot stays in the list and keeps its layout space without showing.
            AppTourCategoriesAdapter.Category.COINS -> {
                view!!.findViewById<ImageView>(R.id.tournament_bg).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.title).text = resources.getString(R.string.coins_title_app_tour)
                adapter.addFragment(CoinsAppTourFragment())

                indicators.add(view!!.findViewById<ImageView>(R.id.page1))
                view!!.findViewById<ImageView>(R.id.page1).visibility = View.INVISIBLE
                view!!.findViewById<ImageView>(R.id.page2).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.page3).visibility = View.GONE
            }
        }
    }

    /**
     * Restores the bottom menu whenever the fragment leaves its activity, including exits that do
     * not go through the back button.
     */
    override fun onDetach() {
        super.onDetach()
        if(activity is MainMenuHandler) {
            (activity as MainMenuHandler).showBottomMenu()
        }
    }
}
