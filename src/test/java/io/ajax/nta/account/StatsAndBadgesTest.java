/*
 * Opens the stats and badges screens either from the Account tab or from an incoming link, and
 * checks what they show and what their share icon sends. The second argument of startMain is a
 * link whose userId or badgesUserId chooses which player's screen opens at start. share() checks
 * the chooser and the send intent it wraps, then returns the send intent so each test can check
 * the link in its text.
 */
package io.ajax.nta.account;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.badges.BadgesFragment;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import stubs.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs D.30/F.40 (stats), D.32/F.39 (badges) and D.33 (sharing a screenshot of my profile). */
@RunWith(RobolectricTestRunner.class)
public class StatsAndBadgesTest extends AccountTestBase {

    /**
     * Returns the fragment in the main placeholder, where the stats and badges screens appear.
     */
    private Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainPlaceholder);
    }

    /** Taps the share icon of the shown screen; returns what goes to the share sheet. */
    private Intent share() {
        // The share icon belongs to the shown fragment's own top bar, so it is looked up in the
        // fragment's view.
        shownFragment().getView().findViewById(R.id.img_right).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra carries the screenshot; the text with its link is left for the caller
        // to check.
        assertNotNull("screenshot", send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void myStatsFromAccountTabWithScreenshotShare() {
        startMain("player1@example.com", null);
        openAccountTab();
        main.findViewById(R.id.btn_tab_character).performClick();
        see(main, "AJACIED", "LVL 3", "50%", "Amateur", "5 wins", "3 losses");
        // The statistic figures arrive after the header, so the test waits until all five numbers
        // are on screen.
        waitFor(main, () -> Screen.texts(main).containsAll(java.util.Arrays.asList("8", "17", "11", "2", "3")));
        String text = share().getStringExtra(Intent.EXTRA_TEXT);
        // The shared link carries the signed-in player's id, 11.
        assertTrue(text, text.contains("https://links.example/Dne5?userId=11"));
    }

    @Test
    public void sharedStatsLinkShowsThatPlayer() {
        startMain("player1@example.com", "https://links.example/Dne5?userId=12");
        // The link with userId 12 opens that player's stats instead of the signed-in player's.
        see(main, "STRIKER");
        assertTrue(shownFragment() instanceof StatsFragment);
        assertFalse(Screen.text(main).contains("AJACIED"));
    }

    @Test
    public void myBadgesFromAccountAndShare() {
        startMain("player1@example.com", null);
        openAccountTab();
        main.findViewById(R.id.im_star).performClick();
        see(main, "Badges", "First match", "Quiz master");
        // Only earned badges are listed, so a badge the player does not hold stays off the screen.
        assertFalse(Screen.text(main).contains("Champion"));
        assertFalse(main.findViewById(R.id.no_badges).isShown());
        String text = share().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://links.example/jREz?badgesUserId=11"));
    }

    @Test
    public void badgesLinkOfAnotherPlayerWithoutBadges() {
        startMain("player1@example.com", "https://links.example/jREz?badgesUserId=14");
        see(main, "No badges yet");
        assertTrue(shownFragment() instanceof BadgesFragment);
        assertFalse(Screen.text(main).contains("First match"));
    }
}
