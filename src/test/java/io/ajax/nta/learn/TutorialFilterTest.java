/*
 * Checks the tutorial filter screen and the filtered list it opens. openFilter goes from the
 * Tutorials tab to the filter screen and waits for the categories and the influencer row.
 * Selections are made by tapping names, and bottomBar applies them and shows
 * FilteredTutorialFragment. That list can unlock tutorials with coins, play them, and search by
 * keyword. filter and filtered wait for their fragment on every call, so they can be used right
 * after a navigation.
 */
package io.ajax.nta.learn;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tutorial.FilterTutorialFragment;
import io.ajax.nta.modules.Main.Tutorial.FilteredTutorialFragment;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.modules.Main.Tutorial.TutorialFragment;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the tutorial filter and the filtered list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TutorialFilterTest {
    /**
     * Set by each test through Learn.main before any helper uses it.
     */
    private MainActivity a;

    private View filter() {
        Learn.until(() -> Learn.shown(a, FilterTutorialFragment.class) != null);
        return Learn.shown(a, FilterTutorialFragment.class).getView();
    }

    private View filtered() {
        Learn.until(() -> Learn.shown(a, FilteredTutorialFragment.class) != null);
        return Learn.shown(a, FilteredTutorialFragment.class).getView();
    }

    private void openFilter() {
        Learn.tap(a, R.id.btnTutorial);
        Learn.shows(a, "Skill moves");
        Learn.shown(a, TutorialFragment.class).getView().findViewById(R.id.img_right).performClick();
        // An influencer name; waiting for it means the influencer row has loaded as well.
        Learn.shows(a, "SkillQueen");
    }

    /**
     * The selected marker is a sibling of the category's name in the same parent, so the lookup
     * goes through the name's parent.
     */
    private boolean selected(String category) {
        TextView name = Learn.textView(filter(), category);
        return name != null && ((View) name.getParent()).findViewById(R.id.totalFilterSelected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void filterByCategorySearchThenUnlockAndPlay() {
        a = Learn.main();
        openFilter();
        assertTrue(Learn.textView(filter(), "Attacking") != null);
        filter().findViewById(R.id.bottomBar).performClick(); // first category preselected, any influencer
        // The first category is Attacking, so its tutorials show and Defending ones such as
        // "Tackling" do not.
        Learn.until(() -> Learn.textView(filtered(), "Pro free kicks") != null);
        assertNotNull(Learn.textView(filtered(), "Skill moves"));
        assertNull("Defending is filtered out", Learn.textView(filtered(), "Tackling"));

        // a locked one: the popup unlocks it with coins
        TutorialsTest.tapTutorial(filtered(), "Skill moves");
        // btnOk in the filtered list's popup does the unlock: 100 coins, leaving 400, which the
        // last assertion relies on.
        Learn.dialog().findViewById(R.id.btnOk).performClick();
        Learn.until(() -> Learn.dialog() == null);
        assertTrue(TutorialsTest.contains(Learn.player1().getAsJsonArray("unlockedTutorials"), 3));
        // now it plays
        TutorialsTest.tapTutorial(filtered(), "Skill moves");
        // Once tutorial 3 is unlocked, the same tap starts the player instead of the popup.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());

        // The no-results text is hidden while the list has items.
        assertEquals(View.GONE, filtered().findViewById(R.id.text_result).getVisibility());
        // search waits for typing to pause, then asks the server
        EditText search = filtered().findViewById(R.id.edt_search);
        // "zzz" matches nothing, so the list empties and the no-results text appears once the
        // search has run.
        search.setText("zzz");
        Learn.until(() -> filtered().findViewById(R.id.text_result).getVisibility() == View.VISIBLE);
        assertNull(Learn.textView(filtered(), "Skill moves"));
        // The new keyword replaces the old one, and only "Pro free kicks" matches it.
        search.setText("free");
        Learn.until(() -> Learn.textView(filtered(), "Pro free kicks") != null);
        assertNotNull(Learn.textView(filtered(), "Pro free kicks"));
        assertNull(Learn.textView(filtered(), "Skill moves"));
        assertEquals(View.GONE, filtered().findViewById(R.id.text_result).getVisibility());
        // too dear: refused, the popup stays for another try
        TutorialsTest.tapTutorial(filtered(), "Pro free kicks");
        Learn.dialog().findViewById(R.id.btnOk).performClick();
        Learn.until(() -> "Can not unlock tutorial".equals(Learn.toast()));
        assertEquals("Can not unlock tutorial", Learn.toast());
        // Still 400: the 100 spent on "Skill moves" earlier, with nothing taken for the refused
        // unlock.
        assertEquals(400, Learn.player1().get("coins").getAsInt());
    }

    @Test
    public void categoryToggleInfluencerPagingAndClear() {
        a = Learn.main();
        // Five more influencers make the row longer than one page, so it has to load more while it
        // scrolls.
        for (int i = 1; i <= 5; i++)
            Learn.server.store().add("influencers", Store.o("name", "Streamer " + i, "imageUrl", "x"));
        openFilter();
        RecyclerView influencers = filter().findViewById(R.id.recycler_category_by_author);
        influencers.getLayoutParams().width = 120; // text measures a pixel a letter here: narrowed, the row scrolls as on a phone
        influencers.requestLayout();
        // "All" + a page of 4, then the rest as the row scrolls
        TutorialsTest.scrollToEnd(influencers, 8);
        assertEquals(8, influencers.getAdapter().getItemCount());

        Learn.tapText(filter(), "Attacking"); // the selected one: deselected
        assertFalse(selected("Attacking"));
        Learn.tapText(filter(), "Defending");
        assertTrue(selected("Defending"));
        // textView skips views that are not in the tree, so the row is scrolled back until
        // SkillQueen's item is laid out again.
        influencers.scrollToPosition(0);
        Learn.until(() -> Learn.textView(filter(), "SkillQueen") != null);
        Learn.tapText(filter(), "SkillQueen");
        // Defending with SkillQueen: "Tackling" matches, and "Basic passing" drops out.
        filter().findViewById(R.id.bottomBar).performClick();
        Learn.until(() -> Learn.textView(filtered(), "Tackling") != null);
        assertNull(Learn.textView(filtered(), "Basic passing"));

        // back to the filter: Clear drops the category and the influencer
        a.onBackPressed();
        // Back on the filter screen, Attacking is preselected again, so the wait also checks for
        // that selection.
        Learn.until(() -> Learn.shown(a, FilteredTutorialFragment.class) == null && selected("Attacking"));
        // title_right is Clear, which drops both the category and the influencer selection.
        filter().findViewById(R.id.title_right).performClick();
        Learn.step();
        assertFalse(selected("Attacking") || selected("Defending"));
        Learn.tapText(filter(), "Attacking");
        filter().findViewById(R.id.bottomBar).performClick();
        Learn.until(() -> Learn.textView(filtered(), "Basic passing") != null);
        assertNotNull("no influencer any more", Learn.textView(filtered(), "Pro free kicks"));
        // Only Attacking is selected now, so the Defending tutorial "Tackling" stays out.
        assertNull(Learn.textView(filtered(), "Tackling"));
    }
}
