package io.ajax.nta.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the sign-in tests do as the user and the phone: type, click, follow started screens. */
final class Flow {
    private Flow() {
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next activity the app starts and checks which one it is. */
    static Intent started(Class<?> type) {
        Intent[] got = {null};
        StandIns.waitFor(() -> (got[0] = app().getNextStartedActivity()) != null, 10000);
        assertNotNull("nothing started, expected " + type.getSimpleName(), got[0]);
        assertEquals(type.getName(), got[0].getComponent() == null ? String.valueOf(got[0]) : got[0].getComponent().getClassName());
        return got[0];
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof CombineViewEditText) ((CombineViewEditText) v).setText(text);
        else ((TextView) v).setText(text);
    }

    /** Runs the action and returns the text of the toast it leads to (waiting for network replies). */
    static String toastOf(Runnable action) {
        return toastOf(action, 8000);
    }

    /** As toastOf, waiting at most ms (checks made on the phone answer at once). */
    static String toastOf(Runnable action, long ms) {
        ShadowToast.reset();
        action.run();
        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null, ms);
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Runnable click(Activity a, int id) {
        return () -> a.findViewById(id).performClick();
    }

    /** Clicks (again, as a user would while a check is still answering) until the view shows up. */
    static void clickUntil(Activity a, int id, int shownId) {
        assertTrue(StandIns.waitFor(() -> {
            if (a.findViewById(shownId) != null) return true;
            a.findViewById(id).performClick();
            return false;
        }, 8000));
    }

    /** The showing popup holding a view with this id, waited for. */
    static Dialog popup(int id) {
        Dialog[] got = {null};
        StandIns.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(id) != null) got[0] = d;
            return got[0] != null;
        }, 8000);
        assertNotNull("no popup with the view", got[0]);
        return got[0];
    }

    /** A browser on the phone, as AppAuth looks for one (the run plays its part). */
    static void installBrowser() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.browser";
        info.versionName = "1";
        info.signatures = new Signature[]{new Signature("0102")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        pm.installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = info.packageName;
        ri.activityInfo.name = "Browser";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        ri.filter = new IntentFilter(Intent.ACTION_VIEW);
        ri.filter.addCategory(Intent.CATEGORY_BROWSABLE);
        ri.filter.addDataScheme("http");
        ri.filter.addDataScheme("https");
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), ri);
    }
}
