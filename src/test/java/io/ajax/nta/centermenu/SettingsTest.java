/*
 * Robolectric tests for the centre menu's settings hub and each of its rows, run in a signed-in
 * MainActivity against a backend server started for each test. The rows covered are the
 * push-notification switches and the settings they save, the handling of a failed or abandoned
 * settings load, the text pages, the privacy link, the app rating and logout. setUp leaves every
 * test on the hub, with "Log out" already shown. open() swaps in a row's screen and back() returns
 * to the hub. settings() and active() read the backend store directly, so the tests can confirm
 * what the app saved.
 */
package io.ajax.nta.centermenu;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.customtabs.CustomTabsService;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;


import io.ajax.nta.R;
import io.ajax.nta.customview.SwitchButton;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Main.CenterMenu.CenterMenu2Fragment;
import io.ajax.nta.modules.Main.CenterMenu.SettingFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.FAQFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.PushNotiFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.RateAppFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.SharedPrefsUtil;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the settings hub of the centre menu and its rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both privacy paths must load this URL: it is the WebView fallback's last loaded URL and the
     * data of the browser intent.
     */
    private static final String PRIVACY = "https://www.ajax.nl/privacy.htm";
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // the screens are kept in static fields; a new activity needs new ones
        CenterMenu2Fragment.centerMenu2Fragment = null;
        SettingFragment.settingFragment = null;
        PushNotiFragment.pushNotiFragment = null;
        RateAppFragment.rateAppFragment = null;
        FAQFragment.faqFragment = null;
        // Each test gets a new server, so backend data written in one test never reaches another.
        server = StandIns.start();
        main = Main.signedIn();
        Main.click(main, R.id.btnSetting);
        // Waiting for the hub's "Log out" text makes sure the hub has rendered before any test
        // taps one of its rows.
        Main.waitText(main, "Log out");
    }

    /**
     * Taps a row, then reads the fragment in the settings placeholder of the centre-menu
     * fragment's child manager; the assertion makes a tap that left the hub in place fail here,
     * not in a later lookup.
     */
    private Fragment open(int row) {
        Main.click(main, row);
        Fragment shown = CenterMenu2Fragment.centerMenu2Fragment.getChildFragmentManager().findFragmentById(R.id.place_holder_setting);
        assertFalse(shown instanceof SettingFragment);
        return shown;
    }

    /**
     * Leaves a sub-screen through its header's left image, then waits for the hub again so that
     * the next open() starts from it.
     */
    private void back(Fragment f) {
        f.getView().findViewById(R.id.img_left).performClick();
        Main.waitText(main, "Log out");
    }

    /**
     * Returns the "settings" object of the signed-in test account as the backend holds it; this is
     * null until the app has saved settings, which expect() checks for.
     */
    private JsonObject settings() {
        return server.store().accountByEmail("player1@example.com").getAsJsonObject("settings");
    }

    /** Waits until the backend holds master, tournaments, tutorials as given, then checks the switches show it. */
    private void expect(View v, boolean all, boolean tournaments, boolean tutorials) {
        // The has("notiTutorials") check waits for a complete object, because getAsBoolean on a
        // missing key would throw; the label joins the three booleans, e.g. "settings
        // truefalsetrue".
        Main.waitFor(() -> { JsonObject s = settings(); return s != null && s.has("notiTutorials")
                && s.get("recieveNotifications").getAsBoolean() == all && s.get("notiTournaments").getAsBoolean() == tournaments
                && s.get("notiTutorials").getAsBoolean() == tutorials; }, main, "settings " + all + tournaments + tutorials);
        assertEquals(all, ((SwitchButton) v.findViewById(R.id.switch_noti)).isChecked());
        assertEquals(tournaments, ((SwitchButton) v.findViewById(R.id.switch_tourname)).isChecked());
        assertEquals(tutorials, ((SwitchButton) v.findViewById(R.id.switch_tutorial)).isChecked());
        // The tournaments switch is enabled only while the master switch is on, so its enabled
        // state must match all.
        assertEquals(all, v.findViewById(R.id.switch_tourname).isEnabled());
    }

    @Test
    public void pushSwitchesFollowTheirRulesAndAreSaved() {
        View v = open(R.id.push_notifications).getView();
        SwitchButton master = v.findViewById(R.id.switch_noti);
        // The master switch turning on is the sign that the saved settings have arrived and been
        // applied.
        Main.waitFor(master::isChecked, main, "loaded settings");
        Main.settle(1100); // the listeners come 1 s after loading
        // Turning off just the tournaments topic leaves the master and tutorials switches on.
        v.findViewById(R.id.switch_tourname).performClick();
        expect(v, true, false, true);
        v.findViewById(R.id.switch_tutorial).performClick(); // the last topic off turns all off
        expect(v, false, false, false);
        master.performClick(); // all on turns both topics on
        expect(v, true, true, true);
        // Turning the master switch off clears both topics again.
        master.performClick();
        expect(v, false, false, false);
    }

    @Test
    public void pushSettingsTransportFailureShowsErrorWithoutCrash() {
        // With the server stopped, the settings request fails at transport level; the screen must
        // show the API error toast and close its loading dialog.
        server.stop();
        open(R.id.push_notifications);
        Main.waitFor(() -> Main.toast() != null, main, "error toast");
        assertFalse(Main.loading());
        assertEquals(main.getString(R.string.error_call_api), Main.toast());
    }

    @Test
    public void leavingPushSettingsBeforeTheyLoadDoesNotCrash() {
        // executePendingTransactions is used instead of Main.click, so the request is sent but its
        // reply is not handled before the screen is left.
        FragmentManager fm = CenterMenu2Fragment.centerMenu2Fragment.getChildFragmentManager();
        main.findViewById(R.id.push_notifications).performClick();
        fm.executePendingTransactions(); // the screen asks for the settings
        fm.findFragmentById(R.id.place_holder_setting).getView().findViewById(R.id.img_left).performClick();
        fm.executePendingTransactions(); // and is left before the reply is handled
        // The late reply then arrives with the screen gone, and the placeholder must hold the hub
        // again.
        Main.settle(500);
        assertTrue(fm.findFragmentById(R.id.place_holder_setting) instanceof SettingFragment);
    }

    @Test
    public void aboutTermsAndFaqShowTheBackendTexts() {
        // Each pair holds a view id name, resolved at runtime with getIdentifier, and a text the
        // backend serves for that page.
        String[][] rows = {{"about_the_app", "Ajax NTA brings the club's eSports community together."},
                {"terms_and_conditions_app", "Play fair and respect other players."}, {"faq_of_the_app", "How do I earn coins?"}};
        for (String[] row : rows) {
            Fragment f = open(main.getResources().getIdentifier(row[0], "id", main.getPackageName()));
            Main.waitText(main, row[1]);
            back(f);
        }
    }

    @Test
    public void privacyOpensCustomTabOrWebViewFallback() {
        Main.click(main, R.id.privacy_policy_app); // no browser with custom tabs: the WebView fallback
        // Searches the latest dialog's whole view tree for the WebView.
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(PRIVACY, shadowOf(web).getLastLoadedUrl());

        // Registers a package that has an http VIEW activity and a custom tabs connection service,
        // so the app's lookup now finds a browser that supports custom tabs.
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, view);
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // Drains an intent started earlier, so that the next call returns the one this tap
        // launches.
        Main.nextStarted();
        Main.click(main, R.id.privacy_policy_app);
        Intent started = Main.nextStarted();
        assertEquals(PRIVACY, started.getDataString());
        assertEquals("com.example.browser", started.getPackage());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void rateTheAppSendsTheStarsAndCloses() {
        Fragment f = open(R.id.rate_app_click);
        ((MaterialRatingBar) f.getView().findViewById(R.id.rateApp)).setRating(5);
        f.getView().findViewById(R.id.btnSubmit).performClick();
        // The submit is asynchronous, so the test waits for appRating to appear in the backend
        // account before reading it.
        Main.waitFor(() -> server.store().accountByEmail("player1@example.com").has("appRating"), main, "rating");
        assertEquals(5, server.store().accountByEmail("player1@example.com").get("appRating").getAsInt());
        // The rate screen closes back to the hub after submitting.
        Main.waitText(main, "Log out");
    }

    @Test
    public void logoutMarksOfflineClearsTokenAndOpensLogin() {
        // active() reads the flag under user 11, so the stored user id must be 11 first.
        Main.waitFor(() -> SharedPrefsUtil.getInstance().get("USER_ID", Integer.class) == 11, main, "user id");
        Main.waitFor(() -> "1".equals(active()), main, "online flag");
        Main.click(main, R.id.btn_logout);
        Main.waitFor(() -> "0".equals(active()), main, "offline flag");
        // Other activities may have been started earlier, so started intents are drained until
        // LoginActivity's.
        Intent next = Main.nextStarted();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) next = Main.nextStarted();
        assertTrue(next != null);
        assertEquals("", SharedPrefsUtil.getInstance().get("TOKEN", String.class));
    }

    /**
     * Returns the raw backend value at users/11/active, or null when it is missing or JSON null.
     */
    private String active() {
        com.google.gson.JsonElement e = server.store().db.get("users/11/active");
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
