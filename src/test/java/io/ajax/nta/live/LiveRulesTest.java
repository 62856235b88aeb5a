package io.ajax.nta.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.ajax.nta.R;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.live.chat.ChatActivity;
import io.ajax.nta.modules.Main.Tournament.live.result.LoserIsFragment;
import io.ajax.nta.modules.Main.Tournament.live.result.WinnerOfTournamentIsFragment;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.live.Live.P1;
import static io.ajax.nta.live.Live.P2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the live match rests on: stage views and menus, finish, give up, bye, score checks, routing. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    private int match;

    @Before
    public void setUp() {
        Live.start();
        match = Live.matchOf(3, 11);
    }

    private static void check(Activity a, String... texts) {
        assertTrue(Screen.text(a), Live.shows(a, texts));
    }

    /**
     * Advances the looper 600 ms so the menu settles, then checks that each shown id is visible
     * and each hidden id is not (gone or invisible both pass). The resource entry name labels any
     * failure.
     */
    private static void visible(Activity a, int[] shown, int[] hidden) {
        Live.advance(600);
        for (int id : shown) assertEquals(a.getResources().getResourceEntryName(id), View.VISIBLE, a.findViewById(id).getVisibility());
        for (int id : hidden) assertTrue(a.getResources().getResourceEntryName(id), a.findViewById(id).getVisibility() != View.VISIBLE);
    }

    @Test
    public void eachStageShowsItsButtonsAndMenu() {
        LiveTournamentActivity a = Live.open(match);
        check(a, "We are ready");
        // In the ready stage, check-in, home, info and chat are shown, while start, finish and
        // report are not.
        visible(a, new int[]{R.id.btn_we_are_ready, R.id.btnHome, R.id.btnInfo, R.id.btnChat}, new int[]{R.id.btn_start, R.id.btn_finish, R.id.btnReport});
        // Each playTo call replays the steps from ready onward, so the later call sends ready
        // again and skips another 120 seconds before start.
        Live.playTo(match, "clickReadyForStart");
        check(a, "Start");
        visible(a, new int[]{R.id.btn_start, R.id.btnReport, R.id.btnBrackets}, new int[]{R.id.btn_we_are_ready, R.id.btn_finish, R.id.btnInfo});
        Live.playTo(match, "clickStartMatch");
        check(a, "Finish", "Live");
        visible(a, new int[]{R.id.btn_finish, R.id.btnHome, R.id.btnReport}, new int[]{R.id.btnInfo});
        // During play, home does not leave: it warns that exiting loses the game and starts no
        // activity.
        a.findViewById(R.id.btnHome).performClick();
        check(a, "If you exit now, you will lose this game");
        assertNull(Live.nextStarted());
        // Both players finish over HTTP. At the score stage, report and chat remain while home,
        // brackets and info are hidden.
        Live.step(P1, "clickFinishMatch", match);
        Live.step(P2, "clickFinishMatch", match);
        check(a, "Submit", "Striker");
        visible(a, new int[]{R.id.btnReport, R.id.btnChat}, new int[]{R.id.btnHome, R.id.btnBrackets, R.id.btnInfo});
    }

    @Test
    public void opponentFinishingFirstAsksToConfirmOrChat() {
        Live.playTo(match, "clickStartMatch");
        // Only player 2 finishes, so the screen opens on a prompt to finish or be disqualified;
        // its deny button opens the chat instead.
        Live.step(P2, "clickFinishMatch", match);
        LiveTournamentActivity a = Live.open(match);
        check(a, "Your opponent pressed Finish", "or you will be disqualified");
        Live.dialogClick(R.id.deny_button_in_accept_dialog);
        assertEquals(ChatActivity.class.getName(), Live.nextStarted().getComponent().getClassName());
        // Player 1's own finish completes the pair and reaches the score stage.
        a.findViewById(R.id.btn_finish).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        check(a, "Submit", "Striker");
    }

    @Test
    public void givingUpLosesWithAYellowCard() {
        Live.playTo(match, "clickStartMatch");
        LiveTournamentActivity a = Live.open(match);
        check(a, "Finish");
        ((TopbarCustom) Live.live(a).getView().findViewById(R.id.topbar)).getImgRight().performClick();
        // During play the topbar's right icon gives up, and accepting makes player 2 (id 12) the
        // winner in the tree.
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        check(a, "WINNER", "Striker");
        assertEquals("12", Live.tree("tournaments/3/" + match + "/result/winnerId"));
        // After the 3100 ms result delay, plus a settle and a further advance for the fragment
        // switch, the loser screen shows 10, 50 and the yellow card for giving up.
        Live.advance(3100);
        StandIns.settle(300);
        Live.advance(400);
        check(a, "10", "50", "You got a yellow card for giving up the tournament");
        assertTrue(Live.current(a) instanceof LoserIsFragment);
    }

    @Test
    public void byeLeadsToTheNextMatch() {
        // In tournament 6, player 1's match has no opponent.
        int bye = Live.matchOf(6, 11);
        LiveTournamentActivity a = Live.open(bye);
        check(a, "Your opponent is a BYE");
        // After the bye dialog closes, the click-here button moves on. The test waits until
        // preferences hold a different id, then checks it is player 1's current undecided match.
        Live.dialogClick(R.id.next_round);
        a.findViewById(R.id.btn_click_here).performClick();
        StandIns.waitFor(() -> LiveTournamentPreferences.getInstance().getTournamentMatchId() != bye, 5000);
        assertEquals(Live.matchOf(6, 11), LiveTournamentPreferences.getInstance().getTournamentMatchId());
        check(a, "Please wait for the next round");
    }

    @Test
    public void scoresAreCheckedBeforeTheyAreSent() {
        Live.playTo(match, "clickFinishMatch");
        LiveTournamentActivity a = Live.open(match);
        check(a, "Submit", "Striker");
        EditText scoreA = a.findViewById(R.id.edt_scoreA);
        scoreA.setText("3");
        // Typing 51 is refused with a range toast and the field goes back to 3, so the check runs
        // on each text change.
        scoreA.setText("51");
        assertEquals("A score must be between 0 and 50", Live.toast());
        assertEquals("3", scoreA.getText().toString());
        // With score B empty, submit only prompts for the score.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the score", Live.toast());
        // enterScore also clicks the confirm dialog's accept, so equal scores are refused after
        // confirmation.
        Live.enterScore(a, "1", "1");
        assertEquals("Scores cannot be equal: a match needs a winner", Live.toast());
        // An eleven-digit value, beyond int range, gives the same range toast and the field keeps
        // 1.
        scoreA.setText("99999999999");
        assertEquals("A score must be between 0 and 50", Live.toast());
        assertEquals("1", scoreA.getText().toString());
        StandIns.settle(500);
        // After half a second the result node is still absent, so none of the refused entries was
        // sent.
        assertNull(Live.tree("tournaments/3/" + match + "/result"));
    }

    @Test
    public void conflictingScoresAskForAPhotoOfTheResult() throws Exception {
        Live.playTo(match, "clickFinishMatch");
        // Player 1 reports 2 - 1 and player 2 reports 1 - 2, so the screen shows both and asks for
        // a photo.
        Live.score(P1, match, 2, 1);
        Live.score(P2, match, 1, 2);
        LiveTournamentActivity a = Live.open(match);
        check(a, "The results do not match", "2 - 1", "1 - 2", "Take photo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions must be granted before this click, which starts the camera; the uploaded
        // photo's URL lands in the tree as playerAinputPhoto.
        a.findViewById(R.id.btn_next_round).performClick();
        Live.takePhoto(a);
        check(a, "A moderator will check the result");
        assertTrue(Live.tree("tournaments/3/" + match + "/result/playerAinputPhoto").contains("/uploads/"));
    }

    @Test
    public void loserAndChampionAreRoutedToTheirScreens() {
        Live.playTo(match, "clickFinishMatch");
        // Both players report 0 - 3, making player 1 the loser, whom the result delay routes to
        // the loser fragment showing 10 and 50.
        Live.score(P1, match, 0, 3);
        Live.score(P2, match, 0, 3);
        LiveTournamentActivity a = Live.open(match);
        check(a, "Striker", "WINNER");
        Live.advance(3100);
        check(a, "10", "50");
        assertTrue(Live.current(a) instanceof LoserIsFragment);
        a.finish();

        Live.start();
        Live.playTo(match, "clickFinishMatch");
        Live.score(P1, match, 3, 0);
        Live.score(P2, match, 3, 0);
        // After the 3 - 0 win, player 1's undecided match in tournament 3 is the final, played
        // against the keeper account with the same three steps and 120-second pause.
        int fin = Live.matchOf(3, 11);
        String keeper = "keeper@example.com";
        for (String step : new String[]{"clickReadyForStart", "clickStartMatch", "clickFinishMatch"}) {
            Live.step(P1, step, fin);
            Live.step(keeper, step, fin);
            if (step.equals("clickReadyForStart")) Live.server.passTime(120_000);
        }
        // Both sides report 0 - 1, which the screen shows as player 1 champion, with the cup
        // marker on side B.
        Live.score(P1, fin, 0, 1);
        Live.score(keeper, fin, 0, 1);
        LiveTournamentActivity b = Live.open(fin);
        check(b, "You are the champion!");
        assertEquals(View.VISIBLE, b.findViewById(R.id.img_cup_note_b).getVisibility());
        Live.advance(3100);
        StandIns.settle(300);
        assertTrue(Live.current(b) instanceof WinnerOfTournamentIsFragment);
        // Polls with 100 ms looper steps until both counters read 50 and 200.
        assertTrue(StandIns.waitFor(() -> { // the final's rewards, not the tournament's total
            Live.advance(100);
            return "50".equals(String.valueOf(((android.widget.TextView) b.findViewById(R.id.coins_count)).getText()))
                    && "200".equals(String.valueOf(((android.widget.TextView) b.findViewById(R.id.xp_count)).getText()));
        }, 5000));
    }
}
