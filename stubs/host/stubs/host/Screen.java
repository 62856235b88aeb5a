package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host (stands in for a phone's screen): reads what the screen shows, the text of each
 * visible view top to bottom, as a person would read it.
 */
public final class Screen {
    private Screen() {
    }

    /** The visible texts of the activity's window, then of a showing dialog and the last toast. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.add("[toast] " + toast);
        else if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            List<String> custom = new ArrayList<>();
            collect(ShadowToast.getLatestToast().getView(), custom);
            if (!custom.isEmpty()) out.add("[toast] " + String.join(" ", custom));
        }
        return out;
    }

    public static String text(Activity activity) {
        return String.join("\n", texts(activity));
    }

    private static void collect(View root, List<String> out) {
        List<Object[]> found = new ArrayList<>();
        walk(root, found);
        found.sort((a, b) -> ((int) a[0] != (int) b[0]) ? Integer.compare((int) a[0], (int) b[0]) : Integer.compare((int) a[1], (int) b[1]));
        for (Object[] f : found) out.add((String) f[2]);
    }

    private static void walk(View view, List<Object[]> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence s = tv.getText();
            if ((s == null || s.length() == 0) && view instanceof EditText && tv.getHint() != null) {
                s = "(" + tv.getHint() + ")";
            }
            if (s != null && s.toString().trim().length() > 0) {
                int[] at = new int[2];
                view.getLocationOnScreen(at);
                found.add(new Object[]{at[1], at[0], s.toString().trim()});
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) walk(group.getChildAt(i), found);
        }
    }
}
