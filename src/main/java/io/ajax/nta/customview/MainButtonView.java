/*
 * Builds a two-layer button in code: a ring image that fills the frame and a 40 dp icon centred
 * over it. The ring's pulse starts in the constructor, so it runs from the moment the view exists
 * until stopBackgroundAnimation cancels it. setLoadingIsFinished only hides the ring and leaves
 * the pulse animator as it is. The rotation calls and the click listener act on the icon and the
 * frame and do not touch the ring.
 */
package io.ajax.nta.customview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.ajax.nta.R;

/**
 * The round centre button of the bottom bar. While the first data loads a ring behind the icon
 * pulses; stopBackgroundAnimation stops it and setLoadingIsFinished removes it. The icon turns a
 * quarter when the centre menu opens (vertical) and back when it closes (horizontal).
 */
public class MainButtonView extends FrameLayout {

    private ImageView ring;
    private ImageView icon;
    private ObjectAnimator pulse;

    public MainButtonView(Context context) {
        this(context, null);
    }

    public MainButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ring = new ImageView(context);
        ring.setImageResource(R.drawable.main_button_ring);
        addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_ajax_white);
        icon.setContentDescription(context.getString(R.string.main_button_menu));
        // 40 dp in pixels, e.g. 80 px at density 2.0; the cast drops any fraction.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
        setClickable(true);

        // Scales the ring between 85% and 100% of its size. With REVERSE and INFINITE repeats, one
        // 700 ms pass grows it and the next shrinks it, so one full breath takes 1.4 s.
        pulse = ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.85f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.85f, 1f));
        pulse.setDuration(700);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    public void setupButtonClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * The rotation target is absolute, so repeated calls stay at 90 degrees instead of adding up,
     * and a new animate() on the same property takes over from one still running.
     */
    public void startVerticalAnimation() {
        icon.animate().rotation(90f).setDuration(200).start();
    }

    public void startHorizontalAnimation() {
        icon.animate().rotation(0f).setDuration(200).start();
    }

    /**
     * Cancelling leaves the ring at whatever scale the last frame set, so both axes are put back
     * to full size.
     */
    public void stopBackgroundAnimation() {
        pulse.cancel();
        ring.setScaleX(1f);
        ring.setScaleY(1f);
    }

    public void setLoadingIsFinished() {
        ring.setVisibility(GONE);
    }
}
