/*
 * Tests the team screen opened from the main menu, each against a new backend server and a
 * signed-in MainActivity. A row opens a person's detail activity. Further pages of people are
 * appended as the list scrolls, and pull-to-refresh reloads from the first page. Leaving before
 * the tabs load, or a failed tab call, must leave no loading dialog up. openTeam() waits until a
 * known person's name shows before returning the list.
 */
package io.ajax.nta.centermenu;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.AjaxTeamMenu.DetailPeopleActivity;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.backend.Store.o;

/** Job 2: the team screen, its people pages and a person's detail. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = StandIns.start();
        main = Main.signedIn();
    }

    private RecyclerView openTeam() {
        Main.click(main, R.id.btn_ajax_legend);
        Main.waitText(main, "Daan de Vries");
        return main.findViewById(R.id.recycler_ajax_team);
    }

    @Test
    public void firstTabListsPeopleAndOpensDetail() throws Exception {
        RecyclerView list = openTeam();
        assertTrue(Screen.text(main).contains("Sem Bakker"));
        // Tapping the first row starts DetailPeopleActivity; Main.follow launches that intent so
        // its text can be read.
        list.getChildAt(0).performClick();
        Intent detail = Main.nextStarted();
        assertEquals(DetailPeopleActivity.class.getName(), detail.getComponent().getClassName());
        DetailPeopleActivity person = Main.follow(detail);
        // On the detail screen the name and basic info follow each other, separated by a newline.
        assertTrue(Screen.text(person).contains("Daan de Vries\nFIFA specialist."));
    }

    @Test
    public void peoplePagesAppendAndPullToRefreshReloads() throws Exception {
        // Eighteen extra people in category 1 give the list more than one page: 10 rows first, 20
        // after scrolling to the end, so a page holds ten rows.
        for (int i = 0; i < 18; i++)
            server.store().add("teamPeople", o("categoryId", 1, "name", "Player " + i, "basicInfo", "Reserve.", "avatarUrl", ""));
        RecyclerView list = openTeam();
        Main.rows(main, list, 10);
        Main.scrollToEnd(list);
        Main.rows(main, list, 20);
        list.scrollToPosition(12); // reading on, short of the end
        Main.settle(100);
        // Renames the backend's person with id 1, so that only a real reload can show the new
        // name.
        server.store().find("teamPeople", 1).addProperty("name", "Daan de Vries (captain)");
        Main.pullToRefresh(main.findViewById(R.id.refresh_list_ajax_team));
        list.scrollToPosition(0);
        Main.waitText(main, "Daan de Vries (captain)");
        Main.scrollToEnd(list);
        Main.rows(main, list, 20); // page 0 replaced the rows, page 1 followed
    }

    @Test
    public void leavingTheTeamBeforeItsTabsLoadDoesNotCrash() {
        FragmentManager fm = main.getSupportFragmentManager();
        main.findViewById(R.id.btn_ajax_legend).performClick();
        // These direct transactions send the tab request without handling its reply.
        fm.executePendingTransactions(); // the team screen asks for its tabs
        main.findViewById(R.id.btnHome).performClick();
        fm.executePendingTransactions(); // and is left before the reply is handled
        Main.settle(500);
        // After the late reply, no loading dialog may remain.
        assertFalse(Main.loading());
    }

    @Test
    public void failedTabCallClosesTheLoadingDialog() {
        // With the server stopped the tab call fails; the loading dialog must close and stay
        // closed after the extra settle.
        server.stop();
        Main.click(main, R.id.btn_ajax_legend);
        Main.waitFor(() -> !Main.loading(), main, "loading closed");
        Main.settle(300);
        assertFalse(Main.loading());
    }
}
