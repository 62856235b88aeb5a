/*
 * Drives the older match screens under Robolectric, with each test building its first screen
 * straight from an intent instead of reaching it through the app. Before every test, Live.start
 * resets the shared state and Live.matchOf(3, 11) supplies the match id that the screens receive
 * and that the tree paths are built from. Tests click a control, then poll the tree or the screen
 * until the expected change appears, while the opponent's side is played as P2 through Live.step
 * and Live.score. The next helper consumes the next started intent, checks its target class and
 * builds that activity from it, so one screen can lead into the next.
 */
package io.ajax.nta.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.ajax.nta.R;
import io.ajax.nta.modules.Chat.ChatActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.BeforeMatch.ReadyToPlayActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.BeforeMatch.RulesBeforeMatchActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets.BracketsActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.InfoTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.OnMatchActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.SendResultImageScreen;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.searchmathes.SearchMatchesActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.Report.ReportActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.utils.HandlePopup;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.live.Live.P2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: the older match screens, each from its own start, against the same stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OldFlowTest {
    /**
     * Fetched fresh in setUp; it keys the tourMatchID extra and every tournaments/3/<match> path
     * read below.
     */
    private int match;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Live.start();
        match = Live.matchOf(3, 11);
    }

    /**
     * The whole screen text is the failure message, so a failed check shows what was actually
     * displayed.
     */
    private static void check(Activity a, String... texts) {
        assertTrue(Screen.text(a), Live.shows(a, texts));
    }

    /**
     * Consumes the oldest started intent, so clicks must be checked in the order they start
     * screens; the class-name check fails as soon as a click opens a different screen than
     * expected.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent i = Live.nextStarted();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Throws if the id is not in the layout, since findViewById then returns null.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void onMatchScreenPlaysAMatchThrough() {
        // Brings the match to the point where both players have clicked ready, so the screen opens
        // with its start button reachable.
        Live.playTo(match, "clickReadyForStart");
        OnMatchActivity a = Robolectric.buildActivity(OnMatchActivity.class, new Intent(app, OnMatchActivity.class).putExtra("tourMatchID", match)).setup().get();
        check(a, "Ajacied", "Striker");
        assertTrue(StandIns.waitFor(() -> shown(a, R.id.btn_start), 5000));
        a.findViewById(R.id.btn_start).performClick();
        assertTrue(StandIns.waitFor(() -> Live.tree("tournaments/3/" + match + "/11/clickStartTime") != null, 5000));
        // The opponent's start click; the finish button only appears once a sync brings it into
        // the screen, so the poll calls syncNow on each round.
        Live.step(P2, "clickStartMatch", match);
        assertTrue(StandIns.waitFor(() -> {
            com.google.firebase.database.FirebaseDatabase.syncNow();
            return shown(a, R.id.btn_finish);
        }, 5000));
        a.findViewById(R.id.btn_finish).performClick();
        assertTrue(StandIns.waitFor(() -> Live.tree("tournaments/3/" + match + "/11/clickFinishTime") != null, 5000));
        Live.step(P2, "clickFinishMatch", match);
        assertTrue(StandIns.waitFor(() -> {
            com.google.firebase.database.FirebaseDatabase.syncNow();
            return a.findViewById(R.id.edt_scoreA) != null;
        }, 5000));
        ((EditText) a.findViewById(R.id.edt_scoreA)).setText("99999999999");
        a.findViewById(R.id.btn_submit).performClick();
        StandIns.settle(500);
        assertNull(Live.tree("tournaments/3/" + match + "/result"));
        ((EditText) a.findViewById(R.id.edt_scoreA)).setText("2");
        ((EditText) a.findViewById(R.id.edt_scoreB)).setText("1");
        a.findViewById(R.id.btn_submit).performClick();
        // A valid 2 - 1 entry from this side is stored under playerAinputScoreA before the
        // opponent reports the same score.
        assertTrue(StandIns.waitFor(() -> Live.tree("tournaments/3/" + match + "/result/playerAinputScoreA") != null, 5000));
        Live.score(P2, match, 2, 1);
        check(a, "Ajacied", "2 - 1");
        // With both sides agreeing on 2 - 1, the stored winner is 11, the id whose node the clicks
        // above were written under.
        assertEquals("11", Live.tree("tournaments/3/" + match + "/result/winnerId"));
    }

    @Test
    public void onMatchMenuOpensChatInfoBracketsSearchAndReport() {
        // Opened without playing to ready, so the menu is used on a match that was never brought
        // to its start.
        OnMatchActivity a = Robolectric.buildActivity(OnMatchActivity.class, new Intent(app, OnMatchActivity.class).putExtra("tourMatchID", match)).setup().get();
        check(a, "Ajacied", "Striker");

        a.findViewById(R.id.btnChat).performClick();
        ChatActivity chat = next(ChatActivity.class);
        StandIns.settle(500);
        ((EditText) chat.findViewById(R.id.editWriteMessage)).setText("gg");
        chat.findViewById(R.id.btnSend).performClick();
        check(chat, "gg");
        // The message is confirmed both on screen and in the stored tree; the messages node is
        // read as text and matched against content:gg.
        assertTrue(StandIns.waitFor(() -> "4".equals(Live.tree("tournaments/3/" + match + "/11/leftCount")), 5000));
        assertTrue(Live.tree("tournaments/3/" + match + "/messages").contains("content:gg"));
        for (String text : new String[]{"gl", "hf"}) { // sent within the same second: both stay
            ((EditText) chat.findViewById(R.id.editWriteMessage)).setText(text);
            chat.findViewById(R.id.btnSend).performClick();
            StandIns.settle(5);
        }
        check(chat, "gg", "gl", "hf");

        a.findViewById(R.id.btnInfo).performClick();
        check(next(InfoTournamentActivity.class), "Ajax Live Cup", "4 Participants");

        a.findViewById(R.id.btnReport).performClick();
        // The report screen is not built; only its intent is checked, and it carries the match id
        // under the TOURNAMENT_ID key.
        assertEquals(match, Live.nextStarted().getIntExtra("TOURNAMENT_ID", 0));

        a.findViewById(R.id.btnBrackets).performClick();
        BracketsActivity brackets = next(BracketsActivity.class);
        check(brackets, "Keeper", "2 : 1", "Striker");
        // The search screen is reached from the brackets, not from the match menu.
        brackets.findViewById(R.id.img_right1).performClick();
        SearchMatchesActivity search = next(SearchMatchesActivity.class);
        EditText field = search.findViewById(R.id.searchField);
        field.setText("Strik");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        check(search, "Striker", "Ajacied");
        // Filtering on Strik keeps the Striker match and drops any entry showing Keeper.
        assertTrue(!Screen.text(search).contains("Keeper"));
    }

    @Test
    public void tournamentInfoShowsAFailedLoadAndIgnoresALateReply() {
        // Without a TOURNAMENT_ID extra the load is expected to fail, showing a toast and closing
        // its loading dialog again.
        Robolectric.buildActivity(InfoTournamentActivity.class).setup(); // no tournament id
        assertTrue(StandIns.waitFor(() -> Live.toast() != null, 5000));
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        Robolectric.buildActivity(InfoTournamentActivity.class, new Intent(app, InfoTournamentActivity.class).putExtra("TOURNAMENT_ID", 3))
                .setup().pause().stop().destroy(); // back before the reply
        StandIns.settle(500);
    }

    @Test
    public void readyRulesAndResultImageScreensRunFromTheirStart() {
        // Started with no extras at all.
        ReadyToPlayActivity ready = Robolectric.buildActivity(ReadyToPlayActivity.class).setup().get();
        ready.findViewById(R.id.btn_yes).performClick();
        RulesBeforeMatchActivity rules = next(RulesBeforeMatchActivity.class);
        rules.findViewById(R.id.btn_agree).performClick();
        // Agreeing to the rules hands off to the live tournament screen, checked by its intent
        // only.
        assertEquals(LiveTournamentActivity.class.getName(), Live.nextStarted().getComponent().getClassName());

        // One-slot array so the lambda can store the bitmap it is handed.
        Bitmap[] sent = new Bitmap[1];
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // The crop screen is hosted by the ready screen's fragment manager, with null passed as
        // the second argument.
        HandlePopup.showCropImageScreen(ready.getSupportFragmentManager(), null, photo, (SendResultImageScreen.OnCropImage) b -> sent[0] = b);
        StandIns.waitFor(() -> Live.dialogWith(R.id.btn_choose) != null, 2000);
        Live.dialogClick(R.id.btn_choose);
        // The 20 by 10 bitmap must come back through the callback with its width of 20 intact.
        assertTrue(sent[0] != null && sent[0].getWidth() == 20);
    }
}
