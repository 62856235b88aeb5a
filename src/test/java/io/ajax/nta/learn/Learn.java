package io.ajax.nta.learn;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of this area's tests: start signed in on MainActivity, tap, let time pass, read the screen. */
final class Learn {
    private Learn() {
    }

    static BackendServer server;

    /** MainActivity signed in as player1 on a freshly seeded backend. */
    static MainActivity main() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> false, 800); // the home screen settles (its pager posts work of its own)
        // the calendar permission request goes to the system, not to a screen of the app
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    static JsonObject player1() {
        return server.store().accountByEmail("player1@example.com");
    }

    /** Runs the main looper with its clock moving on (timers, delayed posts) until cond holds; fails after ms of real time. */
    static void until(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One tick (50 ms) of the main looper: posted work and what is due runs. */
    static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void until(BooleanSupplier cond) {
        until(cond, 8000);
    }

    /** Waits until the screen shows text, and asserts it does. */
    static String shows(Activity a, String text) {
        until(() -> Screen.text(a).contains(text));
        String s = Screen.text(a);
        assertTrue("screen should show \"" + text + "\" but shows:\n" + s, s.contains(text));
        return s;
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        TextView text = t.getView() == null ? null : t.getView().findViewById(io.ajax.nta.R.id.toastText);
        return text != null ? text.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Opens the centre menu (the main button) and taps one of its items. */
    static void menu(MainActivity a, int id) {
        a.rotateMenuCenter();
        until(() -> false, 100);
        tap(a, id);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        step();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The first visible view under root whose text is exactly text. */
    static TextView textView(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** Taps the view showing text, or the nearest clickable view around it. */
    static void tapText(View root, String text) {
        View v = textView(root, text);
        assertTrue("no view shows \"" + text + "\"", v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        step();
    }

    static <T extends Fragment> T shown(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        return null;
    }
}
