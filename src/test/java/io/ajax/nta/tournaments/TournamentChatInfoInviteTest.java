package io.ajax.nta.tournaments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.InviteFriend.InviteFriendActivity;
import io.ajax.nta.modules.Main.Tournament.info.TournamentInfoSliderFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.live.livetournament.LiveTournamentFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.ChatFragment;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.tournaments.Tours.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 12: moderator chat before a match, the how-it-works slider, inviting a friend. */
@RunWith(RobolectricTestRunner.class)
public class TournamentChatInfoInviteTest {
    /**
     * The tree path of the support messages; the trailing 11 matches the userExtraId carried by
     * the pushed moderator message.
     */
    private static final String MESSAGES = "tournaments_extra/1/support_messages/11";
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
    }

    @Test
    public void moderatorChatSendsTextAndPhotoAndReceives() throws Exception {
        MainActivity a = main(new Intent());
        // Opens the chat for tournament 1 directly instead of going through the details screen.
        a.moveToChat(1); // the details' "report a problem" after its confirmation
        ChatFragment c = frag(a, ChatFragment.class);
        View v = c.getView();
        EditText text = v.findViewById(R.id.message_edit_text);
        // This click sends nothing; the count of content keys further down confirms it.
        clickId(v, R.id.send_message_button); // nothing typed: nothing sent
        text.setText("I cannot check in");
        clickId(v, R.id.send_message_button);
        // The input clears once a message is sent.
        assertEquals("", text.getText().toString());
        text.setText("Please help"); // back to back: both show
        clickId(v, R.id.send_message_button);
        assertTrue(StandIns.waitFor(() -> tree().contains("Please help"), 5000));
        // Splitting on the content key yields one more piece than there are messages, so three
        // pieces mean exactly two messages.
        assertTrue(tree(), tree().split("\"content\"").length == 3); // only the two messages
        assertTrue(StandIns.waitFor(() -> row(v, "I cannot check in") != null && row(v, "Please help") != null, 5000));

        // A moderator reply is written straight into the tree, and the open chat has to show it.
        server.store().db.push(MESSAGES, stubs.backend.Store.o("content", "Try again now", "createdDateTime", "2026-01-01T10:00:00Z",
                "type", 10, "senderAvatar", null, "moderatorSender", true, "moderatorId", 1, "userExtraId", 11, "senderNickName", "Moderator"));
        assertTrue(StandIns.waitFor(() -> row(v, "Try again now") != null, 5000));
        // Three rows: the two sent messages and the reply.
        assertEquals(3, rows(v, R.id.chat_recycler_view));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickId(v, R.id.take_image_button);
        // The camera intent is only recorded, so the test writes the picture itself.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // A 40 by 40 PNG is written to the URI AvatarUtils.createAvatarUri returns, where the
        // capture is read from.
        try (OutputStream out = a.getContentResolver().openOutputStream(AvatarUtils.createAvatarUri())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result is delivered to the fragment with request code 103 and no data, since
        // the picture is read from the file just written.
        c.onActivityResult(103, Activity.RESULT_OK, null);
        CropImageScreen crop = frag(a, CropImageScreen.class);
        clickId(crop.getView(), R.id.btn_choose);
        // The photo message appears in the tree with type 20.
        assertTrue(StandIns.waitFor(() -> tree().contains("\"type\":20"), 8000));
    }

    @Test
    public void sliderAsksToWatchAllSlidesThenStarts() {
        // The match id is saved before the live screen is built, so the screen finds it when it
        // starts.
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(2);
        LiveTournamentActivity a = Robolectric.buildActivity(LiveTournamentActivity.class).setup().get();
        // Gives the screen's first load time to place the slider fragment.
        StandIns.settle(300);
        TournamentInfoSliderFragment s = (TournamentInfoSliderFragment) a.getSupportFragmentManager().findFragmentById(R.id.onMatchPlaceholder);
        View v = s.getView();
        // Back before all slides have been seen is refused with a toast.
        clickId(v, R.id.back_button);
        assertEquals("Please watch all slides first", toast());
        ViewPager pager = v.findViewById(R.id.view_pager);
        // Seven Next clicks move from the first page to the eighth; page() finds the shown slide
        // by the class name Page plus current item plus one.
        for (int page = 0; page < 7; page++) {
            clickId(page(s, pager).getView(), R.id.next);
            assertEquals(page + 1, pager.getCurrentItem());
        }
        clickId(page(s, pager).getView(), R.id.next); // page 8: start
        // The last page's Next sets the app-tour flag.
        assertTrue(SharedPrefsUtil.getInstance().getBoolean("should_show_tour_of_the_app"));
        clickId(v, R.id.back_button);
        StandIns.settle(300);
        // Once all slides are seen, back replaces the slider with the live tournament fragment.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.onMatchPlaceholder) instanceof LiveTournamentFragment);
    }

    @Test
    public void inviteFriendChecksTheAddressAndSends() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class).putExtra("tournamentId", 1);
        InviteFriendActivity a = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup().get();
        CombineViewEditText email = a.findViewById(R.id.edt_email);
        // Spaces alone count as empty.
        email.setText("  ");
        a.findViewById(R.id.btn_invite).performClick();
        assertEquals("E-mail cannot be empty", toast());
        email.setText("friend.example.com");
        a.findViewById(R.id.btn_invite).performClick();
        assertEquals("E-mail format is incorrect", toast());
        email.setText("player2@example.com"); // already joined the Spring Cup
        a.findViewById(R.id.btn_invite).performClick();
        await(a, "Your friend already joined");
        email.setText("friend@example.com");
        a.findViewById(R.id.btn_invite).performClick();
        await(a, "Invite friend success");
        // The backend's outbox holds a mail addressed to the friend.
        assertTrue(server.store().outbox.toString().contains("\"to\":\"friend@example.com\""));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Pressing the success dialog's negative button finishes the screen.
        assertTrue(StandIns.waitFor(a::isFinishing, 2000));
    }

    /**
     * Finds a slide by simple class name; if none matches, an AssertionError names the current
     * index.
     */
    private static Fragment page(TournamentInfoSliderFragment s, ViewPager pager) {
        for (Fragment f : s.getChildFragmentManager().getFragments())
            if (f.getClass().getSimpleName().equals("Page" + (pager.getCurrentItem() + 1) + "Fragment")) return f;
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    private String tree() {
        // String.valueOf turns a missing path into the text null instead of throwing.
        return String.valueOf(server.store().db.get(MESSAGES));
    }
}
