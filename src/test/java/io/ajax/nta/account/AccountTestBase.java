package io.ajax.nta.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Account tests: a seeded backend, signing in, opening screens as a user does. */
abstract class AccountTestBase {
    BackendServer server;
    MainActivity main;

    @Before
    public void startBackend() {
        server = StandIns.start();
        ShadowToast.reset();
    }

    /** Signs in and opens the main screen (with a shared link when given), waiting for home data. */
    MainActivity startMain(String email, String link) {
        StandIns.signInAs(email);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(main, () -> main.getHomeData() != null && main.getAccountData() != null);
        return main;
    }

    void openAccountTab() {
        main.findViewById(R.id.btnAccount).performClick();
        see(main, "LVL");
    }

    /** Runs the main looper (and its clock) until the condition holds; fails with the screen text. */
    static void waitFor(Activity on, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; screen:\n" + Screen.text(on), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            StandIns.settle(10);
        }
    }

    static void see(Activity on, String... texts) {
        waitFor(on, () -> {
            String s = Screen.text(on);
            for (String t : texts) if (!s.contains(t)) return false;
            return true;
        });
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        TextView custom = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toastText);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for the toast the click leads to (checks, or the server's answer). */
    static String clickForToast(Activity on, int id) {
        ShadowToast.reset();
        click(on, id);
        waitFor(on, () -> toast() != null);
        return toast();
    }

    static void click(Activity on, int id) {
        View v = on.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity on, int id, String text) {
        TextView v = on.findViewById(id);
        v.setText(text);
    }

    static void clickItem(RecyclerView list, int position, int childId) {
        waitFor((Activity) list.getContext(), () -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the activity the app just started, from the intent it started it with. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        assertTrue("not started: " + type.getSimpleName() + " got " + next,
                next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
