package io.ajax.nta.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import io.ajax.nta.R;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.CustomUnlockTutorialDialog;
import io.ajax.nta.utils.NewVersionDialog;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.main.Shell.app;
import static io.ajax.nta.main.Shell.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: session check, user id and presence, push token, notification and version prompts, offline overlay. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Backend returned by StandIns.start; its store is read and changed directly by the tests.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        Shell.close();
    }

    @Before
    public void setUp() {
        server = StandIns.start();
    }

    /**
     * A missing node and a JSON null both give null, so conditions compare with the literal first.
     */
    private String db(String path) {
        JsonElement e = server.store().db.get(path);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject player1() {
        return server.store().accountByEmail("player1@example.com");
    }

    @Test
    public void startLoadsAccountStoresUserIdMarksOnlineAndRegistersPushToken() {
        // -1 is stored first so the test proves that start writes id 11 rather than finding it
        // already there.
        SharedPrefsUtil.getInstance().put("USER_ID", -1);
        StandIns.signInAs("player1@example.com");
        MainActivity a = Shell.start(null);
        waitFor(() -> "1".equals(db("users/11/active")), a, "users/11/active = 1");
        assertEquals(Integer.valueOf(11), SharedPrefsUtil.getInstance().get("USER_ID", Integer.class));
        waitFor(() -> a.getAccountData() != null, a, "account");
        assertEquals("player1@example.com", a.getAccountData().getEmail());
        waitFor(() -> player1().has("deviceToken"), a, "device token on the backend");
        // The token sent to the backend must equal the one the Firebase instance id reports, sent
        // along with langKey "en" and a utcZone.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), player1().get("deviceToken").getAsString());
        assertEquals("en", player1().get("langKey").getAsString());
        assertTrue(player1().has("utcZone"));
    }

    @Test
    public void expiredTokenLogsOutToLoginAndMarksOffline() {
        // Active is preset to "1" so the later wait proves the logout writes "0".
        server.store().db.set("users/11/active", "1");
        SharedPrefsUtil.getInstance().put("TOKEN", "expired-token");
        SharedPrefsUtil.getInstance().put("data_entered", true);
        SharedPrefsUtil.getInstance().put("USER_ID", 11);
        // Opened without waiting for home data, since this session ends in a logout.
        MainActivity a = Shell.open(null);
        Intent login = Shell.started(LoginActivity.class);
        // CLEAR_TASK must be set so the login screen replaces the whole task.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Shell.toasted("Token expired"));
        waitFor(() -> "0".equals(db("users/11/active")), a, "users/11/active = 0");
        // Logout resets the stored USER_ID to -1.
        assertEquals(Integer.valueOf(-1), SharedPrefsUtil.getInstance().get("USER_ID", Integer.class));
    }

    @Test
    public void notificationsOffPromptOpensTheirSettings() {
        StandIns.signInAs("player1@example.com");
        SharedPrefsUtil.getInstance().put("USER_ID", 11);
        // Notifications are disabled before start, so the prompt appears during start and the
        // backend is told canReceivePushMessage is false.
        shadowOf(Shell.notifications()).setNotificationsEnabled(false);
        MainActivity a = Shell.start(null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof CustomUnlockTutorialDialog && prompt.isShowing());
        waitFor(() -> "false".equals(db("users/11/canReceivePushMessage")), a, "canReceivePushMessage false");
        // Accepting must open this app's notification settings, with the package name as extra,
        // and dismiss the prompt.
        prompt.findViewById(R.id.accept_button_in_accept_dialog).performClick();
        Intent settings = Shell.nextStarted();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app().getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void newerVersionOnTheBackendPromptsToUpdate() {
        StandIns.signInAs("player1@example.com");
        ActivityController<MainActivity> c = Shell.controller(null).setup();
        MainActivity a = c.get();
        waitFor(() -> a.getHomeData() != null, a, "home");
        Dialog d = ShadowDialog.getLatestDialog();
        // The backend starts at version 2, so no update dialog may be the latest dialog.
        assertFalse("version 2 is current", d instanceof NewVersionDialog);

        // Raising appVersion to 3 and pausing then resuming makes the screen check the version
        // again.
        server.store().data.addProperty("appVersion", 3);
        c.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog && ShadowDialog.getLatestDialog().isShowing(), a, "update prompt");
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        Intent store = Shell.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=io.ajax.nta", store.getDataString());
        // The update prompt stays showing after the store opens.
        assertTrue("the prompt cannot be closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineOverlayShowsAndBlocksBackUntilTheNetworkReturns() {
        StandIns.signInAs("player1@example.com");
        MainActivity a = Shell.start(null);
        View overlay = a.findViewById(R.id.no_inet_view);
        assertEquals(View.GONE, overlay.getVisibility());

        // Losing the network shows the overlay and back no longer finishes the activity.
        network(false);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        a.onBackPressed();
        assertFalse("back is blocked while offline", a.isFinishing());

        // When the network returns, the overlay hides and back finishes as usual.
        network(true);
        assertEquals(View.GONE, overlay.getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Sets a Wi-Fi network info as connected or disconnected, then broadcasts
        // CONNECTIVITY_ACTION so the app reacts to the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A zero-timeout wait on a true condition, as Shell uses after each click, before the
        // caller asserts.
        StandIns.waitFor(() -> true, 0);
    }
}
