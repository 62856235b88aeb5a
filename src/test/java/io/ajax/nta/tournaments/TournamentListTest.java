package io.ajax.nta.tournaments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.TournamentFragment;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.Filter.FilterTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsFragment;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.tournaments.Tours.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the tournament list (tabs, paging, refresh, routing by status) and its filter. */
@RunWith(RobolectricTestRunner.class)
public class TournamentListTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
    }

    @Test
    public void listPagesRefreshesAndRoutesByStatus() throws Exception {
        JsonArray ts = server.store().list("tournaments"); // 11 tournaments: two pages of 10
        // Adds four status 2 copies of tournament 4, with ids 100 to 103 and names Extra Cup 0 to
        // 3; deepCopy leaves the seed row itself unchanged, and the copies go into the store
        // before the screen loads.
        for (int k = 0; k < 4; k++) {
            JsonObject t = server.store().find("tournaments", 4).deepCopy();
            t.addProperty("id", 100 + k);
            t.addProperty("name", "Extra Cup " + k);
            t.add("startDateTime", server.store().find("tournaments", 5).get("startDateTime")); // listed after the Winter Cup
            t.addProperty("status", 2);
            ts.add(t);
        }
        // tab() has already waited for the first page, so the spinner check below runs after
        // loading.
        MainActivity a = tab();
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        // Page 1 is the all tab and page 2 is the mine tab; 10 rows on the all tab is one full
        // page.
        assertEquals(10, rows(page(a, 1), R.id.recyclerTour));
        assertEquals(3, rows(page(a, 2), R.id.recyclerTour)); // mine: 2, 3 and 6

        // status 0 opens the details
        clickRow(a, "Ajax Spring Cup");
        // top only looks at the activity's own fragment manager, so this passes only if the detail
        // screen is pushed there and not inside a tab.
        assertTrue(top(a) instanceof DetailFragment);
        await(a, "JOIN");
        a.onBackPressed();
        // Waiting for a list row confirms the tabs are back before the next row is tapped.
        await(a, "Ajax Live Cup");
        // status 2 opens the spectator hub
        clickRow(a, "Ajax Winter Cup");
        assertTrue(top(a) instanceof TournamentBracketsFragment);
        View hub = top(a).getView();
        // Back is pressed only after the hub hides its loading layout, so its load has ended.
        assertTrue(StandIns.waitFor(() -> hub.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 5000));
        a.onBackPressed();
        await(a, "Ajax Live Cup");
        // status 1 with the user's own match opens the live screen on that match
        clickRow(a, "Ajax Live Cup");
        // Takes the next activity started on the application, which should be the live screen.
        Intent live = nextStarted();
        assertEquals(LiveTournamentActivity.class.getName(), live.getComponent().getClassName());
        // The app stores the chosen match id in LiveTournamentPreferences; the test looks that
        // match up in the store and checks its tournament and player.
        JsonObject match = server.store().find("matches", LiveTournamentPreferences.getInstance().getTournamentMatchId());
        assertEquals(3, match.get("tournamentId").getAsInt());
        assertTrue(match.toString().contains("\"userExtraId\":11"));

        // scrolling to the end loads page 2; pulling to refresh loads page 1 again
        View all = page(a, 1); // the tabs were rebuilt on back
        // The rebuilt page needs at least one full page of rows before scrolling to its last one
        // makes sense.
        assertTrue(StandIns.waitFor(() -> rows(all, R.id.recyclerTour) >= 10, 5000));
        RecyclerView list = all.findViewById(R.id.recyclerTour);
        // scrollToPosition only records the request; the measure and layout at the list's current
        // size run the pass that actually moves to row 9, which should make the list ask for page
        // 2.
        list.scrollToPosition(9);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // 11 rows means page 2 was appended to the first 10.
        assertTrue(StandIns.waitFor(() -> rows(all, R.id.recyclerTour) == 11, 5000));
        pull(all.findViewById(R.id.refresh_list_tournament));
        // Dropping back to 10 shows that the refresh replaced the list with page 1 instead of
        // appending to it.
        assertTrue(StandIns.waitFor(() -> rows(all, R.id.recyclerTour) == 10, 5000));
    }

    @Test
    public void emptyOrFailedFirstPageEndsTheSpinner() {
        // Empties the store's tournament list in place, so the first page comes back with no rows.
        JsonArray ts = server.store().list("tournaments");
        while (ts.size() > 0) ts.remove(0);
        MainActivity a = main(new Intent());
        a.findViewById(R.id.btnCup).performClick();
        assertTrue(StandIns.waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 5000));

        MainActivity b = main(new Intent());
        // main() has already waited for the stored user id; stopping the server only now makes the
        // list request itself fail, and the longer wait gives that failure path time to run.
        server.stop();
        b.findViewById(R.id.btnCup).performClick();
        assertTrue(StandIns.waitFor(() -> b.findViewById(R.id.progress_bar).getVisibility() == View.GONE, 8000));
    }

    @Test
    public void filterByKeywordAndConsole() {
        MainActivity a = tab();
        // An empty keyword with Xbox One must show the Summer Cup, and neither the Spring Cup nor
        // the empty-result text.
        String shown = filter(a, "", "Xbox One", false);
        assertTrue(shown, shown.contains("Ajax Summer Cup"));
        assertFalse(shown, shown.contains("Ajax Spring Cup") || shown.contains("No tournaments found"));
        // The filter results screen has its own top bar; its left image returns to the tabs.
        Tours.clickId((View) a.findViewById(R.id.topbar), R.id.img_left); // back to the tabs
        await(a, "ALL TOURNAMENTS");
        // Clear resets the text and the console; "spring" then finds the PlayStation cup only
        shown = filter(a, "spring", "Xbox One", true);
        assertTrue(shown, shown.contains("Ajax Spring Cup"));
        assertFalse(shown, shown.contains("Ajax Summer Cup"));
        Tours.clickId((View) a.findViewById(R.id.topbar), R.id.img_left);
        await(a, "ALL TOURNAMENTS");
        // results shorter than a page, scrolled to their end: the empty next page keeps them
        filter(a, "cup", "Playstation 4", false);
        RecyclerView found = a.findViewById(R.id.recyclerTournament);
        int n = found.getAdapter().getItemCount();
        // The results must be scrollable before the jump, or the scroll below would test nothing.
        assertTrue(found.canScrollVertically(1));
        found.scrollBy(0, 100000);
        // Waits on a condition that never holds, which serves as a pause for any next-page request
        // to finish.
        StandIns.waitFor(() -> false, 300);
        // An unchanged count means the empty next page neither cleared nor added rows, and the
        // empty-result text stays hidden.
        assertEquals(n, found.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.textNoTournament).getVisibility());
        Tours.clickId((View) a.findViewById(R.id.topbar), R.id.img_left);
        await(a, "ALL TOURNAMENTS");
        // A keyword that matches no tournament must show the no-tournament text.
        shown = filter(a, "nothing like this", "Playstation 4", false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textNoTournament).getVisibility());
    }

    /** Opens the filter from the top bar, types, picks a console (then Clear and retype), applies. */
    private String filter(MainActivity a, String keyword, String console, boolean clearFirst) {
        // The right image of the main top bar opens the filter.
        Tours.clickId((View) a.findViewById(R.id.main_topbar), R.id.img_right);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        // Builds the filter activity from the exact intent the main screen started, so it receives
        // the same extras.
        FilterTournamentActivity f = Robolectric.buildActivity(FilterTournamentActivity.class, started.intent).setup().get();
        EditText search = f.findViewById(R.id.edt_search);
        search.setText(keyword);
        // Picks the console row by its visible text.
        clickRow(f, console);
        if (clearFirst) {
            search.setText("words");
            // The right title of the filter's top bar acts as Clear; after it the keyword is typed
            // again, but the console is not picked again.
            Tours.clickId((View) f.findViewById(R.id.topbar), R.id.title_right);
            assertEquals("", search.getText().toString());
            search.setText(keyword);
        }
        tap(f, R.id.btnSubmit);
        // Submitting must finish the filter before its result is handed back.
        assertTrue(f.isFinishing());
        // Delivers the filter's result intent to the main screen as RESULT_OK, under the request
        // that started it.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        // Waits until the results list exists and either has rows or the empty text is visible.
        StandIns.waitFor(() -> a.findViewById(R.id.recyclerTournament) != null
                && (rows(a.getWindow().getDecorView(), R.id.recyclerTournament) > 0
                || a.findViewById(R.id.textNoTournament).getVisibility() == View.VISIBLE), 5000);
        StandIns.waitFor(() -> false, 300);
        // Returns the whole screen text so callers can check which tournaments appear.
        return stubs.host.Screen.text(a);
    }

    private static void tap(Activity a, int id) {
        Tours.clickId(a.getWindow().getDecorView(), id);
    }

    /** The page of tab 1 (all) or 2 (mine). */
    private static View page(MainActivity a, int tab) {
        // Finds the child fragment of the tournament fragment whose "tab" argument matches and
        // returns its view, failing the test if no child matches.
        for (Fragment f : frag(a, TournamentFragment.class).getChildFragmentManager().getFragments())
            if (f.getArguments().getInt("tab") == tab) return f.getView();
        throw new AssertionError("no tab " + tab);
    }

    private static void pull(View swipe) throws Exception {
        // Reads the private refresh listener of SwipeRefreshLayout by reflection and calls
        // onRefresh on it, so the app's refresh handler runs without any swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }
}
