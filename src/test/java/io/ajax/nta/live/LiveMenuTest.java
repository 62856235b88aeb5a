package io.ajax.nta.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.ajax.nta.R;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.Report.ReportActivity;
import io.ajax.nta.modules.Main.Tournament.info.TournamentInfoSliderFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.livetournament.LiveTournamentFragment;
import io.ajax.nta.utils.FirebaseMessage;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: report a match problem; the live screen's bottom menu, share, punishment card, offline overlay. */
@RunWith(RobolectricTestRunner.class)
public class LiveMenuTest {
    private int match;

    @Before
    public void setUp() {
        Live.start();
        match = Live.matchOf(3, 11);
    }

    private static void check(Activity a, String... texts) {
        assertTrue(Screen.text(a), Live.shows(a, texts));
    }

    @Test
    public void bracketsButtonListsTheTournamentsMatches() {
        // Report and brackets appear only after check-in, so both players check in over HTTP
        // first.
        Live.playTo(match, "clickReadyForStart");
        LiveTournamentActivity a = Live.open(match);
        check(a, "Start");
        // 600 ms of looper time lets the menu finish appearing before the click.
        Live.advance(600);
        a.findViewById(R.id.btnBrackets).performClick();
        Live.advance(1500); // the menu closes, then the brackets slide in
        check(a, "Semi Final", "Final", "Keeper"); // the final's slots wait for the winners
    }

    @Test
    public void reportAMatchProblemWithAPhoto() {
        Live.playTo(match, "clickReadyForStart");
        LiveTournamentActivity live = Live.open(match);
        check(live, "Start");
        Live.advance(600);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btnReport).getVisibility());
        live.findViewById(R.id.btnReport).performClick();
        Intent open = Live.nextStarted();
        // The report screen receives the match id under the extra named TOURNAMENT_ID.
        assertEquals(match, open.getIntExtra("TOURNAMENT_ID", 0));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        // Sending with no description is refused with a toast.
        report.findViewById(R.id.btn_send).performClick();
        assertEquals("Please describe the problem", Live.toast());

        // Permissions are granted before the add-image click so the app starts the camera intent
        // that takePhoto takes from the queue.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report.findViewById(R.id.btn_add_img).performClick();
        Live.takePhoto(report);
        ((EditText) report.findViewById(R.id.edtDescribe)).setText("My opponent did not show up");
        report.findViewById(R.id.btn_send).performClick();
        // A successful send finishes the report activity, so isFinishing marks the point where the
        // toast and the store can be checked.
        assertTrue(StandIns.waitFor(report::isFinishing, 5000));
        assertEquals("Your report has been sent", Live.toast());
        // The first stored report must hold the description, the match id and the uploaded photo's
        // URL.
        JsonObject sent = Live.server.store().first("reports", r -> true);
        assertEquals("My opponent did not show up", sent.get("content").getAsString());
        assertEquals(match, sent.get("tourMatchId").getAsInt());
        assertTrue(sent.get("image").getAsString().contains("/uploads/"));
    }

    @Test
    public void bottomMenuShareCardAndOfflineOverlay() {
        LiveTournamentActivity live = Live.open(match);
        check(live, "We are ready");
        Live.advance(600);
        // Info replaces the match area with the tournament slider and hides the menu; back
        // restores the live match and the menu.
        live.findViewById(R.id.btnInfo).performClick();
        StandIns.settle(200);
        assertTrue(Live.current(live) instanceof TournamentInfoSliderFragment);
        assertEquals(View.GONE, live.findViewById(R.id.bottom_menu).getVisibility());
        live.onBackPressed();
        check(live, "We are ready");
        assertEquals(View.VISIBLE, live.findViewById(R.id.bottom_menu).getVisibility());

        ((TopbarCustom) Live.live(live).getView().findViewById(R.id.topbar)).getImgRight().performClick();
        // The topbar's right icon shares the match through a chooser wrapping a text intent whose
        // link ends with the match id.
        Intent chooser = Live.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Match: https://"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("matchId=" + match));

        // A push of type 9 handed to the messaging service shows a punishment card on the open
        // live screen; cardType 1 here gives the yellow card text.
        Robolectric.setupService(FirebaseMessage.class).onMessageReceived(new RemoteMessage.Builder("app").addData("type", "9")
                .addData("title", "Punishment").addData("body", "card")
                .addData("extraData", "{\"cardType\":1,\"reason\":\"You were late for your match\",\"tournamentName\":\"Ajax Live Cup\"}").build());
        check(live, "YELLOW CARD", "You were late for your match");
        // Closing the card removes its text from the screen.
        live.findViewById(R.id.close).performClick();
        StandIns.settle(200);
        assertTrue(!Screen.text(live).contains("YELLOW CARD"));

        // Clearing the active network and broadcasting the change shows the overlay; restoring the
        // saved network info and broadcasting again hides it.
        ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.settle(100);
        assertEquals(View.VISIBLE, live.findViewById(R.id.no_inet_view).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.settle(100);
        assertEquals(View.GONE, live.findViewById(R.id.no_inet_view).getVisibility());

        // Home starts MainActivity with the task cleared, while the live screen still shows its
        // live fragment.
        live.findViewById(R.id.btnHome).performClick();
        Intent home = Live.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Live.current(live) instanceof LiveTournamentFragment);
    }
}
