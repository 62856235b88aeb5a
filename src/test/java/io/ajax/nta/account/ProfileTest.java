/*
 * Opens the Account tab of the main screen for a signed-in player. It checks the profile figures,
 * the level and rank overlays and the upcoming-tournaments section against the stub backend's
 * data. The last test changes the store while the app runs, then reloads the home data, to show
 * that the join offer depends on whether an upcoming tournament can be joined.
 */
package io.ajax.nta.account;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Tournament.TournamentFragment;
import stubs.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Jobs D.27-D.29: the Account tab, its upcoming tournaments and the level/rank overlay. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    /**
     * Reads the text of the TextView with this id on the main screen; the cast fails if the id
     * names another kind of view.
     */
    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void accountTabShowsMyProfileAndExplainsLevelAndRank() {
        startMain("player1@example.com", null);
        openAccountTab();
        see(main, "Ajacied", "LVL 3", "50 %", "Amateur", "8 matches", "5 wins", "3 losses", "My upcoming tournaments", "Ajax Check-in Cup");
        assertEquals("500", shown(R.id.tv_score_coin));
        assertEquals("2", shown(R.id.tv_score_achi));
        assertEquals("2", shown(R.id.tv_score_coupons));

        // The level overlay must be closed, and its text gone, before the rank text is tapped.
        click(main, R.id.lvlTextView);
        see(main, "THIS IS YOUR LEVEL", "You can increase your level");
        click(main, R.id.close_button);
        waitFor(main, () -> !Screen.text(main).contains("THIS IS YOUR LEVEL"));
        click(main, R.id.rankTextView);
        see(main, "THIS IS YOUR RANK");
    }

    @Test
    public void upcomingTournamentOpensItsDetails() {
        startMain("player1@example.com", null);
        openAccountTab();
        // Tapping the first upcoming tournament adds the detail fragment under the tag the wait
        // checks.
        clickItem(main.findViewById(R.id.recycler_my_tour), 0, 0);
        waitFor(main, () -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DETAIL_TOURNAMENT") != null);
    }

    @Test
    public void withoutUpcomingTournamentsOffersJoinNowOnlyWhenOneIsJoinable() {
        JsonObject moderator = server.store().account(1);
        startMain("moderator@example.com", null);   // no game account, so nothing is joinable
        openAccountTab();
        see(main, "You have no upcoming tournaments", "Upcoming tournaments");
        assertFalse(main.findViewById(R.id.join_now_button).isShown());

        // The store's lock is held while the record is edited, so the edit cannot interleave with
        // other code that locks the same store.
        synchronized (server.store()) {   // the moderator adds a PlayStation account elsewhere
            JsonObject game = new JsonObject();
            game.addProperty("id", 101);
            game.addProperty("console", 1);
            game.addProperty("xboxOrPlayerNum", "Mod_PS");
            game.addProperty("currentGameAccount", true);
            moderator.getAsJsonArray("gameAccounts").add(game);
        }
        // Going Home makes the app fetch home data again; the wait holds until some upcoming
        // tournament reports that it can be joined.
        main.findViewById(R.id.btnHome).performClick();
        waitFor(main, () -> main.getHomeData().getUpcommingTournaments().stream().anyMatch(t -> t.isCanJoin()));
        openAccountTab();
        waitFor(main, () -> main.findViewById(R.id.join_now_button).isShown());
        // Once a tournament can be joined, the join button takes the place of the no-upcoming
        // message, and tapping it opens the tournament fragment.
        assertFalse(main.findViewById(R.id.no_upcoming_tournaments).isShown());
        main.findViewById(R.id.join_now_button).performClick();
        waitFor(main, () -> main.getSupportFragmentManager().findFragmentById(R.id.mainPlaceholder) instanceof TournamentFragment);
    }
}
