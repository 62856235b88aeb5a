/*
 * Delivers simulated push data messages to the app's messaging service and checks what gets posted
 * and where tapping it leads. Shell.push clears all notifications, hands the message to
 * FirebaseMessage and returns the content intent of the last notification posted, or null when
 * none was posted; Shell.open starts the main screen with that intent, and started or shows then
 * wait for the resulting activity or fragment. The stored live-match id and the process-wide
 * NotificationHandler show flags are reset in setUp because both outlive a single test. The card
 * and badge helpers read the punishment card text and the inbox counter straight from the view
 * tree.
 */
package io.ajax.nta.main;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modules.Main.Account.AccountFragment;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxFragmentNew;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsDetailActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.live.card.CardFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.ChatFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator.MatchSpectatorFragment;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.notification.NotificationHandler;
import io.ajax.nta.notification.NotificationType;
import io.nta.ajax.modules.Main.mini_games.MiniGamesFragment;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.main.Shell.push;
import static io.ajax.nta.main.Shell.shows;
import static io.ajax.nta.main.Shell.started;
import static io.ajax.nta.main.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 (pushes): a push shown as a notification, opened from it, each type routed; the punishment card; the inbox badge. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * extraData of the punishment pushes; its reason is the text both the card and its
     * notification are expected to show.
     */
    private static final String CARD = "{\"reason\":\"Unsporting behaviour\",\"tournamentName\":\"Ajax Live Cup\",\"cardType\":1}";

    @After
    public void tearDown() {
        Shell.close();
    }

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.signInAs("player1@example.com");
        // Zero as the stored live match, so an id stored by an earlier test cannot make a match
        // push count as the user's own.
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(0);
        // the handler is process-wide: a chat screen left open by an earlier test may hold chat pushes
        for (NotificationType t : NotificationType.values()) NotificationHandler.Companion.invoke().showType(t);
    }

    @Test
    public void newsPushShowsANotificationThatOpensTheNews() throws Exception {
        // Type "5" with id 3 is expected to lead to news item 3.
        Intent tap = push("5", 3, "Club day is coming", null);
        assertNotNull("notification posted", tap);
        // Index 0 holds only this push because push cancels all notifications before delivering.
        Notification n = shadowOf(Shell.notifications()).getAllNotifications().get(0);
        assertEquals("Club day is coming", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Shell.open(tap);
        // started skips other started activities until one for NewsDetailActivity; the -1 default
        // makes a missing NEWS_ID extra fail the check.
        Intent news = started(NewsDetailActivity.class);
        assertEquals(3L, news.getLongExtra("NEWS_ID", -1));
        // The detail screen is built from the routed intent itself, and its loaded text proves the
        // id reached the backend request.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, news).setup().get();
        waitFor(() -> Screen.text(detail).contains("Club day announced"), detail, "news 3");
    }

    /**
     * Posts a push of this type and id, fails if no notification appears, and opens the main
     * screen with the notification's intent.
     */
    private MainActivity opened(String type, int id) {
        Intent tap = push(type, id, "Something new", null);
        assertNotNull("notification for type " + type, tap);
        return Shell.open(tap);
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        // Types "2" and "8" both start the live tournament screen; only "8" must also set
        // OPEN_CHAT.
        opened("2", 7);
        assertNotNull(started(LiveTournamentActivity.class));
        opened("8", 7);
        assertTrue(started(LiveTournamentActivity.class).getBooleanExtra("OPEN_CHAT", false));
        opened("4", 1);
        // Tutorial push: id 1 must arrive as the id of the serialized tutorial handed to the video
        // screen.
        assertEquals(1, ((Tutorial) started(PlayVideoActivity.class).getSerializableExtra("tutorial")).getId());

        // Rows are type, id and expected fragment; type "1" here shows DetailFragment because the
        // stored live match is 0, unlike the next test.
        Object[][] toFragments = {{"3", 0, InboxFragmentNew.class}, {"7", 0, MiniGamesFragment.class},
                {"6", 0, AccountFragment.class}, {"1", 1, DetailFragment.class}, {"15", 3, ChatFragment.class}};
        for (Object[] t : toFragments) shows(opened((String) t[0], (int) t[1]), (Class<?>) t[2]);
    }

    @Test
    public void matchAndChatPushesFollowTheRules() {
        // a started tournament opens the live screen when the user's match there is the stored live match
        TourMatchDTO mine = Shell.start(null).getHomeData().getTourMatchDTO();
        // Storing the user's own match as the live match makes the tournament-start push, sent
        // with that match's tournament id, open LiveTournamentActivity instead of the detail
        // fragment.
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(mine.getId());
        Shell.open(push("1", mine.getTournamentId(), "Your tournament started", null));
        assertNotNull(started(LiveTournamentActivity.class));

        // start/finish of the user's own match (the one the live screen shows) is not posted
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(301);
        // With 301 stored, a type "11" push for 301 posts nothing, while one for 302 posts a
        // notification that opens the spectator fragment.
        assertNull(push("11", 301, "Your match starts", null));
        Intent other = push("11", 302, "A match starts", null);
        shows(Shell.open(other), MatchSpectatorFragment.class);
        // once 302 is the user's live match, the same notification opens the live screen
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(302);
        // The same intent, reopened after storing 302, now starts the live screen, so the route is
        // chosen when the notification is opened, not when it is posted.
        Shell.open(other);
        assertNotNull(started(LiveTournamentActivity.class));

        // A chat push whose body is an image link is shown with the photo_message string rather
        // than the link.
        push("8", 1, "https://127.0.0.1/uploads/photo.png", null);
        Notification n = shadowOf(Shell.notifications()).getAllNotifications().get(0);
        assertEquals(Shell.app().getString(R.string.photo_message), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Hiding MESSAGE stands in for an open chat screen; the finally block restores it so a
        // failed assertion cannot keep chat pushes hidden for later tests.
        NotificationHandler.Companion.invoke().doNotShowType(NotificationType.MESSAGE);
        try {
            assertNull("chat pushes are held while the chat is open", push("8", 1, "hi", null));
        } finally {
            NotificationHandler.Companion.invoke().showType(NotificationType.MESSAGE);
        }
        // Once MESSAGE is shown again, the identical push is posted.
        assertNotNull(push("8", 1, "hi", null));
    }

    private static String card(MainActivity a) {
        // Null until a CardFragment with a view exists, so waitFor can poll it.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD");
        return f instanceof CardFragment && f.getView() != null ? ((TextView) f.getView().findViewById(R.id.message_text)).getText().toString() : null;
    }

    private static String badge(MainActivity a) {
        TextView count = a.findViewById(R.id.inbox_count);
        // A hidden counter reads as an empty string, which is how a count of zero appears.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void punishmentShowsTheCardAndCountsInTheInboxBadge() {
        // The controller is kept so the test can later pause the screen to act as the background
        // case.
        ActivityController<MainActivity> c = Shell.controller(null).setup();
        MainActivity a = c.get();
        waitFor(() -> " 1 ".equals(badge(a)), a, "badge 1");
        // the app is open: the card shows at once, no notification
        assertNull(push("9", null, "card", CARD));
        // While the screen is resumed, type "9" posts no notification, shows the card at once and
        // raises the badge from 1 to 2.
        waitFor(() -> "Unsporting behaviour".equals(card(a)), a, "card");
        assertEquals(" 2 ", badge(a));

        // the app is in the background: a notification with the reason, which opens the card
        c.pause();
        // After the pause the same push posts a notification whose text is the reason from
        // extraData, and opening it shows the card on a new main screen.
        Intent tap = push("9", null, "card", CARD);
        assertNotNull(tap);
        Notification n = shadowOf(Shell.notifications()).getAllNotifications().get(0);
        assertEquals("Unsporting behaviour", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MainActivity b = Shell.open(tap);
        waitFor(() -> "Unsporting behaviour".equals(card(b)), b, "card from the notification");
    }

    @Test
    public void inboxBadgeShowsTheCountPadded() {
        MainActivity a = Shell.start(null);
        assertEquals(" 1 ", badge(a));
        // Pairs with shown below: 0 hides the badge, one digit gets a space on each side, two
        // digits a trailing space, and anything above 99 is capped at "99+".
        int[] counts = {0, 7, 42, 99, 100};
        String[] shown = {"", " 7 ", "42 ", "99 ", "99+"};
        for (int i = 0; i < counts.length; i++) {
            // The static count is set directly and updateInboxCount redraws from it, with no
            // backend call.
            MainActivity.inboxMessagesAmount = counts[i];
            a.updateInboxCount();
            assertEquals(shown[i], badge(a));
        }
    }
}
