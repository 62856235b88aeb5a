/*
 * Checks the new inbox against the test backend. Opening an unread message from the centre menu
 * shows its text, marks it read on the backend and clears the unread badge. A push notification of
 * type 3 opens MainActivity on the inbox, with unread messages above read ones, each group newest
 * first, and the badge counting the unread messages.
 */
package io.ajax.nta.wallet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxDescriptionFragment;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxFragmentNew;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.FirebaseMessage;
import stubs.backend.BackendServer;
import stubs.backend.Store;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the new inbox. Seed: "Spring Cup" unread (a day old), "Welcome" read (60 days old). */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
    }

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.inbox_count);
        // A hidden badge reads as "", so no unread messages compare equal to "".
        return count.getVisibility() == android.view.View.VISIBLE ? count.getText().toString().trim() : "";
    }

    @Test
    public void centreMenuInboxOpensMessageAndMarksItRead() {
        MainActivity main = Ui.signedIn();
        // The seed has one unread message, Spring Cup.
        assertTrue(Ui.waitFor(() -> badge(main).equals("1")));
        Ui.click(main, R.id.btn_inbox);
        Ui.waitText(main, "Spring Cup");
        RecyclerView list = Ui.top(main, R.id.inbox_recycler_view);
        Ui.clickRow(list, "Spring Cup", 0);
        assertTrue(Ui.shown(main) instanceof InboxDescriptionFragment);
        Ui.waitText(main, "Registration for the Spring Cup is open.");
        assertEquals(android.view.View.GONE, Ui.top(main, R.id.inbox_description_card).getVisibility()); // an announcement: no card
        // The read mark is set by a request, so the test waits for the backend's copy of message 2
        // to change.
        assertTrue(Ui.waitFor(() -> Ui.accountItem(server, "inbox", "id", 2).get("read").getAsBoolean()));
        assertEquals("", badge(main));
    }

    @Test
    public void pushOpensInboxUnreadFirstNewestFirstWithCount() {
        // Red card is unread, while Old news and Quiz results are read, so two messages are unread
        // with Spring Cup.
        Ui.addToAccount(server, "inbox", message(3, "Red card", "2030-01-01T10:00:00Z", false));
        Ui.addToAccount(server, "inbox", message(4, "Old news", "2000-01-01T10:00:00Z", true));
        Ui.addToAccount(server, "inbox", message(5, "Quiz results", "2029-01-01T10:00:00Z", true));
        // signedIn is not used here; the activity is built from the notification's intent instead.
        StandIns.signInAs("player1@example.com");
        Context app = RuntimeEnvironment.getApplication();
        FirebaseMessage service = Robolectric.buildService(FirebaseMessage.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "3").addData("title", "Inbox")
                .addData("body", "You have a new message").build());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The latest notification's content intent carries the Intent the app would start when the
        // notification is tapped.
        Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        // The screen is built from that Intent, so it opens the inbox without any click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();

        Ui.waitFor(() -> Ui.shown(main) instanceof InboxFragmentNew);
        Ui.waitText(main, "Red card");
        String rows = String.join("\n", Ui.rows(Ui.top(main, R.id.inbox_recycler_view)));
        // Unread rows run newest first (Red card in 2030, then Spring Cup from a day ago), and
        // read rows run Quiz results 2029, Welcome and Old news 2000.
        String[] order = {"Unread", "Red card", "Spring Cup", "Read", "Quiz results", "Welcome", "Old news"};
        for (int i = 1; i < order.length; i++)
            assertTrue(rows, rows.indexOf(order[i - 1]) < rows.indexOf(order[i]));
        assertTrue(Ui.waitFor(() -> badge(main).equals("2")));
    }

    private static JsonObject message(int id, String title, String date, boolean read) {
        // Each message gets content of its title plus " text", no image and the same type 2.
        return Store.o("id", id, "title", title, "content", title + " text", "createDateTime", date, "imageUrl", null,
                "canReport", false, "type", 2, "read", read);
    }
}
