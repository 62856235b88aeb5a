/*
 * Walks all four app tour categories from the tour menu in one test. Each category opens a tour
 * fragment that hides the bottom menu, has the expected number of pages, and moves the highlighted
 * page dot as it pages. The back button returns to the category list with the bottom menu shown
 * again. categories and pages are parallel arrays, so index c gives a category's title and its
 * page count.
 */
package io.ajax.nta.learn;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.apptour.AppTourFragment;
import io.ajax.nta.modules.Main.CenterMenu.apptour.TourBaseFragment;
import io.ajax.nta.modules.Main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the app tour, each category's pages with their transformers and page dots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class AppTourTest {

    @Test
    public void eachCategoryPagesThroughAndComesBack() {
        MainActivity a = Learn.main();
        Learn.menu(a, R.id.btn_tour);
        Learn.shows(a, "Coupons");
        String[] categories = {"Tournaments", "Tutorials", "Coins", "Coupons"};
        // Coins and Coupons have a single page, so the inner paging loop does not run for them.
        int[] pages = {3, 3, 1, 1};
        // Page p highlights dots[p]; with at most three pages, p never goes past index 2.
        int[] dots = {R.id.page1, R.id.page2, R.id.page3};
        for (int c = 0; c < categories.length; c++) {
            Learn.tapText(Learn.shown(a, AppTourFragment.class).getView(), categories[c]);
            Learn.until(() -> Learn.shown(a, TourBaseFragment.class) != null);
            View tour = Learn.shown(a, TourBaseFragment.class).getView();
            assertEquals(categories[c], ((TextView) tour.findViewById(R.id.title)).getText().toString());
            assertEquals(View.GONE, a.findViewById(R.id.bottom_menu).getVisibility());
            ViewPager pager = tour.findViewById(R.id.view_pager);
            assertEquals(pages[c], pager.getAdapter().getCount());
            for (int p = 1; p < pages[c]; p++) {
                pager.setCurrentItem(p, false); // a swipe: the page transformer runs on every page
                Learn.step();
                // After moving to page p, that page's dot is red and the previous one grey,
                // checked through the resource each drawable came from.
                assertEquals(R.drawable.ic_red_dot, shadowOf(((ImageView) tour.findViewById(dots[p])).getDrawable()).getCreatedFromResId());
                assertEquals(R.drawable.ic_grey_dot, shadowOf(((ImageView) tour.findViewById(dots[p - 1])).getDrawable()).getCreatedFromResId());
            }
            if (categories[c].equals("Coins")) {
                // This text arrives asynchronously on the Coins tour, so the test waits for it.
                Learn.until(() -> Learn.textView(tour, "225") != null);
                assertNotNull(Learn.textView(tour, "225"));
            }
            // Back removes the tour fragment, leaving the category list in place with the bottom
            // menu visible.
            tour.findViewById(R.id.back_button).performClick();
            Learn.until(() -> Learn.shown(a, TourBaseFragment.class) == null);
            assertNotNull(Learn.shown(a, AppTourFragment.class));
            assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_menu).getVisibility());
        }
    }
}
