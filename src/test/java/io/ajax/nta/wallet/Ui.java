package io.ajax.nta.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the wallet tests: the signed-in main screen, clicks on ids, waits on what shows. */
final class Ui {
    private Ui() {
    }

    static MainActivity signedIn() {
        StandIns.signInAs("player1@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.waitFor(() -> main.getHomeData() != null, 5000);
        return main;
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        settle();
    }

    /** Clicks a view found in the showing dialog. */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return "";
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        List<String> out = new ArrayList<>();
        texts(t.getView(), out);
        return String.join("\n", out);
    }

    /** The texts of the latest dialog, one a line. */
    static String dialogText() {
        List<String> out = new ArrayList<>();
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    static void waitText(Activity a, String text) {
        assertTrue(text + " not seen; screen:\n" + Screen.text(a), waitFor(() -> Screen.text(a).contains(text)));
    }

    /** Like StandIns.waitFor, but the main looper's clock also moves on, so delayed posts run. */
    static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 5000);
    }

    static boolean waitFor(BooleanSupplier cond, long ms) {
        return StandIns.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        }, ms);
    }

    /** Lets replies arrive and short delays pass. */
    static void settle() {
        waitFor(() -> false, 200);
    }

    static Fragment shown(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mainPlaceholder);
    }

    /** A view of the screen shown on top (views of screens below share ids). */
    static <T extends View> T top(AppCompatActivity a, int id) {
        return shown(a).getView().findViewById(id);
    }

    /** Waits until the view of the top screen shows this text. */
    static void waitTop(AppCompatActivity a, int id, String text) {
        waitFor(() -> text.equals(((TextView) top(a, id)).getText().toString()));
        assertEquals(text, ((TextView) top(a, id)).getText().toString());
    }

    static boolean dialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** The user's pull-to-refresh gesture: the layout's refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds an entry to a list of player1's account on the backend. */
    static void addToAccount(BackendServer server, String list, JsonObject item) {
        synchronized (server.store()) {
            server.store().accountByEmail("player1@example.com").getAsJsonArray(list).add(item);
        }
    }

    /** Scrolls the list to the row that shows this text and taps it (the row's own view, or the id inside it). */
    static void clickRow(RecyclerView list, String text, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (shows(row, text)) {
                (id == 0 ? row : row.findViewById(id)).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View v, String text) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out.contains(text);
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** One object of a list of player1's account on the backend, by a numeric field. */
    static JsonObject accountItem(BackendServer server, String list, String key, int value) {
        synchronized (server.store()) {
            for (JsonElement e : server.store().accountByEmail("player1@example.com").getAsJsonArray(list))
                if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    /** The texts of every row of the list, in list order, each row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(row(list, i), texts);
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
