package io.ajax.nta.live;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Before
    public void setUp() {
        Live.start();
    }

    @Test
    public void explore() {
        int m = Live.matchOf(3, 11);
        String q = "?tourMatchId=" + m + "&tournamentId=3&opponentId=11";
        LiveTournamentActivity a = Live.open(m);
        assertTrue(Screen.text(a), Live.shows(a, "We are ready"));
        a.findViewById(R.id.btn_we_are_ready).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        StandIns.waitFor(() -> "1".equals(Live.tree("tournaments/3/" + m + "/playerCount")), 5000);
        System.out.println("SCREEN2>>\n" + Screen.text(a));
        Live.call(Live.P2, "POST", "/api/match-handle/clickReadyForStart" + q, null);
        assertTrue(Screen.text(a), Live.shows(a, "Start"));
        System.out.println("SCREEN3>>\n" + Screen.text(a));
        a.findViewById(R.id.btn_start).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        assertTrue(Screen.text(a), Live.shows(a, "Wait for your opponent"));
        System.out.println("SCREEN4>>\n" + Screen.text(a));
        Live.call(Live.P2, "GET", "/api/match-handle/clickStartMatch" + q, null);
        assertTrue(Screen.text(a), Live.shows(a, "Finish"));
        System.out.println("SCREEN5>>\n" + Screen.text(a));
        a.findViewById(R.id.btn_finish).performClick();
        Live.dialogClick(R.id.accept_button_in_accept_dialog);
        StandIns.settle(1500);
        System.out.println("SCREEN6>>\n" + Screen.text(a));
        Live.call(Live.P2, "GET", "/api/match-handle/clickFinishMatch" + q, null);
        StandIns.settle(2500);
        System.out.println("SCREEN7>>\n" + Screen.text(a));
        ((android.widget.EditText) a.findViewById(R.id.edt_scoreA)).setText("2");
        ((android.widget.EditText) a.findViewById(R.id.edt_scoreB)).setText("1");
        a.findViewById(R.id.btn_submit).performClick();
        System.out.println("SCREEN8>>\n" + Screen.text(a));
        Live.dialogClick(R.id.accept_button_in_accept_score);
        StandIns.settle(1500);
        System.out.println("SCREEN9>>\n" + Screen.text(a));
        Live.call(Live.P2, "POST", "/api/match-handle/updateScoreResult", "{\"tourMatchId\":" + m + ",\"tournamentId\":3,\"opponentId\":11,\"inputScoreA\":2,\"inputScoreB\":1}");
        StandIns.settle(2500);
        System.out.println("SCREEN10>>\n" + Screen.text(a));
        Live.advance(3100);
        StandIns.settle(1500);
        System.out.println("SCREEN11>>\n" + Screen.text(a));
        System.out.println("REWARDS " + Live.tree("users/rewards/3/11"));
        a.findViewById(R.id.next_round).performClick();
        StandIns.settle(2500);
        System.out.println("SCREEN12>>\n" + Screen.text(a));
    }
}
