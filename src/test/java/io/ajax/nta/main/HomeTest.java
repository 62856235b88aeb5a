/*
 * Exercises the home dashboard of the main screen against the backend returned by StandIns.start,
 * whose store the tests edit directly to set up each case. Each test signs a player in, starts the
 * main screen, switches to the tournament tab and reaches the first row before doing anything
 * else. Store changes made after that reach the screen through bump, which ticks
 * home_update/updateCounter, syncs, and waits for a caller-given sign that Home reloaded. Cards
 * and tournaments are found by tournament id in the adapter's current data rather than by
 * position, so lookups follow the list across reloads.
 */
package io.ajax.nta.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TournamentHomeAdapter;
import io.ajax.nta.adapter.TutorialAdapter;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsDetailActivity;
import io.ajax.nta.modules.Main.Home.HomeContract;
import io.ajax.nta.modules.Main.Home.HomeFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.ChooseConsoleTourFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.utils.CustomInfoDialog;
import stubs.backend.BackendServer;
import stubs.backend.Store;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.main.Shell.item;
import static io.ajax.nta.main.Shell.shows;
import static io.ajax.nta.main.Shell.started;
import static io.ajax.nta.main.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the home dashboard, its reload, banners, tournament cards, tutorials, my match, the reminder. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Tests reach its store to add data and to read what the app wrote back.
     */
    private BackendServer server;
    /**
     * Set by home, and replaced when a test calls home again for another player.
     */
    private MainActivity a;

    @After
    public void tearDown() {
        Shell.close();
    }

    @Before
    public void setUp() {
        server = StandIns.start();
    }

    private void home(String email) {
        // Signing in comes before Shell.start so the main screen starts as this player.
        StandIns.signInAs(email);
        a = Shell.start(null);
        a.findViewById(R.id.btn_tab_tournament).performClick();
        // The returned row is discarded; the call only serves to reach row 0 of the list before
        // the test continues.
        item(list(), 0);
    }

    /** Clicks, then waits for a new screen of this class over Home (the one shown before stays below it). */
    private void opens(View clicked, Class<?> type) {
        // Taken before the click because the wait needs a fragment other than this one, not just
        // any fragment of the class.
        android.support.v4.app.Fragment before = Shell.shown(a);
        clicked.performClick();
        waitFor(() -> Shell.shown(a) != before && type.isInstance(Shell.shown(a)), a, type.getSimpleName());
    }

    /** Something changed on the backend: the home update counter ticks and Home reloads. */
    private void bump(java.util.function.BooleanSupplier reloaded) {
        // Null when the counter was never set, which then becomes 1; otherwise it goes up by one,
        // so 4 becomes 5.
        JsonElement c = server.store().db.get("home_update/updateCounter");
        server.store().db.set("home_update/updateCounter", c == null ? 1 : c.getAsLong() + 1);
        // Pushes the new counter to the app's listeners before the wait starts.
        FirebaseDatabase.syncNow();
        waitFor(reloaded, a, "home reloaded");
    }

    private RecyclerView list() {
        return a.findViewById(R.id.recyclerHome);
    }

    private TournamentHomeAdapter cards() {
        // The cast fails while the tutorial tab is shown, since the list then holds a
        // TutorialAdapter.
        return (TournamentHomeAdapter) list().getAdapter();
    }

    private View card(int tournamentId) {
        List<Tournament> data = cards().getData();
        // Finds the index in the adapter data and returns the row at that same position; throws an
        // AssertionError rather than returning null when the id is missing.
        for (int i = 0; i < data.size(); i++) if (data.get(i).getId() == tournamentId) return item(list(), i);
        throw new AssertionError("no card " + tournamentId);
    }

    private Tournament tournament(int id) {
        for (Tournament t : cards().getData()) if (t.getId() == id) return t;
        // Null when no card has this id, which the wait in tournamentCardsOpenDetailsOrJoin
        // tolerates until the reload lands.
        return null;
    }

    private JsonObject stored(int tournamentId) {
        return server.store().find("tournaments", tournamentId);
    }

    @Test
    public void dashboardShowsHomeDataAndReloadsWhenTheCounterTicks() {
        home("player1@example.com");
        String screen = Screen.text(a);
        assertTrue(screen, screen.contains("Ajax Check-in Cup") && screen.contains("Tournaments") && screen.contains("Tutorials"));
        TextView badge = a.findViewById(R.id.inbox_count);
        // The badge text has a space on each side of the count.
        assertEquals(" 1 ", badge.getText().toString());

        a.findViewById(R.id.btn_tab_tutorial).performClick();
        // The tutorial tab swaps the list's adapter; switching back restores the tournament cards
        // the rest of the test reads.
        assertTrue(list().getAdapter() instanceof TutorialAdapter);
        a.findViewById(R.id.btn_tab_tournament).performClick();

        JsonObject player = server.store().accountByEmail("player1@example.com");
        // A new unread inbox entry in the store; the badge shows it only after the reload that
        // bump triggers.
        player.getAsJsonArray("inbox").add(Store.o("id", 99, "title", "Hello", "content", "Hi", "type", 1, "read", false));
        bump(() -> " 2 ".equals(badge.getText().toString()));
    }

    @Test
    public void bannersOpenNewsTutorialsAndTournaments() {
        // Added before Home opens, so the first load already shows a news banner.
        server.store().data.add("notice", Store.o("type", "NEWS", "id", 1));
        home("player1@example.com");
        View banner = a.findViewById(R.id.view_last_tour_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The news id arrives as a long, hence the comparison with 1L.
        assertEquals(1L, started(NewsDetailActivity.class).getLongExtra("NEWS_ID", -1));

        server.store().data.add("notice", Store.o("type", "TUTORIAL", "id", 2));
        // Each later notice is added to the same list; the reload is recognised by the banner text
        // changing, after which the same banner view opens the new target.
        bump(() -> Screen.text(a).contains(a.getString(R.string.banner_tutorial)));
        banner.performClick();
        // The tutorial travels as a serialized object under "tutorial", not as a bare id.
        assertEquals(2, ((Tutorial) started(PlayVideoActivity.class).getSerializableExtra("tutorial")).getId());

        server.store().data.add("notice", Store.o("type", "TOURNAMENT", "id", 1));
        bump(() -> Screen.text(a).contains(a.getString(R.string.banner_tournament)));
        banner.performClick();
        shows(a, DetailFragment.class);
    }

    @Test
    public void tournamentCardsOpenDetailsOrJoin() {
        home("player1@example.com");
        // The lower part of card 2 and the join button of card 1 both lead to the detail screen.
        opens(card(2).findViewById(R.id.bottom_card), DetailFragment.class);
        opens(card(1).findViewById(R.id.btnJoinNow), DetailFragment.class);

        // no game account for the console: the console chooser
        stored(5).addProperty("regDateTimeOpen", "2020-01-01T00:00:00Z");
        // full: a toast instead
        stored(1).addProperty("participantNumber", 2);
        // Both store edits above reach the screen in this one reload, recognised by tournament 1
        // now showing the new participant number.
        bump(() -> tournament(1) != null && tournament(1).getParticipantNumber() == 2);
        card(1).findViewById(R.id.btnJoinNow).performClick();
        // The join is refused with a toast and no new screen opens.
        assertTrue(Shell.toasted(a.getString(R.string.sorry_no_more_slots)));
        opens(card(5).findViewById(R.id.btnJoinNow), ChooseConsoleTourFragment.class);

        // a game account for the console, but another console is current: the invalid-console popup
        home("player2@example.com");
        // The same card, clicked by the second player after home starts the screen again for that
        // account.
        card(5).findViewById(R.id.btnJoinNow).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The popup must be a CustomInfoDialog and still showing.
        assertTrue(d instanceof CustomInfoDialog && d.isShowing());
        assertTrue(Screen.text(a), Screen.text(a).contains(a.getString(R.string.invalid_console_pop_up_title)));
    }

    @Test
    public void tutorialsPlayWhenUnlockedAndUnlockWithCoins() {
        home("player1@example.com");
        a.findViewById(R.id.btn_tab_tutorial).performClick();
        TutorialAdapter tutorials = (TutorialAdapter) list().getAdapter();
        // Both start at -1; free keeps the first unlocked tutorial's index only, and locked is the
        // index of the tutorial with id 3.
        int free = -1, locked = -1;
        for (int i = 0; i < tutorials.getData().size(); i++) {
            Tutorial t = (Tutorial) tutorials.getData().get(i);
            if (t.getUnlock() && free < 0) free = i;
            if (t.getId() == 3) locked = i;
        }
        item(list(), free).findViewById(R.id.wrapper_video).performClick();
        // The started video is the tutorial that was clicked.
        assertEquals(((Tutorial) tutorials.getData().get(free)).getId(),
                ((Tutorial) started(PlayVideoActivity.class).getSerializableExtra("tutorial")).getId());

        item(list(), locked).findViewById(R.id.wrapper_video).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Confirms the unlock; the result is then checked both in the store and in the adapter's
        // item.
        d.findViewById(R.id.btnOk).performClick();
        JsonObject player = server.store().accountByEmail("player1@example.com");
        // Polled because the coin spend reaches the store asynchronously.
        waitFor(() -> player.get("coins").getAsInt() == 400, a, "coins spent");
        Tutorial t = (Tutorial) tutorials.getData().get(locked);
        // The same Tutorial object in the adapter data is expected to flip to unlocked in place.
        waitFor(t::getUnlock, a, "unlocked");
        // Shell.find is given 300 and must come back empty: no video screen is started by the
        // unlock.
        assertNull("unlocking does not start the video", Shell.find(PlayVideoActivity.class, 300));
    }

    @Test
    public void goToMyMatchOpensTheLiveScreen() {
        home("player1@example.com");
        View button = a.findViewById(R.id.btn_open_flow_tour);
        // The button and the LIVE label must both be present before the click.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(Screen.text(a).contains("LIVE"));
        button.performClick();
        // Started for a result, so it is read from the for-result queue rather than the plain
        // started one.
        Intent live = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LiveTournamentActivity.class.getName(), live.getComponent().getClassName());
        // The click also stores the match id from Home data in LiveTournamentPreferences.
        assertEquals(a.getHomeData().getTourMatchDTO().getId(), LiveTournamentPreferences.getInstance().getTournamentMatchId());
    }

    @Test
    public void reminderToggleIsStoredOnTheBackend() throws Exception {
        // nothing on Home calls the presenter's reminder request (no control for it): called as its view would
        home("player1@example.com");
        HomeFragment fragment = (HomeFragment) Shell.shown(a);
        Field f = HomeFragment.class.getDeclaredField("mPresenter");
        f.setAccessible(true);
        // The presenter is read from the private field so its request runs just as the fragment
        // would run it.
        HomeContract.Presenter presenter = (HomeContract.Presenter) f.get(fragment);
        Tournament t = tournament(1);
        // The first call adds 11 to the tournament's notiMe list and the second call on the same
        // tournament removes it, so the request toggles.
        presenter.getPushNotification(t);
        waitFor(() -> Shell.toasted("Reminder has been added successfully"), a, "reminder added");
        // notiMe is matched as text, checking that "11" appears anywhere in the array.
        assertTrue(stored(1).getAsJsonArray("notiMe").toString().contains("11"));
        presenter.getPushNotification(t);
        waitFor(() -> Shell.toasted("Reminder has been canceled"), a, "reminder canceled");
        assertFalse(stored(1).getAsJsonArray("notiMe").toString().contains("11"));
    }
}
