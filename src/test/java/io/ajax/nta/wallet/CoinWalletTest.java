/*
 * Drives the coin wallet of a signed-in main screen against the test backend. One test opens a
 * grouped entry's dialog and closes it, then adds a history entry and pull-refreshes to see it,
 * then opens a group's detail screen. The other test ends the session so the wallet request fails,
 * and expects the loading overlay to go and an error toast to show.
 */
package io.ajax.nta.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.coins.TournamentCoinsEventFragment;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.backend.Store;
import stubs.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the coin wallet from the centre menu. */
@RunWith(RobolectricTestRunner.class)
public class CoinWalletTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // The backend must run before signedIn, which builds MainActivity and waits up to five
        // seconds for its home data.
        server = stubs.host.StandIns.start();
        main = Ui.signedIn();
    }

    @Test
    public void walletShowsGroupsTotalInfoRefreshAndGroupDetail() {
        Ui.click(main, R.id.btn_coins);
        Ui.waitText(main, "Ajax Winter Cup");
        assertTrue(Screen.text(main), Screen.text(main).contains("500"));
        RecyclerView list = main.findViewById(R.id.recyclerCoinHistory);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Ui.dialogShowing());
        Ui.clickInDialog(R.id.close_coins_dialog);
        assertTrue(!Ui.dialogShowing());

        // This entry has no "group" field, so the backend's grouping lists it as a row of its own
        // rather than under a tournament group.
        Ui.addToAccount(server, "coinHistory", Store.o("id", 3, "createDateTime", "2030-01-01T10:00:00Z", "value", -40,
                "type", 2, "description", "Unlocked tutorial", "userExtraId", 11));
        // Ui.pull calls the layout's refresh listener directly through reflection, so no touch
        // events are needed.
        Ui.pull(main.findViewById(R.id.refresh_list_coin));
        Ui.waitText(main, "Unlocked tutorial");
        assertTrue(Screen.text(main).contains("-40"));

        // An id of 0 makes clickRow tap the row view itself.
        Ui.clickRow(list, "Ajax Winter Cup", 0);
        Ui.waitText(main, "Won Semi Final");
        assertTrue(Ui.shown(main) instanceof TournamentCoinsEventFragment);
    }

    @Test
    public void failureTakesTheLoadingOverlayDownWithAReadableMessage() {
        // The store is changed under its lock, as Ui.addToAccount does, while the backend may be
        // serving requests.
        synchronized (server.store()) {
            server.store().tokens.clear(); // the session ends: the backend answers 401
        }
        Ui.click(main, R.id.btn_coins);
        View overlay = main.findViewById(R.id.layout_loadding);
        // Ui.waitFor moves the main looper on by 20 ms each poll, so a delayed hide of the overlay
        // can run, and it gives up after five seconds.
        assertTrue(Ui.waitFor(() -> overlay.getVisibility() == View.GONE));
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
    }
}
