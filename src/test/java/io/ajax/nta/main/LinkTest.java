/*
 * Opens the main screen the way the system delivers a dynamic link and checks where each deep-link
 * pattern lands. Each deep link is wrapped in the link query parameter of an outer link and sent
 * as an ACTION_VIEW intent aimed at MainActivity. The query key picks the target: tournamentId,
 * userId, badgesUserId and matchId show a fragment, while tutorialId and newsId start an activity.
 * The backend and the signed-in player are set up before each test, and the screen is closed after
 * it.
 */
package io.ajax.nta.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.ajax.nta.R;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modules.Main.Account.badges.BadgesFragment;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsDetailActivity;
import io.ajax.nta.modules.Main.Home.HomeFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator.MatchSpectatorFragment;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.utils.CustomUnlockTutorialDialog;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.main.Shell.shows;
import static io.ajax.nta.main.Shell.started;
import static io.ajax.nta.main.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4 (links): each of the six dynamic-link patterns opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /**
     * Used to find a stored match id and to read the player's coins after an unlock.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        Shell.close();
    }

    @Before
    public void setUp() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
    }

    /** The main screen opened from a link, as the system delivers it (a dynamic link wraps the deep link in `link`). */
    private static MainActivity link(String deepLink) {
        // appendQueryParameter encodes the inner link, so its own query survives as the single
        // value of link.
        Uri dynamic = Uri.parse("https://links.example/x").buildUpon().appendQueryParameter("link", deepLink).build();
        // Shell.open returns the main screen built from this intent.
        return Shell.open(new Intent(Intent.ACTION_VIEW, dynamic).setClass(Shell.app(), MainActivity.class));
    }

    @Test
    public void eachLinkPatternOpensItsScreen() {
        // a finished tournament opens as a spectator's brackets (one not started opens its detail: PushTest)
        shows(link("https://links.example/c2Sd?tournamentId=4"), TournamentBracketsFragment.class);
        shows(link("https://links.example/Dne5?userId=12"), StatsFragment.class);
        shows(link("https://links.example/jREz?badgesUserId=12"), BadgesFragment.class);
        // Uses the id of the first stored match instead of a fixed number.
        int match = server.store().all("matches", m -> true).get(0).get("id").getAsInt();
        shows(link("https://links.example/p8Z2?matchId=" + match), MatchSpectatorFragment.class);

        link("https://links.example/SiJ8?tutorialId=1");
        // Tutorial 1 goes straight to the video screen, carrying id 1.
        assertEquals(1, ((Tutorial) started(PlayVideoActivity.class).getSerializableExtra("tutorial")).getId());

        link("https://links.example/gm13?newsId=2");
        Intent news = started(NewsDetailActivity.class);
        // The news screen is built from the started intent to check that it actually loads news 2.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, news).setup().get();
        waitFor(() -> Screen.text(detail).contains("New tutorials online"), detail, "news 2");
    }

    @Test
    public void linkWithNonNumericIdStaysOnHome() {
        // abc cannot be parsed as a number.
        MainActivity a = link("https://links.example/c2Sd?tournamentId=abc");
        Shell.quiet(a);
        shows(a, HomeFragment.class);
        // The screen stays open instead of finishing on the bad id.
        assertFalse(a.isFinishing());
    }

    @Test
    public void lockedTutorialLinkAsksToUnlockWithCoinsThenPlays() {
        MainActivity a = link("https://links.example/SiJ8?tutorialId=3");
        // The locked tutorial shows an unlock dialog first, not the video.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomUnlockTutorialDialog && ShadowDialog.getLatestDialog().isShowing(), a, "unlock dialog");
        Dialog d = ShadowDialog.getLatestDialog();
        // The price of 100 is shown on screen.
        assertTrue(Screen.text(a), Screen.text(a).contains("100"));
        // Unlocking from a link starts the video at once, unlike unlocking from the Home list.
        d.findViewById(R.id.unlock_in_unlock_tutorial_dialog).performClick();
        Intent play = started(PlayVideoActivity.class);
        assertEquals(3, ((Tutorial) play.getSerializableExtra("tutorial")).getId());
        JsonObject player = server.store().accountByEmail("player1@example.com");
        // After the unlock the stored balance is 400 and tutorial 3 appears in unlockedTutorials.
        assertEquals(400, player.get("coins").getAsInt());
        assertTrue(player.getAsJsonArray("unlockedTutorials").toString().contains("3"));
    }
}
