package io.ajax.nta.main;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.FirebaseMessage;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the main-screen tests: start the main screen, wait, click, deliver pushes. */
final class Shell {
    private Shell() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen as the system starts it with this intent (null: from the launcher), home data loaded. */
    static MainActivity start(Intent intent) {
        MainActivity a = open(intent);
        waitFor(() -> a.getHomeData() != null, a, "home data");
        return a;
    }

    static MainActivity open(Intent intent) {
        return controller(intent).setup().get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The main screen's controller for this intent (null: from the launcher); close() ends it. */
    static ActivityController<MainActivity> controller(Intent intent) {
        Intent i = intent != null ? intent : new Intent(app(), MainActivity.class);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i);
        opened.add(c);
        return c;
    }

    /**
     * Lets the last replies arrive, then ends the screens a test opened, so nothing of this test
     * (observers of the shared push token, replies failing once the server stops) reaches the next.
     */
    static void close() {
        StandIns.settle(300);
        for (ActivityController<?> c : opened) {
            for (Runnable step : new Runnable[]{c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (Throwable ignored) {
                    // this step had already happened
                }
            }
        }
        opened.clear();
    }

    static void waitFor(BooleanSupplier cond, android.app.Activity a, String what) {
        assertTrue(what + " not seen; screen:\n" + (a == null ? "" : Screen.text(a)), StandIns.waitFor(cond, 6000));
    }

    static Fragment shown(MainActivity a) {
        StandIns.waitFor(() -> true, 0);
        return a.getSupportFragmentManager().findFragmentById(R.id.mainPlaceholder);
    }

    /** Waits until the main screen shows a fragment of this class. */
    static void shows(MainActivity a, Class<?> type) {
        waitFor(() -> type.isInstance(shown(a)), a, type.getSimpleName() + " (shown: " + shown(a) + ")");
    }

    /** Waits until what the screen shows has stopped changing for a moment (its replies are in). */
    static void quiet(android.app.Activity a) {
        String[] last = {null};
        long[] since = {0};
        StandIns.waitFor(() -> {
            String now = Screen.text(a);
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 250;
        }, 4000);
    }

    static void click(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        StandIns.waitFor(() -> true, 0);
    }

    static Intent nextStarted() {
        StandIns.waitFor(() -> true, 0);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the next started activity of this class (other starts are skipped). */
    static Intent started(Class<?> type) {
        Intent found = find(type, 6000);
        assertTrue(type.getSimpleName() + " not started", found != null);
        return found;
    }

    static Intent find(Class<?> type, long timeoutMs) {
        Intent[] found = new Intent[1];
        StandIns.waitFor(() -> {
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity())
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** Whether a toast with this text was shown (the app's toasts are custom views). */
    static boolean toasted(String text) {
        for (Toast t : shadowOf(app()).getShownToasts()) {
            View v = t.getView();
            TextView tv = v == null ? null : v.findViewById(R.id.toastText);
            if (tv != null && text.equals(tv.getText().toString())) return true;
        }
        return ShadowToast.showedToast(text);
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Delivers a push as FCM does (MESSAGING_EVENT with the data as string extras) to the app's
     * messaging service; returns the intent of the notification it posts (null: none posted).
     */
    static Intent push(String type, Integer id, String body, String extraData) {
        notifications().cancelAll();
        Intent msg = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type)
                .putExtra("title", "Ajax").putExtra("body", body);
        if (id != null) msg.putExtra("id", String.valueOf(id));
        if (extraData != null) msg.putExtra("extraData", extraData);
        Robolectric.setupService(FirebaseMessage.class).handleIntent(msg);
        StandIns.waitFor(() -> true, 0);
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.isEmpty() ? null : shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    /** The item view at this adapter position of a list, laid out. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 480), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 600), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertTrue("no item " + position, h != null);
        return h.itemView;
    }
}
