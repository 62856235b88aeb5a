/*
 * Drives a tutorial video from the Tutorials tab into PlayVideoActivity and checks what happens
 * around playback. playIntent opens the app, taps the free "Basic passing" tutorial and takes the
 * intent that tap starts. It also registers the tutorial's stream with ShadowMediaPlayer under a
 * chosen length, so the player can prepare and play. With 400 ms the video runs to its end: one XP
 * notification is posted and the backend stores a finished play. With 60 s it does not end, and
 * sharing must still work with no play recorded.
 */
package io.ajax.nta.learn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import com.universalvideoview.UniversalVideoView;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.modules.Main.Tutorial.TutorialFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: playing a tutorial: the stream, XP when watched through, share, close. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class PlayVideoTest {

    /** The intent the Tutorials tab starts for a free tutorial, with its stream known to the media player. */
    private Intent playIntent(long durationMs) {
        // Going through the real tab and tap means the intent carries the same extras the app
        // itself puts on it.
        MainActivity a = Learn.main();
        Learn.tap(a, R.id.btnTutorial);
        Learn.shows(a, "Basic passing");
        // The first child fragment of the tutorial pager is the full list, which tapTutorial
        // searches by title.
        View list = Learn.shown(a, TutorialFragment.class).getChildFragmentManager().getFragments().get(0).getView();
        TutorialsTest.tapTutorial(list, "Basic passing");
        // The list starts the player through a context whose started activities Robolectric
        // records on the application, so the intent is taken from there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Context ctx = RuntimeEnvironment.getApplication();
        // This URL must match the data source the player sets; otherwise the MediaInfo below is
        // never used for it.
        Uri stream = Uri.parse(Learn.server.baseUrl() + "media/ajaxTutorial1.mp4");
        // MediaInfo(duration, 0): the given length, prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, stream), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return intent;
    }

    /**
     * This counts the plays the backend has stored for player1; an account with no "tutorialPlays"
     * array counts as 0.
     */
    private static int plays() {
        com.google.gson.JsonArray plays = Learn.player1().getAsJsonArray("tutorialPlays");
        return plays == null ? 0 : plays.size();
    }

    @Test
    public void watchedThroughEarnsXpAndIsTracked() {
        // A 400 ms stream ends within a few 50 ms looper ticks, so until can watch it finish.
        PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, playIntent(400)).setup().get();
        Learn.until(() -> p.findViewById(R.id.proBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, p.findViewById(R.id.proBar).getVisibility());
        assertTrue(((UniversalVideoView) p.findViewById(R.id.videoView)).isPlaying());
        NotificationManager nm = (NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification and the backend record can arrive in either order, so the test waits
        // for both.
        Learn.until(() -> !shadowOf(nm).getAllNotifications().isEmpty() && plays() > 0);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Exactly one notification, so finishing the video posts the XP message once.
        assertEquals(1, posted.size());
        assertEquals(p.getString(R.string.got_100_xp), shadowOf(posted.get(0)).getContentText().toString());
        JsonObject play = Learn.player1().getAsJsonArray("tutorialPlays").get(0).getAsJsonObject();
        assertEquals(1, play.get("tutorialId").getAsInt());
        // The stored duration is the 400 ms registered for the stream in playIntent.
        assertEquals(400, play.get("duration").getAsInt());
        assertTrue(play.get("finished").getAsBoolean());

        p.findViewById(R.id.btnClose).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void shareSendsTheThumbnailAndLink() {
        stubs.host.StandIns.picasso();
        // At 60 s the video cannot finish during the test, which the last assertion relies on.
        PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, playIntent(60000)).setup().get();
        p.findViewById(R.id.shareTutorial).performClick();
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below still returns the chooser.
        Learn.until(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The shared text is the tutorial title, then a space and an https link that ends with the
        // tutorial's id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Basic passing https://"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("tutorialId=1"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        assertEquals(0, plays()); // not watched through: no XP yet
    }
}
