package io.ajax.nta.live;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.ViewImageDetailActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.chat.ChatActivity;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.live.Live.P2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: chat with the opponent and the moderator during the match. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    /**
     * Player 1's undecided match in tournament 3; the chat paths in the tree are keyed by it.
     */
    private int match;

    @Before
    public void setUp() {
        // Must run before matchOf, which reads the Live.server field that start assigns.
        Live.start();
        match = Live.matchOf(3, 11);
    }

    /**
     * Posts a message from player 2's phone. The tests pass type 10 for plain text, and the image
     * message is later found as type 20 in the tree. The JSON is built by concatenation, so
     * content must not hold quotes or backslashes.
     */
    private void opponentSays(String content, int type) {
        Live.call(P2, "POST", "/api/match-handle/userChatInGame",
                "{\"content\":\"" + content + "\",\"type\":" + type + ",\"tourMatchId\":" + match + ",\"tournamentId\":3}");
    }

    /**
     * On failure, the message is the full screen text, which shows what was rendered instead.
     */
    private static void check(Activity a, String... texts) {
        assertTrue(Screen.text(a), Live.shows(a, texts));
    }

    @Test
    public void chatWithOpponentAndModeratorWithBadgesTypingAndImages() {
        LiveTournamentActivity live = Live.open(match);
        // The screen must reach the ready stage before any message is sent, so the badges come
        // only from the new messages.
        check(live, "We are ready");
        opponentSays("Hi there", 10);
        Live.call("moderator@example.com", "POST", "/api/moderator-chat", "{\"content\":\"Moderator here\",\"tournamentId\":3,\"userExtraId\":11,\"type\":10}");
        // Each poll forces a realtime sync, so both unread badges (opponent and moderator) can
        // turn visible within 8 seconds.
        assertTrue(StandIns.waitFor(() -> {
            com.google.firebase.database.FirebaseDatabase.syncNow();
            return live.findViewById(R.id.imgNewMessage).getVisibility() == View.VISIBLE
                    && live.findViewById(R.id.imgNewModeratorMessage).getVisibility() == View.VISIBLE;
        }, 8000));

        live.findViewById(R.id.btnChat).performClick();
        // The chat button starts an activity rather than showing a fragment. The intent is
        // therefore taken from the application's started-activity queue and the chat is built from
        // it by hand.
        Intent open = Live.nextStarted();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(live.findViewById(R.id.imgNewMessage).getVisibility() != View.VISIBLE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        check(chat, "Hi there");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.red_dot_for_moderator).getVisibility());

        EditText box = chat.findViewById(R.id.editWriteMessage);
        // A message of only spaces goes first; the later count of exactly two stored messages
        // shows it was not sent.
        box.setText("   ");
        chat.findViewById(R.id.btnSend).performClick();
        box.setText("Hello");
        // Typing real text sets user 11's typing flag to 1 under the match in the tree.
        assertTrue(StandIns.waitFor(() -> "1".equals(Live.tree("tournaments/3/" + match + "/11/typing")), 5000));
        chat.findViewById(R.id.btnSend).performClick();
        check(chat, "Hi there", "Hello");
        // The two stored messages are the opponent's "Hi there" and "Hello".
        assertEquals(2, server().store().db.get("tournaments/3/" + match + "/messages").getAsJsonObject().size());

        // Writing player 2's typing flag straight into the tree must make the chat show the
        // opponent's name with the typing line.
        server().store().db.set("tournaments/3/" + match + "/12/typing", 1);
        check(chat, "Striker is typing...");

        // The moderator tab shows the moderator's message and clears the moderator badge on the
        // live screen, which stays alive behind the chat.
        chat.findViewById(R.id.moderator_text).performClick();
        check(chat, "Moderator here");
        assertTrue(live.findViewById(R.id.imgNewModeratorMessage).getVisibility() != View.VISIBLE);
        box.setText("Need help");
        chat.findViewById(R.id.btnSend).performClick();
        check(chat, "Moderator here", "Need help");
        // Moderator messages are stored in a per-user node under the tournament, not in the
        // match's messages node.
        assertTrue(server().store().db.get("tournaments/3/users/11/moderator_chat").toString().contains("Need help"));

        chat.findViewById(R.id.opponent_text).performClick();
        // Permissions are granted before the image click so the app starts the camera intent that
        // takePhoto expects as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_get_img).performClick();
        Live.takePhoto(chat);
        // Live.tree strips quotes, so a stored image message reads as type:20.
        assertTrue(StandIns.waitFor(() -> String.valueOf(Live.tree("tournaments/3/" + match + "/messages")).contains("type:20"), 5000));
        // A one-element array lets the lambda hand the found view out; if several chat images are
        // visible, the last one in the list is kept.
        View[] image = new View[1];
        assertTrue(StandIns.waitFor(() -> {
            com.google.firebase.database.FirebaseDatabase.syncNow();
            // Advancing the looper 20 ms after the sync gives the list time to bind its rows.
            Live.advance(20);
            android.view.ViewGroup list = chat.findViewById(R.id.recyclerChat);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.img_chat_user);
                if (v != null && v.getVisibility() == View.VISIBLE) image[0] = v;
            }
            return image[0] != null;
        }, 5000));
        image[0].performClick();
        Intent view = Live.nextStarted();
        assertEquals(ViewImageDetailActivity.class.getName(), view.getComponent().getClassName());
        // The full-screen viewer receives the uploaded file's URL, which the backend serves under
        // /uploads/.
        assertTrue(view.getStringExtra("imageUrl").contains("/uploads/"));
        ViewImageDetailActivity full = Robolectric.buildActivity(ViewImageDetailActivity.class, view).setup().get();
        assertEquals(View.VISIBLE, full.findViewById(R.id.img_detail).getVisibility());
    }

    @Test
    public void aMessagePushOpensTheChatWithTheLiveScreen() {
        // A push-style intent carrying OPEN_CHAT. The match id is saved to preferences first
        // because the live screen reads it from there, not from the intent.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LiveTournamentActivity.class).putExtra("OPEN_CHAT", true);
        io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences.getInstance().saveTournamentMatchId(match);
        Robolectric.buildActivity(LiveTournamentActivity.class, push).setup();
        // Setting up the live screen alone must forward to ChatActivity.
        assertEquals(ChatActivity.class.getName(), Live.nextStarted().getComponent().getClassName());
    }

    /**
     * Returns the server that Live.start stored in the shared static field.
     */
    private static stubs.backend.BackendServer server() {
        return Live.server;
    }
}
