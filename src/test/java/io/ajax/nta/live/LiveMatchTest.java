/*
 * Plays player 1's side of a live tournament match through the app screens, while player 2 acts
 * over HTTP with Live.step and Live.score. It covers opening the match from the main screen, the
 * first-run slider and phone prompt, the pre-start countdown and stats, check-in through finish,
 * score entry, and the result and winner screens. Each test begins from a fresh Live.start and
 * user 11's undecided match in tournament 3. Several tests first push the backend to a later stage
 * with Live.playTo before opening the screen, so the screen must rebuild whatever stage it finds.
 * Time-gated steps use server.passTime for the backend clock and Live.advance for the main looper.
 */
package io.ajax.nta.live;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.live.chat.ChatActivity;
import io.ajax.nta.modules.Main.Tournament.live.result.WinnerOfMatchIsFragment;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.live.Live.P1;
import static io.ajax.nta.live.Live.P2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 to 5: open the live match, wait, check in, play, submit the score, see the result. */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchTest {
    /**
     * Player 1's current match id. The winner test later compares preferences against a fresh
     * lookup, because a win moves player 1 to another match.
     */
    private int match;

    @Before
    public void setUp() {
        Live.start();
        match = Live.matchOf(3, 11);
    }

    /**
     * On failure, the message is the full screen text, so a mismatch shows what was actually
     * rendered.
     */
    private void check(LiveTournamentActivity a, String... texts) {
        assertTrue(Screen.text(a), Live.shows(a, texts));
    }

    /** Job 1: "go to your match" on the main screen opens the live screen on that match, which follows the tree. */
    @Test
    public void opensMyMatchFromTheMainScreenAndFollowsTheTree() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // goToYourMatch may start other activities first, so the queue is drained until the live
        // screen's intent appears; null means it never started.
        main.goToYourMatch(match);
        Intent started = Live.nextStarted();
        while (started != null && !LiveTournamentActivity.class.getName().equals(started.getComponent().getClassName()))
            started = Live.nextStarted();
        assertNotNull(started);
        // The match id reaches the live screen through preferences.
        assertEquals(match, LiveTournamentPreferences.getInstance().getTournamentMatchId());
        LiveTournamentActivity a = Robolectric.buildActivity(LiveTournamentActivity.class, started).setup().get();
        check(a, "Ajax Live Cup", "Ajacied", "Striker", "Gamer tag: Striker_PS", "We are ready");
        // Both players check in over HTTP and the backend clock skips 120 seconds. The
        // already-open screen must pick up the new stage from the tree to show Start.
        Live.step(P1, "clickReadyForStart", match);
        Live.step(P2, "clickReadyForStart", match);
        Live.server.passTime(120_000); // the pause before the round ends
        check(a, "Start");
    }

    /** Job 1: the first visit shows the how-it-works slider first, and a user without a phone number is asked for one. */
    @Test
    public void firstRunSliderThenPhoneNumberPopup() {
        // Setting this to false makes the visit a first run with the slider; Live.start sets it to
        // true for the other tests.
        SharedPrefsUtil.getInstance().put("should_show_tour_of_the_app", false);
        LiveTournamentActivity a = Live.open(match);
        // While the phone prompt and slider are up, the bottom menu stays gone.
        StandIns.waitFor(() -> Live.dialogWith(R.id.phone_popup_number) != null, 5000);
        assertEquals(View.GONE, a.findViewById(R.id.bottom_menu).getVisibility());
        ((EditText) Live.dialogWith(R.id.phone_popup_number).findViewById(R.id.phone_popup_number)).setText("2025550123");
        // The stored phone number contains 12025550123, so saving adds a leading 1 to the ten
        // typed digits.
        Live.dialogClick(R.id.phone_popup_save);
        StandIns.waitFor(() -> String.valueOf(server().store().accountByEmail(P1).get("phoneNumber")).contains("12025550123"), 5000);

        // Jumps to the last slider page without animation, then advances the looper until the
        // fragment from getItem has a view.
        ViewPager pager = a.findViewById(R.id.view_pager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(last);
        assertTrue(StandIns.waitFor(() -> {
            Live.advance(20);
            return page.getView() != null;
        }, 3000));
        // The last page's next button closes the slider, shows the live match and brings the
        // bottom menu back.
        page.getView().findViewById(R.id.next).performClick();
        check(a, "Striker", "We are ready");
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_menu).getVisibility());
    }

    /** Job 2: before the start a countdown runs; an avatar opens the player's stats. */
    @Test
    public void countdownAndPlayerStats() {
        // Player 1 checks into tournament 2 and the tournament is started, after which matchOf can
        // find player 1's match there.
        Live.call(P1, "GET", "/api/tournament-joins/checkInTournament?tournamentId=2", null);
        server().startTournament(2);
        int m = Live.matchOf(2, 11);
        LiveTournamentActivity a = Live.open(m);
        // Only the leading digits of the countdown are checked, so seconds ticking during the wait
        // do not break the match.
        check(a, "Tournament starts in", "00:2");

        // Tapping the opponent's avatar puts a stats fragment in the live fragment's details
        // container and hides the menu; settle gives the transaction time to run.
        a.findViewById(R.id.img_playerB).performClick();
        StandIns.settle(300);
        Fragment details = Live.live(a).getChildFragmentManager().findFragmentById(R.id.details);
        assertTrue(details instanceof StatsFragment);
        assertEquals(View.GONE, a.findViewById(R.id.bottom_menu).getVisibility());
    }

    /** Jobs 2 and 3: both check in for the round and the popup shows the opponent; after the pause both start, one finishes and the other confirms: the score screen opens. */
    @Test
    public void twoPlayersCheckInSeeTheOpponentStartAndFinish() {
        LiveTournamentActivity a = Live.open(match);
        check(a, "We are ready");
        // Each action button here opens a confirm dialog whose accept button must be clicked.
        a.findViewById(R.id.btn_we_are_ready).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        // playerCount reaching 1 in the tree shows player 1's check-in landed before player 2
        // checks in.
        assertTrue(StandIns.waitFor(() -> "1".equals(Live.tree("tournaments/3/" + match + "/playerCount")), 5000));
        Live.step(P2, "clickReadyForStart", match);
        // The opponent popup appears once both players are checked in; it must show the opponent's
        // name, gamer tag and DE.
        assertTrue(StandIns.waitFor(() -> {
            com.google.firebase.database.FirebaseDatabase.syncNow();
            return Live.dialogWith(R.id.opponent_popup_yes) != null;
        }, 5000));
        String popup = Screen.text(a);
        assertTrue(popup, popup.contains("Striker") && popup.contains("Gamer tag: Striker_PS") && popup.contains("DE"));
        // The popup's yes button opens the chat with the opponent.
        Live.dialogClick(R.id.opponent_popup_yes);
        assertEquals(ChatActivity.class.getName(), Live.nextStarted().getComponent().getClassName());
        // The 120-second pause after check-in must pass on the backend clock before Start appears.
        Live.server.passTime(120_000); // the pause before the round ends
        check(a, "Start");
        a.findViewById(R.id.btn_start).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        // Start and finish each need both players: after player 1 acts alone the screen waits, and
        // player 2's HTTP step moves it on.
        check(a, "Wait for your opponent to start");
        Live.step(P2, "clickStartMatch", match);
        check(a, "Live", "Finish");
        a.findViewById(R.id.btn_finish).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        check(a, "Waiting for your opponent to confirm");
        Live.step(P2, "clickFinishMatch", match);
        check(a, "Submit", "Striker");
        // After both players finish, the tree's stage value is 4.0.0.
        assertEquals("4.0.0", Live.tree("tournaments/3/" + match + "/manageMatchStage"));
    }

    /** Job 4: at the score stage the player enters and confirms the score; when both agree, the result follows. */
    @Test
    public void submitScoreThenResult() {
        // The backend reaches the score stage before the screen opens, so the screen must restore
        // that stage from the current state.
        Live.playTo(match, "clickFinishMatch");
        LiveTournamentActivity a = Live.open(match);
        check(a, "Submit", "Striker");
        Live.enterScore(a, "2", "1");
        // Player 1's score is stored in the result node as playerAinputScoreA while the screen
        // waits for the other side.
        check(a, "2 - 1", "Waiting for your opponent to confirm");
        assertEquals("2", Live.tree("tournaments/3/" + match + "/result/playerAinputScoreA"));
        // Player 2 sends the same 2 - 1, so the scores agree and the winner view follows.
        Live.score(P2, match, 2, 1);
        check(a, "Submitted scores", "You won this match!", "WINNER");
    }

    /** Job 5: the winner screen shows the rewards from the tree and leads to the next round. */
    @Test
    public void winnerScreenWithRewardsLeadsToTheNextRound() {
        Live.playTo(match, "clickFinishMatch");
        // Both players report 3 - 0 before the screen opens, so it starts on the decided result.
        Live.score(P1, match, 3, 0);
        Live.score(P2, match, 3, 0);
        LiveTournamentActivity a = Live.open(match);
        check(a, "You won this match!");
        // The win view gives way to the rewards screen after a delay that 3100 ms of looper time
        // covers; the rewards show as 50 and 200.
        Live.advance(3100);
        check(a, "You won the match!", "50", "200");
        assertTrue(Live.current(a) instanceof WinnerOfMatchIsFragment);
        // Next round moves player 1 to the final against Keeper, and preferences now hold the new
        // undecided match id.
        a.findViewById(R.id.next_round).performClick();
        check(a, "Final", "Keeper", "We are ready");
        assertEquals(Live.matchOf(3, 11), LiveTournamentPreferences.getInstance().getTournamentMatchId());
    }

    /**
     * Returns the server that Live.start stored in the shared static field.
     */
    private static stubs.backend.BackendServer server() {
        return Live.server;
    }
}
