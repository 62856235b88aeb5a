/*
 * Runs the old inbox screens on their own, signed in as player1, and builds each activity they
 * start by hand. One test opens an unread message from NewsAccountActivity and reports it with an
 * empty description and then with text, checking the stored report and that the message moves to
 * the read section. The other test hosts InboxFragment in a bare activity, opens a message and
 * checks that it is marked read on the backend. The screens are compared through the ordered list
 * of visible headings and message titles.
 */
package io.ajax.nta.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.NewsAccountActivity;
import io.ajax.nta.modules.Main.Account.inbox.InboxFragment;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the old inbox (NewsAccountActivity, InboxFragment) and reporting a message. Nothing in the
 * app starts these screens, so they run from their own start, signed in as player1 (id 11).
 */
@RunWith(RobolectricTestRunner.class)
public class OldInboxReportTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
        SharedPrefsUtil.getInstance().put("USER_ID", 11);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow() throws Exception {
        // Robolectric records the activities the app starts rather than running them, so the next
        // recorded Intent is built into a set-up activity of its own class.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        T act = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        Ui.settle();
        return act;
    }

    /** Waits until the screen shows these inbox headings and titles (once each), top to bottom. */
    private static void shows(Activity a, String... titles) {
        // The wait lets the screen catch up, and the assertion after it then reports the actual
        // list when it does not match.
        Ui.waitFor(() -> List.of(titles).equals(titles(a)));
        assertEquals(List.of(titles), titles(a));
    }

    private static List<String> titles(Activity a) {
        // String.matches must match the whole text, so only exact headings and titles count, and
        // body text such as the message content is left out.
        return Screen.texts(a).stream().filter(t -> t.matches("New|Earlier|Read|No messages|Spring Cup|Welcome")).toList();
    }

    @Test
    public void oldInboxMessageIsReported() throws Exception {
        NewsAccountActivity inbox = Robolectric.buildActivity(NewsAccountActivity.class).setup().get();
        // The unread Spring Cup sits under "New", and the read Welcome under "Earlier".
        shows(inbox, "New", "Spring Cup", "Earlier", "Welcome");
        Ui.clickRow(inbox.findViewById(R.id.recycler_news_new), "Spring Cup", 0);
        Activity message = follow();
        Ui.waitText(message, "Registration for the Spring Cup is open.");
        assertEquals(View.VISIBLE, message.findViewById(R.id.btn_report).getVisibility());
        Ui.click(message, R.id.btn_report);
        Activity report = follow();

        Ui.click(report, R.id.btn_send);
        assertEquals("Please describe the problem", Ui.toast());
        // An empty description is refused in the app with a toast, before anything reaches the
        // backend.
        assertTrue(server.store().list("reports").size() == 0);
        ((EditText) report.findViewById(R.id.edt_describe)).setText("This message is spam");
        Ui.click(report, R.id.btn_send);
        // The report screen finishes once the backend has accepted the report.
        assertTrue(Ui.waitFor(() -> report.isFinishing()));
        assertEquals("Your report has been sent", Ui.toast());
        JsonObject sent = server.store().list("reports").get(0).getAsJsonObject();
        assertEquals("This message is spam", sent.get("content").getAsString());
        // 2 is the id of the Spring Cup message, the one that was opened.
        assertEquals(2, sent.get("msgInboxId").getAsInt());
        // Once read, Spring Cup leaves the "New" section and sits above Welcome under "Earlier".
        shows(inbox, "Earlier", "Spring Cup", "Welcome"); // opened, so read
    }

    @Test
    public void oldInboxFragmentOpensNewMessageAndMarksItRead() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the wait below
        // starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InboxFragment.newInstance()).commitNow();
        // This fragment heads the unread Spring Cup with "New" but puts no heading over the read
        // Welcome.
        shows(host, "New", "Spring Cup", "Welcome");
        Ui.clickRow(host.findViewById(R.id.news_recycler_view), "Spring Cup", 0);
        // Tapping the row starts the message activity, which follow builds.
        Ui.waitText(follow(), "Registration for the Spring Cup is open.");
        assertTrue(Ui.waitFor(() -> Ui.accountItem(server, "inbox", "id", 2).get("read").getAsBoolean()));
        shows(host, "Spring Cup", "Welcome"); // both read now: no heading
    }
}
