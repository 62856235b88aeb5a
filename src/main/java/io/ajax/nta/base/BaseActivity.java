package io.ajax.nta.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import io.ajax.nta.R;
import io.ajax.nta.customview.ViewLoading;

/**
 * Common base of the app's activities: fragment placement in a container (with or without a
 * slide animation and a back-stack entry) and a loading indicator. The indicator is the progress
 * bar given to setProgressBar, or a loading dialog when none was given.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private ViewLoading viewLoading;

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (viewLoading == null) viewLoading = new ViewLoading(this);
            viewLoading.showDialog();
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        } else if (viewLoading != null) {
            viewLoading.hideDialog();
        }
    }

    public void replaceFragmentNotAddBackStack(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    public void replaceFragmentNotAddBackStackAnimation(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in_core, R.anim.fade_out_core)
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    public void replaceFragmentAddBackStackAnimation2(Fragment fragment, int containerId, String tag) {
        slide(getSupportFragmentManager().beginTransaction())
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void replaceFragmentAddBackStackNOAnimation2(Fragment fragment, int containerId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void addFragmentAddBackStackAnimation2(Fragment fragment, int containerId, String tag) {
        slide(getSupportFragmentManager().beginTransaction())
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * The first screen of a container: added without an animation and without a back-stack entry,
     * so Back from it leaves the activity.
     */
    public void addFragmentFirstNotAddBackStack(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The next screen of a flow: slides in and goes on the back stack, so Back returns to the
     * previous one.
     */
    public void replaceFragmentWithAnimation(Fragment fragment, int containerId) {
        slide(getSupportFragmentManager().beginTransaction())
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    static FragmentTransaction slide(FragmentTransaction transaction) {
        return transaction.setCustomAnimations(R.anim.slide_in_right_core, R.anim.slide_out_left_core,
                R.anim.slide_in_left_core, R.anim.slide_out_right_core);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
