/*
 * Hosts eight info pages in a ViewPager with a worm-dots indicator, and keeps the selected index
 * in currentPage so next() can step forward from it. The page-change listener updates currentPage
 * on swipes, while next() advances both the counter and the pager. The back button reads the same
 * should_show_tour_of_the_app flag that the how-to-start start button sets. While that flag is
 * false, the user gets a toast asking them to watch all slides instead of leaving.
 */
package io.ajax.nta.modules.Main.Tournament.info

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tutorial.ViewPagerAdapter
import io.ajax.nta.utils.SharedPrefsUtil
import io.ajax.nta.utils.ToastUtils
import io.nta.ajax.modules.Main.Tournament.info.v2.Page1Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page2Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page3Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page4Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page5Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page6Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page7Fragment
import io.nta.ajax.modules.Main.Tournament.info.v2.Page8Fragment

class TournamentInfoSliderFragment : Fragment() {

    private val indicators: ArrayList<ImageView> = ArrayList()
    /**
     * Written both by onPageSelected and by next(), so it follows swipes as well as programmatic
     * steps.
     */
    private var currentPage: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_tournament_info_slider, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Using childFragmentManager nests the page fragments under this fragment, so their
        // lifecycle follows it rather than the activity.
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        viewPagerAdapter.addFragment(Page1Fragment())
        viewPagerAdapter.addFragment(Page2Fragment())
        viewPagerAdapter.addFragment(Page3Fragment())
        viewPagerAdapter.addFragment(Page4Fragment())
        viewPagerAdapter.addFragment(Page5Fragment())
        viewPagerAdapter.addFragment(Page6Fragment())
        viewPagerAdapter.addFragment(Page7Fragment())
        viewPagerAdapter.addFragment(Page8Fragment())

        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        view!!.findViewById<WormDotsIndicator>(R.id.worm_dots_indicator)
            .setViewPager(view!!.findViewById<ViewPager>(R.id.view_pager))

        // Runs before the listener is attached, so currentPage keeps its initial 0 instead of being
        // updated by this call.
        view!!.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0)

        view!!.findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Fires for swipes and also for programmatic changes such as next(), which keeps
            // currentPage in step with the pager.
            override fun onPageSelected(position: Int) {
                currentPage = position
            }

        })

        view!!.findViewById<ImageButton>(R.id.back_button).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The how-to-start start button sets this flag to true. Until then, leaving the
                // slider is refused with a toast.
                val shouldShow =
                    SharedPrefsUtil.getInstance().getBoolean("should_show_tour_of_the_app")
                if (shouldShow) {
                    // If the hosting activity does not implement Events, the tap does nothing
                    // instead of throwing.
                    if (activity is Events) {
                        (activity as Events).backFromInfo()
                    }
                } else {
                    ToastUtils.showToast(
                        context,
                        resources.getString(R.string.watch_all_slides),
                        Toast.LENGTH_LONG
                    )
                }
            }

        })
    }

    /**
     * Moves one page forward. For example, currentPage 2 becomes 3 and the fourth page is shown,
     * after which onPageSelected stores the same 3 again. It dereferences view with !!, so it
     * throws if called before onCreateView or after the view is destroyed.
     */
    fun next() {
        val pager = view!!.findViewById<ViewPager>(R.id.view_pager)
        // Pre-increment stores the new index in currentPage before it is applied; ViewPager clamps an
        // index past the end to the last page.
        pager.currentItem = ++currentPage
    }

    interface Events {
        fun backFromInfo()
    }


}
