package io.ajax.nta.modules.Main.Account.mystats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Counts a stat's text up from 0 to its value, then reports the end, so the stats screen can
 * animate its counters one after another. A place is shown as it is.
 */
public class MyStatsAnimator {

    private static final long DURATION = 400;

    public interface AnimationListener {
        void onStop();
    }

    public void animate(final Stat stat, final AnimationListener listener) {
        if (stat.isPlace() || stat.getCount() <= 0) {
            stat.getTextView().setText(String.valueOf(stat.getCount()));
            if (listener != null) listener.onStop();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, stat.getCount());
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stat.getTextView().setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stat.getTextView().setText(String.valueOf(stat.getCount()));
                if (listener != null) listener.onStop();
            }
        });
        animator.start();
    }
}
