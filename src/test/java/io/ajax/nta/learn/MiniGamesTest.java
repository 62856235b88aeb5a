/*
 * Opens the mini games list from a centre menu item and checks that the confirm dialog's "No"
 * leaves the list without opening a game. Then, for each of the three join buttons, it checks the
 * dialog title and taps "Yes". The game fragment must then show a WebView with JavaScript on that
 * loaded the game's index.html from the assets. The test also reads that asset file and taps back
 * to the list before the next game.
 */
package io.ajax.nta.learn;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.nta.ajax.modules.Main.mini_games.GameFragment;
import io.nta.ajax.modules.Main.mini_games.MiniGamesFragment;
import stubs.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the three mini games open from the centre menu in the web view, from the app's assets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MiniGamesTest {

    @Test
    public void eachGameOpensFromItsAssetsAfterAsking() throws Exception {
        MainActivity a = Learn.main();
        Learn.menu(a, R.id.btn_coupons);
        // Waiting for the last game's title makes sure the list fragment is shown before its
        // buttons are looked up.
        Learn.shows(a, "Penalty shooter");
        // "No" keeps the list
        Learn.shown(a, MiniGamesFragment.class).getView().findViewById(R.id.btn_join2).performClick();
        // Learn.dialog returns only a dialog that is still showing, so if the join tap opened
        // none, this line fails with a NullPointerException.
        Learn.dialog().findViewById(R.id.game_popup_no).performClick();
        Learn.step();
        assertNull(Learn.dialog());
        assertNull(Learn.shown(a, GameFragment.class));

        // The three arrays are read in parallel by g: the join button, the title its dialog shows,
        // and the asset folder that holds the game.
        int[] buttons = {R.id.btn_join, R.id.btn_join2, R.id.btn_join3};
        String[] titles = {"Guess the winner", "Keepie Uppie", "Penalty shooter"};
        String[] folders = {"top_score_game", "kick_the_ball_game", "penalty_game"};
        for (int g = 0; g < 3; g++) {
            Learn.shown(a, MiniGamesFragment.class).getView().findViewById(buttons[g]).performClick();
            // The confirmation dialog appears in Screen.text as a "[dialog]" line followed
            // directly by the game's title.
            assertTrue(Screen.text(a).contains("[dialog]\n" + titles[g]));
            Learn.dialog().findViewById(R.id.game_popup_yes).performClick();
            Learn.until(() -> Learn.shown(a, GameFragment.class) != null);
            View game = Learn.shown(a, GameFragment.class).getView();
            WebView web = game.findViewById(R.id.game_view);
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertEquals("file:///android_asset/" + folders[g] + "/index.html", shadowOf(web).getLastLoadedUrl());
            // The page is read from the real app assets, and the "\A" delimiter makes the Scanner
            // return the whole stream as one token.
            try (InputStream page = a.getAssets().open(folders[g] + "/index.html")) {
                String html = new java.util.Scanner(page, "UTF-8").useDelimiter("\\A").next();
                assertTrue(html.contains("<title>" + titles[g] + "</title>") && html.contains("<script>"));
            }
            game.findViewById(R.id.img_left).performClick();
            // The next round looks the list fragment up again, so the test waits until the back
            // arrow has brought it back on screen.
            Learn.until(() -> Learn.shown(a, MiniGamesFragment.class) != null);
            assertNotNull(Learn.shown(a, MiniGamesFragment.class));
        }
    }
}
