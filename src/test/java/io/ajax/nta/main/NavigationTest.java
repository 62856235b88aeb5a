package io.ajax.nta.main;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.AccountFragment;
import io.ajax.nta.modules.Main.Account.badges.BadgesFragment;
import io.ajax.nta.modules.Main.Account.coins.CoinHistoryFragment;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxFragmentNew;
import io.ajax.nta.modules.Main.CenterMenu.AjaxTeamMenu.AjaxTeamFragment;
import io.ajax.nta.modules.Main.CenterMenu.CenterMenu2Fragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsFragment;
import io.ajax.nta.modules.Main.CenterMenu.agenda.AgendaFragment;
import io.ajax.nta.modules.Main.CenterMenu.apptour.AppTourFragment;
import io.ajax.nta.modules.Main.CenterMenu.quiz.QuizFragment;
import io.ajax.nta.modules.Main.Home.HomeFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.TournamentFragment;
import io.ajax.nta.modules.Main.Tutorial.TutorialFragment;
import io.nta.ajax.modules.Main.mini_games.MiniGamesFragment;
import stubs.host.StandIns;

import static io.ajax.nta.main.Shell.click;
import static io.ajax.nta.main.Shell.shown;
import static io.ajax.nta.main.Shell.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** Job 1: the four bottom tabs, the centre button and its ten menu items, back closing the menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Main screen started in setUp with home data already loaded; both tests drive this one
     * instance.
     */
    private MainActivity a;

    @After
    public void tearDown() {
        // Lets pending replies settle, then ends every controller the test opened so no observer
        // or failing reply reaches the next test.
        Shell.close();
    }

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.signInAs("player1@example.com");
        // A null intent launches as from the launcher; start returns only after getHomeData is
        // non-null.
        a = Shell.start(null);
    }

    /**
     * The menu counts as open only when both the overlay view and the Home label are visible.
     */
    private boolean menuOpen() {
        return a.findViewById(R.id.menu).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.txtHome).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsAndCentreMenuItemsOpenTheirScreens() {
        // Each row pairs a tab button id with the fragment class it must show; the casts below
        // rely on that order within a row.
        Object[][] tabs = {{R.id.btnAccount, AccountFragment.class}, {R.id.btnTutorial, TutorialFragment.class},
                {R.id.btnCup, TournamentFragment.class}, {R.id.btnHome, HomeFragment.class}};
        for (Object[] t : tabs) {
            click(a, (int) t[0]);
            shows(a, (Class<?>) t[1]);
            // Waits until the screen text has been unchanged for over 250 ms, up to 4 s, so
            // replies for this tab do not arrive during the next click.
            Shell.quiet(a);
        }
        // Each item is tapped from a freshly opened centre menu; the settings button expects
        // CenterMenu2Fragment and the coupons button expects MiniGamesFragment.
        Object[][] items = {{R.id.btnSetting, CenterMenu2Fragment.class}, {R.id.btn_ajax_legend, AjaxTeamFragment.class},
                {R.id.btn_news, NewsFragment.class}, {R.id.btn_inbox, InboxFragmentNew.class},
                {R.id.btn_coins, CoinHistoryFragment.class}, {R.id.btn_badges, BadgesFragment.class},
                {R.id.btn_coupons, MiniGamesFragment.class}, {R.id.btnQuiz, QuizFragment.class},
                {R.id.btn_calendar, AgendaFragment.class}, {R.id.btn_tour, AppTourFragment.class}};
        for (Object[] item : items) {
            click(a, R.id.vMainButtonView);
            assertEquals("centre menu opens", true, menuOpen());
            click(a, (int) item[0]);
            shows(a, (Class<?>) item[1]);
            // Opening an item must also close the menu; the class in the message names the item
            // that failed.
            assertFalse("menu closes after " + item[1], menuOpen());
            Shell.quiet(a);
        }
        // the quiz's "to coupons" lands on the mini games too
        a.moveToCoupons();
        shows(a, MiniGamesFragment.class);
        // after a switch to Home from code, the centre menu's Inbox opens again
        click(a, R.id.vMainButtonView);
        click(a, R.id.btn_inbox);
        shows(a, InboxFragmentNew.class);
        a.moveToHome();
        shows(a, HomeFragment.class);
        click(a, R.id.vMainButtonView);
        click(a, R.id.btn_inbox);
        shows(a, InboxFragmentNew.class);
    }

    @Test
    public void backAndRepeatedTapsOnlyCloseTheOpenMenu() {
        click(a, R.id.btnAccount);
        shows(a, AccountFragment.class);
        Shell.quiet(a);
        // The instance is kept so later checks use assertSame, proving the fragment was not
        // replaced by an equal one.
        Fragment account = shown(a);

        click(a, R.id.vMainButtonView);
        // With the menu open, back must only close it: the activity keeps running and the same
        // Account fragment stays.
        a.onBackPressed();
        assertFalse(menuOpen());
        assertFalse(a.isFinishing());
        assertSame("back with the menu open keeps the screen", account, shown(a));

        click(a, R.id.vMainButtonView);
        // Tapping the already active tab while the menu is open closes the menu and keeps the same
        // fragment instance.
        click(a, R.id.btnAccount);
        assertFalse(menuOpen());
        assertSame("tapping the active tab rebuilds nothing", account, shown(a));

        click(a, R.id.vMainButtonView);
        // The menu view itself is the overlay, so clicking it is a tap outside the items.
        click(a, R.id.menu);
        assertFalse("tapping the overlay closes the menu", menuOpen());
        click(a, R.id.vMainButtonView);
        // A second centre tap toggles the menu closed again.
        click(a, R.id.vMainButtonView);
        assertFalse("the centre button closes it again", menuOpen());

        // With the menu closed, back finishes the activity.
        a.onBackPressed();
        assertEquals("back with the menu closed leaves", true, a.isFinishing());
    }
}
