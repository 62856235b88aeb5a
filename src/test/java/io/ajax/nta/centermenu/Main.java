package io.ajax.nta.centermenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the centre-menu tests: the signed-in main screen, clicks, waits. */
final class Main {
    private Main() {
    }

    static MainActivity signedIn() {
        StandIns.signInAs("player1@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getHomeData() != null, main, "home data");
        return main;
    }

    /** Clicks the view with this id in the activity and lets the replies arrive. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        settle(50);
    }

    /** Runs the main looper with its clock moving on (frames, delayed posts) until cond holds, at most 6 s. */
    static void waitFor(BooleanSupplier cond, Activity a, String what) {
        assertTrue(what + " not seen; screen:\n" + Screen.text(a), until(cond, 6000));
    }

    static boolean until(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    static void settle(long ms) {
        until(() -> false, ms);
    }

    static void waitText(Activity a, String text) {
        waitFor(() -> Screen.text(a).contains(text), a, text);
    }

    static Fragment shown(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mainPlaceholder);
    }

    static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The text of the last toast (the app's toasts have a view of their own). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** Pulls the list down as a user does to refresh it (the layout's own refresh listener). */
    static void pullToRefresh(View swipeRefreshLayout) throws Exception {
        java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipeRefreshLayout)).onRefresh();
    }

    /** Scrolls the list to its last row, as a user's swipe does, and lets the next page arrive. */
    static void scrollToEnd(android.support.v7.widget.RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(100);
    }

    /** Waits until the list holds this many rows. */
    static void rows(Activity a, android.support.v7.widget.RecyclerView list, int n) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n, a,
                n + " rows (have " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + ")");
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(type, intent).setup().get();
        settle(50);
        return act;
    }
}
