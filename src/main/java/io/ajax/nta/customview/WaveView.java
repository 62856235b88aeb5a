/*
 * Keeps one progress value, from 0 (flat) to 1 (fully raised), and rebuilds the shape from it on
 * every animator frame. Both public runs call the callback first and then animateTo. animateTo
 * cancels any running animation and starts from the current progress, so reversing halfway
 * continues from where the wave is. The shape has straight sides and a quadratic curve across the
 * top.
 */
package io.ajax.nta.customview;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import io.ajax.nta.R;

/**
 * The wave that rises behind the bottom bar when the centre menu opens. runAnimationToEnd raises
 * it (the callback's show() runs as it starts); runAnimationToStart lowers it again (hide() runs
 * as it starts).
 */
public class WaveView extends View {

    public interface WaveViewEvents {
        void hide();

        void show();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress = 0f;
    private ValueAnimator animator;
    private WaveViewEvents callback;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setCallback(WaveViewEvents callback) {
        this.callback = callback;
    }

    public void runAnimationToEnd() {
        if (callback != null) callback.show();
        animateTo(1f, null);
    }

    public void runAnimationToStart() {
        if (callback != null) callback.hide();
        animateTo(0f, null);
    }

    /**
     * The duration is a fixed 200 ms whatever distance is left, so a reversal from halfway moves
     * at half the speed. Both callers pass a null listener.
     */
    private void animateTo(float target, AnimatorListenerAdapter listener) {
        if (animator != null) animator.cancel();
        // Starting from the current progress instead of 0 or 1 avoids a jump when one run
        // interrupts another.
        animator = ValueAnimator.ofFloat(progress, target).setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The sides rise to 60% of the wave height, and the control point sits 40% of that height
        // above top, which puts the curve's midpoint exactly at top. Example: h = 100 and progress
        // 0.5 give top = 50, sides at y = 70, control y = 30 and a midpoint of 0.25*70 + 0.5*30 +
        // 0.25*70 = 50. At progress 0 every point is at h, so nothing shows.
        float top = h * (1f - progress);
        path.reset();
        path.moveTo(0, h);
        path.lineTo(0, h - (h - top) * 0.6f);
        path.quadTo(w / 2f, top - (h - top) * 0.4f, w, h - (h - top) * 0.6f);
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
