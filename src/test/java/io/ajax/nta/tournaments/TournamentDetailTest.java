/*
 * Covers the tournament details screen for player1, user 11. It tests joining and leaving, and how
 * the main button and texts follow a tournament's state and dates. It also tests joining without a
 * console through the chooser, and the reminder, participant search, invite, share and report
 * actions. Tests change tournaments in the backend store through tournament() and read joins back
 * with joinOf(). detail() pushes a details screen for an id and waits for the expected text.
 * readRules() steps through the rules pager, whose last step sends the join.
 */
package io.ajax.nta.tournaments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import org.robolectric.shadows.ShadowDialog;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.InviteFriend.InviteFriendActivity;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.ChooseConsoleTourFragment;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.RulesTournamentFragment;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.adapter.RulesAdapter;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.ChatFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsFragment;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.tournaments.Tours.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3 and 4: tournament details, its main button by state and its actions; console, rules and join. */
@RunWith(RobolectricTestRunner.class)
public class TournamentDetailTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
    }

    @Test
    public void joinThenUnsubscribeAndKeepFollowingTheTree() {
        MainActivity a = tab();
        clickRow(a, "Ajax Spring Cup");
        DetailFragment d = frag(a, DetailFragment.class);
        awaitIn(d, "JOIN");
        click(a, "JOIN");
        // Three pager steps reach the join, with user 11's gamer account in place.
        readRules(a, 3);
        // The join appears in the store under tournament 1 for user 11.
        assertTrue(StandIns.waitFor(() -> joinOf(1, 11) != null, 5000));
        dialog(R.id.close_happy_dialog); // thank-you dialog, back to the details
        awaitIn(d, "UNSUBSCRIBE");
        // The same button now unsubscribes after a confirmation.
        clickId(d.getView(), R.id.button);
        accept();
        assertTrue(StandIns.waitFor(() -> joinOf(1, 11) == null, 5000));
        awaitIn(d, "JOIN");
        // registration closes on the backend: the tree's state tick still reloads the screen
        tournament(1).addProperty("regDateTimeClose", "2020-01-01T00:00:00Z");
        // A write to the state node triggers the reload; the reloaded data has registration
        // closed, so the button is hidden.
        server.store().db.set("tournaments/1/state", 99);
        assertTrue(StandIns.waitFor(() -> d.getView().findViewById(R.id.button).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void mainButtonFollowsTheTournamentState() {
        // Dates are written as UTC ISO text, the same form the store's other dates use.
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        MainActivity a = main(new Intent());
        // 1 802 000 ms is 30 minutes and 2 seconds ahead of now.
        tournament(2).addProperty("startDateTime", iso.format(System.currentTimeMillis() + 1802_000)); // 30 min to go
        DetailFragment d = detail(a, 2, "CHECK IN");
        clickId(d.getView(), R.id.button);
        // Checking in sets checkedIn on user 11's join in tournament 2.
        assertTrue(StandIns.waitFor(() -> joinOf(2, 11).get("checkedIn").getAsBoolean(), 5000));
        awaitIn(d, "You have already checked in");
        dialog(R.id.close_happy_dialog);
        StandIns.settle(1000);
        tournament(2).addProperty("name", "Renamed Cup"); // shown after the reload at the countdown's 00:29:50 mark
        // The countdown runs on the test clock, so it is advanced a second at a time, up to 25
        // seconds, until the new name shows.
        for (int s = 0; s < 25 && find(d.getView(), "Renamed Cup") == null; s++) later(1000);
        awaitIn(d, "Renamed Cup");

        d = detail(a, 3, "GO TO YOUR MATCH");
        clickId(d.getView(), R.id.button);
        // GO TO YOUR MATCH starts the live tournament screen; nextStarted is polled until that
        // intent appears.
        assertTrue(StandIns.waitFor(() -> { Intent i = nextStarted(); return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(LiveTournamentActivity.class.getName()); }, 5000));

        d = detail(a, 4, "RESULTS");
        clickId(d.getView(), R.id.button);
        // RESULTS opens the brackets, which show a Final.
        awaitIn(frag(a, TournamentBracketsFragment.class), "Final");

        d = detail(a, 5, "Ajax Summer Cup"); // registration not open yet: no button, a reminder
        assertEquals(View.GONE, d.getView().findViewById(R.id.button).getVisibility());
        assertEquals(View.VISIBLE, d.getView().findViewById(R.id.reminder).getVisibility());

        tournament(1).addProperty("participantNumber", 2); // two joined already: full
        d = detail(a, 1, "The tournament is full");
        assertEquals(View.GONE, d.getView().findViewById(R.id.button).getVisibility());
    }

    @Test
    public void joinWithoutConsoleGoesThroughTheChooser() {
        // An empty gameAccounts array leaves user 11 with no console account, so JOIN goes to the
        // console chooser.
        server.store().account(11).add("gameAccounts", new JsonArray());
        MainActivity a = tab();
        clickRow(a, "Ajax Spring Cup");
        awaitIn(frag(a, DetailFragment.class), "JOIN");
        click(a, "JOIN");
        ChooseConsoleTourFragment c = frag(a, ChooseConsoleTourFragment.class);
        assertNotNull(c);
        View v = c.getView();
        // Xbox is refused because the tournament is played on another console; PlayStation passes
        // but still needs a gamer tag.
        clickId(v, R.id.btnXbox);
        clickId(v, R.id.btnNext);
        assertEquals("Choose the console this tournament is played on", toast());
        clickId(v, R.id.btnPlaystation);
        clickId(v, R.id.btnNext);
        assertEquals("Please enter your gamer tag", toast());
        ((CombineViewEditText) v.findViewById(R.id.selectAccount)).setText("Jan_PS");
        clickId(v, R.id.btnNext);
        // The tag is saved to the account before the rules come up.
        assertTrue(StandIns.waitFor(() -> server.store().account(11).toString().contains("Jan_PS"), 5000));

        tournament(1).addProperty("participantNumber", 2); // full now: the join fails
        // Running the rules with the tournament full gets the join refused with a toast, and the
        // loading dialog must be closed afterwards.
        readRules(a, 3);
        assertTrue(StandIns.waitFor(() -> "Tournament is full".equals(toast()), 5000));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // the loading dialog is gone
        tournament(1).addProperty("participantNumber", 16);
        // One step is enough now, because the pager stayed on the step that sends the join.
        readRules(a, 1);
        assertTrue(StandIns.waitFor(() -> joinOf(1, 11) != null, 5000));
        // The join records console 1 for the PlayStation choice.
        assertEquals(1, joinOf(1, 11).get("console").getAsInt());
    }

    @Test
    public void reminderParticipantsInviteShareAndReport() {
        MainActivity a = tab();
        clickRow(a, "Ajax Spring Cup");
        DetailFragment d = frag(a, DetailFragment.class);
        awaitIn(d, "JOIN");
        View v = d.getView();
        clickId(v, R.id.reminder);
        accept();
        // The reminder toggles: the first confirm adds user 11 to the tournament's interested list
        // and the second removes the user.
        assertTrue(StandIns.waitFor(() -> String.valueOf(tournament(1).get("interested")).contains("11"), 5000));
        clickId(v, R.id.reminder);
        accept();
        assertTrue(StandIns.waitFor(() -> !String.valueOf(tournament(1).get("interested")).contains("11"), 5000));

        // Opens the participant list with its search box.
        clickId(v, R.id.seek_bar_clicked_view);
        EditText search = v.findViewById(R.id.search_edit_text);
        // STRIK matches one of the two participants.
        search.setText("STRIK");
        clickId(v, R.id.search_button);
        assertEquals(1, rows(v, R.id.participants_recycler_view));
        search.setText("zzz");
        clickId(v, R.id.search_button);
        assertEquals(View.VISIBLE, v.findViewById(R.id.no_result_found).getVisibility());
        // A single space applies no filter and brings both participants back.
        search.setText(" ");
        clickId(v, R.id.search_button);
        assertEquals(2, rows(v, R.id.participants_recycler_view));
        clickRow(v, "Striker");
        assertNotNull(frag(a, StatsFragment.class));
        // Pops the stats screen off the details' child stack, so the clicks below reach the
        // details again.
        d.getChildFragmentManager().popBackStackImmediate();

        clickId(v, R.id.invite_text);
        Intent invite = nextStarted();
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());
        // The invite screen receives the tournament id as an extra.
        assertEquals(1, invite.getIntExtra("tournamentId", 0));
        StandIns.picasso();
        clickId(v, R.id.invite_friends_button);
        Intent[] share = new Intent[1];
        assertTrue(StandIns.waitFor(() -> { // Picasso batches its replies on the (test) clock
            later(250);
            return (share[0] = nextStarted()) != null && Intent.ACTION_CHOOSER.equals(share[0].getAction());
        }, 8000));
        // The chooser wraps the send intent; its text ends with the tournament link and it carries
        // the image as a stream.
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("tournamentId=1"));
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));

        clickId(v, R.id.reportContainer);
        accept();
        // Report asks for confirmation and then opens the chat.
        assertNotNull(frag(a, ChatFragment.class));
    }

    private DetailFragment detail(MainActivity a, int id, String shows) {
        // A new details fragment is pushed onto the main placeholder with a tag per id, so each
        // call shows a fresh screen.
        DetailFragment d = DetailFragment.Companion.newInstance(id, false);
        a.replaceFragmentAddBackStackAnimation2(d, R.id.mainPlaceholder, "D" + id);
        awaitIn(d, shows);
        return d;
    }

    /** Steps through the rule pages (intro, confirm each rule, continue); the last step joins. */
    private static void readRules(MainActivity a, int steps) {
        RulesTournamentFragment rules = frag(a, RulesTournamentFragment.class);
        ViewPager pager = rules.getView().findViewById(R.id.view_pager);
        for (int k = 0; k < steps; k++) {
            // The current page is fetched from the adapter by position.
            Fragment page = ((RulesAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            View v = page.getView();
            // The intro page has a read button and no check box; clicking it uses up one step.
            if (v.findViewById(R.id.read_button) != null) {
                clickId(v, R.id.read_button);
                continue;
            }
            CheckBox box = v.findViewById(R.id.checkBox);
            // A visible box on a rule page is ticked before continue; when it is hidden, continue
            // is pressed alone.
            if (box.getVisibility() == View.VISIBLE) box.setChecked(true);
            clickId(v, R.id.continue_button);
        }
    }

    private JsonObject tournament(int id) {
        return server.store().find("tournaments", id);
    }

    private JsonObject joinOf(int tournamentId, int userId) {
        // Scans the tournament's joins and returns null when the user has none, which the
        // unsubscribe check waits for.
        for (JsonElement j : tournament(tournamentId).getAsJsonArray("joins"))
            if (j.getAsJsonObject().get("userExtraId").getAsInt() == userId) return j.getAsJsonObject();
        return null;
    }
}
