/*
 * Checks the Tutorials tab and its three child pages: all, mine and upcoming, which tab reads by
 * index from the child fragment manager. A tap on a tutorial's picture follows one of three
 * routes. A free one plays at once. A locked one offers an unlock for coins and plays once
 * unlocked. An upcoming one does nothing. Other tests check search with paging, pull to refresh,
 * and the tab after the activity is recreated. The static helpers scrollToEnd, tapTutorial and
 * contains are shared with the filter and player tests.
 */
package io.ajax.nta.learn;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.ajax.nta.R;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.modules.Main.Tutorial.TutorialFragment;
import stubs.backend.Store;
import stubs.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the Tutorials tab (all / mine / upcoming). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class TutorialsTest {
    /**
     * Set through open, Learn.main or the controller before tab is used.
     */
    private MainActivity a;

    /**
     * Throws if the tab fragment is not shown or has fewer children, so callers first wait with
     * Learn.shows or until.
     */
    private View tab(int i) {
        TutorialFragment t = Learn.shown(a, TutorialFragment.class);
        Fragment f = t.getChildFragmentManager().getFragments().get(i);
        return f.getView();
    }

    private MainActivity open() {
        a = Learn.main();
        Learn.tap(a, R.id.btnTutorial);
        Learn.shows(a, "Skill moves");
        return a;
    }

    /**
     * This consumes the intent, so a second call returns null unless another activity was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unlockALockedTutorialWithCoinsThenPlayIt() {
        open();
        tapTutorial(tab(0), "Skill moves");
        // The unlock popup shows the price; 100 coins takes player1 from 500 to 400.
        assertTrue(Screen.text(a).contains("100 TO UNLOCK"));
        Learn.dialog().findViewById(R.id.unlock_in_unlock_tutorial_dialog).performClick();
        Learn.until(() -> "Tutorial successfully unlocked".equals(Learn.toast()));
        assertEquals("Tutorial successfully unlocked", Learn.toast());
        assertTrue(contains(Learn.player1().getAsJsonArray("unlockedTutorials"), 3));
        assertEquals(400, Learn.player1().get("coins").getAsInt());
        // After the unlock the "mine" page reloads and now lists the tutorial.
        Learn.until(() -> Learn.textView(tab(1), "Skill moves") != null);
        assertTrue("My tutorials reloaded", Learn.textView(tab(1), "Skill moves") != null);

        tapTutorial(tab(0), "Skill moves");
        Intent play = nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the tutorial as a serializable "tutorial" extra; "Skill moves" is id 3.
        assertEquals(3, ((Tutorial) play.getSerializableExtra("tutorial")).getId());
        // The backend counts the view when the play starts, which brings tutorial 3's count to 61.
        Learn.until(() -> Learn.server.store().find("tutorials", 3).get("viewCount").getAsInt() == 61);
        assertEquals(61, Learn.server.store().find("tutorials", 3).get("viewCount").getAsInt());
    }

    @Test
    public void tapsRouteByLockAndAvailability() {
        open();
        // upcoming: ignored
        Learn.shows(a, "Goalkeeping");
        tapTutorial(tab(2), "Goalkeeping");
        assertNull(Learn.dialog());
        // No dialog and no started activity: a tap on an upcoming tutorial does nothing.
        assertNull(nextStarted());
        // free: plays at once
        tapTutorial(tab(0), "Basic passing");
        assertNull(Learn.dialog());
        assertEquals(PlayVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // locked, too dear: the unlock is refused and nothing is charged
        tapTutorial(tab(0), "Pro free kicks");
        // At 1000 coins the unlock costs more than player1's 500.
        assertTrue(Screen.text(a).contains("1000 TO UNLOCK"));
        Learn.dialog().findViewById(R.id.unlock_in_unlock_tutorial_dialog).performClick();
        Learn.until(() -> "Can not unlock tutorial".equals(Learn.toast()));
        assertEquals("Can not unlock tutorial", Learn.toast());
        // After the refusal the popup closes, no coins are charged, and nothing is started.
        assertNull(Learn.dialog());
        assertEquals(500, Learn.player1().get("coins").getAsInt());
        assertNull(nextStarted());
    }

    @Test
    public void searchRefreshAndPaging() throws Exception {
        a = Learn.main();
        // Adds 12 free tutorials in category 1, each with its own creation day, so a search for
        // "drill" matches 12 of them over two pages.
        for (int i = 1; i <= 12; i++)
            Learn.server.store().add("tutorials", Store.o("title", "Drill " + i, "description", "Practice.", "chargeCoin", 0,
                    "thumbnail", "x", "videoFormat", 1, "videoUrl", "https://youtu.be/drill" + i, "tutorialCategoryId", 1,
                    "createDate", "2020-01-" + (10 + i) + "T10:00:00Z"));
        Learn.tap(a, R.id.btnTutorial);
        Learn.shows(a, "Skill moves");
        RecyclerView list = tab(0).findViewById(R.id.recyclerTut);
        // search (the IME action), then page on: the second page keeps the keyword (the server sends 10 a page)
        EditText search = tab(0).findViewById(R.id.edt_search);
        search.setText("drill");
        // This triggers the search the same way the keyboard's search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Learn.until(() -> Learn.textView(tab(0), "Drill 12") != null);
        assertNull(Learn.textView(tab(0), "Skill moves"));
        // With 10 a page, the last 2 drills come only after scrolling to the end.
        scrollToEnd(list, 12);
        assertEquals(12, list.getAdapter().getItemCount());
        // pull to refresh: the box is emptied and the first page of the whole list comes back
        SwipeRefreshLayout refresh = tab(0).findViewById(R.id.refresh_list_tutorial);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read reflectively and called as the pull gesture would.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        Learn.until(() -> Learn.textView(tab(0), "Skill moves") != null);
        assertEquals("", search.getText().toString());
        assertFalse(refresh.isRefreshing());
        // After the refresh only the first page of 10 is loaded.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void tutorialsOpenAgainAfterTheScreenIsRecreated() {
        // Learn.main seeds the server and signs in; its activity is not used, and a second one is
        // built with a controller so it can be recreated.
        Learn.main();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        Learn.tap(a, R.id.btnTutorial);
        Learn.shows(a, "Goalkeeping");
        a = c.recreate().get(); // a rotation: the system rebuilds the tabs it kept
        // Gives the recreated activity 1.5 s of looper time to settle before the tab is tapped
        // again.
        Learn.until(() -> false, 1500);
        Learn.tap(a, R.id.btnTutorial);
        // && stops early, so tab(2) is only read once the tab fragment is shown.
        Learn.until(() -> Learn.shown(a, TutorialFragment.class) != null && Learn.textView(tab(2), "Goalkeeping") != null);
        assertNull("upcoming shows only what is to come", Learn.textView(tab(2), "Basic passing"));
    }

    /**
     * Scrolls to the last item to trigger the next page, at most 3 times, and stops as soon as the
     * count equals expected; each round waits up to 1.5 s. It returns without failing on timeout,
     * so callers assert the count themselves.
     */
    static void scrollToEnd(RecyclerView list, int expected) {
        for (int i = 0; i < 3 && list.getAdapter().getItemCount() != expected; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Learn.until(() -> list.getAdapter().getItemCount() == expected, 1500);
        }
    }

    /** Taps a tutorial's picture (where the play button is). */
    static void tapTutorial(View list, String title) {
        View v = Learn.textView(list, title);
        assertTrue("no tutorial " + title, v != null);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.findViewById(R.id.wrapper_video).performClick();
        Learn.step();
    }

    /**
     * A linear search that compares each element as an int; a null array throws.
     */
    static boolean contains(JsonArray array, int value) {
        for (int i = 0; i < array.size(); i++) if (array.get(i).getAsInt() == value) return true;
        return false;
    }
}
