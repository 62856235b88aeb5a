/*
 * Shared steps for the tournament tests: opening the main screen, finding fragments and views,
 * waiting on them and tapping what a user would tap. View lookups walk the live view tree and skip
 * views that are not visible. Fragment lookup walks the fragment managers newest-first and
 * recurses into child managers. Most taps are followed by a short StandIns.waitFor on a condition
 * that never holds, which acts as a pause so posted work can run. The list helpers force a measure
 * and layout pass after scrolling, so the rows scrolled to are bound before they are searched.
 */
package io.ajax.nta.tournaments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Small shared steps of the tournament tests: open screens, find and tap what a user sees. */
final class Tours {
    /**
     * Holds only static steps, so it is never instantiated.
     */
    private Tours() {
    }

    static MainActivity main(Intent intent) {
        // setup() runs the activity through create, start and resume.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The wait result is ignored: if no positive user id is stored within 5 seconds the
        // activity is returned anyway.
        StandIns.waitFor(() -> SharedPrefsUtil.getInstance().getInt("USER_ID") > 0, 5000);
        return a;
    }

    /** Signed-in main screen with the Tournaments tab open and its first page loaded. */
    static MainActivity tab() {
        // An explicit intent for MainActivity, unlike tests that pass a bare or VIEW intent.
        MainActivity a = main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        a.findViewById(R.id.btnCup).performClick();
        await(a, "Ajax Live Cup");
        // Then waits until every shown list holds at least one item; with no lists shown this
        // holds at once.
        assertTrue(StandIns.waitFor(() -> {
            for (RecyclerView rv : lists(a.getWindow().getDecorView(), new ArrayList<>()))
                if (rv.getAdapter().getItemCount() == 0) return false;
            return true;
        }, 5000));
        return a;
    }

    static void await(Activity a, String text) {
        // On timeout the message carries the whole screen text, which helps show what was
        // displayed instead.
        assertTrue("screen shows " + text + ":\n" + Screen.text(a), StandIns.waitFor(() -> Screen.text(a).contains(text), 8000));
    }

    /** The newest fragment of this type in the activity or in any fragment's children. */
    static <T> T frag(MainActivity a, Class<T> type) {
        // Ignores the wait result, so this returns null if no such fragment turns up within 3
        // seconds.
        StandIns.waitFor(() -> search(a.getSupportFragmentManager().getFragments(), type) != null, 3000);
        return search(a.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Walks the list from last to first so the most recently added fragment wins, and searches
     * each fragment's children before moving on to earlier siblings; null or detached entries are
     * skipped. For example, with [TournamentFragment, DetailFragment], a search for DetailFragment
     * returns index 1 without looking inside index 0.
     */
    private static <T> T search(List<Fragment> fs, Class<T> type) {
        for (int i = fs.size() - 1; i >= 0; i--) {
            Fragment f = fs.get(i);
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f)) return type.cast(f);
            T c = search(f.getChildFragmentManager().getFragments(), type);
            if (c != null) return c;
        }
        return null;
    }

    /** Waits until the fragment's own view shows the text. */
    static void awaitIn(Fragment f, String text) {
        // The failure message is built from the view as it was at the call, which can be null;
        // texts then returns an empty list.
        assertTrue("fragment shows " + text + ": " + texts(f.getView(), new ArrayList<>()),
                StandIns.waitFor(() -> f.getView() != null && find(f.getView(), text) != null, 8000));
    }

    private static List<String> texts(View v, List<String> out) {
        // A view that is not visible hides its whole subtree, so text in a gone container is never
        // collected.
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Lets the app's delayed steps (animations, posted runnables) run: moves the clock on. */
    static void later(long ms) {
        // idleFor moves the main looper's clock on by ms and runs whatever comes due in that time,
        // such as delayed animation ends.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        StandIns.waitFor(() -> false, 50);
    }

    static Fragment top(MainActivity a) {
        // A short pause first, so a fragment transaction just posted can be committed before the
        // list is read.
        StandIns.waitFor(() -> false, 50);
        List<Fragment> all = a.getSupportFragmentManager().getFragments();
        // Only the activity's own manager is read, not child managers; null when it holds no
        // fragments.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Taps the visible view that shows exactly this text. */
    static void click(Activity a, String text) {
        // Matches the whole trimmed text exactly, not a substring.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + ":\n" + Screen.text(a), v);
        v.performClick();
        StandIns.waitFor(() -> false, 50);
    }

    static void clickId(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        StandIns.waitFor(() -> false, 50);
    }

    /** Taps the accept button (or any id) of the dialog on top. */
    static void dialog(int id) {
        // Waits until the newest dialog is showing and contains the id, then taps that view.
        assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        StandIns.waitFor(() -> false, 50);
    }

    static void accept() {
        dialog(R.id.accept_button_in_accept_dialog);
    }

    /** Scrolls the lists on screen until a row shows the text, then taps that row. */
    static void clickRow(Activity a, String text) {
        clickRow(a.getWindow().getDecorView(), text);
    }

    static void clickRow(View root, String text) {
        View item = row(root, text);
        if (item == null) {
            // Before failing, records each shown list's size and item count along with its visible
            // texts, so the message shows what the lists held.
            List<String> seen = new ArrayList<>();
            for (RecyclerView rv : lists(root, new ArrayList<>())) {
                seen.add(rv.getWidth() + "x" + rv.getHeight() + "/" + rv.getAdapter().getItemCount());
                texts(rv, seen);
            }
            fail("no row shows " + text + ": " + seen);
        }
        // A row often has no click listener itself, so the first view inside it that has one is
        // tapped.
        clickable(item).performClick();
        StandIns.waitFor(() -> false, 50);
    }

    /** The list row (scrolled into view) that shows the text, or null. */
    static View row(View root, String text) {
        // For each shown list it lays out, searches, and if nothing is found scrolls to the next
        // position and tries again. p runs up to the item count inclusive, so after the last
        // scroll there is one more layout and search: with 3 items it searches before scrolling,
        // scrolls to 0, 1 and 2, and searches once more at p = 3 without scrolling.
        for (RecyclerView rv : lists(root, new ArrayList<>())) {
            for (int p = 0; p <= rv.getAdapter().getItemCount(); p++) {
                layout(rv);
                View hit = find(rv, text);
                if (hit != null) {
                    while (hit.getParent() != rv) hit = (View) hit.getParent();
                    return hit;
                }
                if (p < rv.getAdapter().getItemCount()) rv.scrollToPosition(p);
            }
        }
        return null;
    }

    /** Text of the newest toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        // Toasts without a custom view fall back to the shadow's plain text.
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return String.valueOf(((TextView) t.getView().findViewById(R.id.toastText)).getText());
    }

    static int rows(View root, int listId) {
        RecyclerView rv = root.findViewById(listId);
        // Counts adapter items, not laid-out children, so rows scrolled off screen are counted
        // too.
        return rv.getAdapter().getItemCount();
    }

    private static void layout(View v) {
        // Measures at the view's current size exactly and lays it out at its current bounds, which
        // runs any pending scroll and binds the rows now in view.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private static View clickable(View v) {
        // The view itself comes first, then its children depth-first; null when nothing in the
        // subtree has a listener.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        // isShown requires every ancestor to be visible too, so lists in hidden tabs or containers
        // are skipped.
        if (!v.isShown()) return out;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Text is compared trimmed and whole; the first match in depth-first order wins.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static Intent nextStarted() {
        // Takes the next entry from the application's started-activity queue, so each call
        // consumes one started intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
