// Stand-in for net.futuredrama.jomaceld.circularpblib.CircularProgressBarView (CircularProgressBar library
// by jomaceld), which no registry here serves: a ring-shaped progress bar. It draws one concentric ring
// per bar on an optional background disc; each bar fills clockwise from the top by its progress in percent
// (0-100), and setProgressWithAnimation animates the fill.
package net.futuredrama.jomaceld.circularpblib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressBarView extends View {
    private static final long ANIMATION_MILLIS = 1000;

    private int numberOfBars = 1;
    private float barThicknessPx;
    private int[] barColors = {Color.BLUE};
    private int backgroundColor = Color.TRANSPARENT;
    private float[] progress = new float[1];
    private ValueAnimator animator;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBarView(Context context) {
        this(context, null);
    }

    public CircularProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barThicknessPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setNumberOfBars(int numberOfBars) {
        this.numberOfBars = Math.max(1, numberOfBars);
        float[] p = new float[this.numberOfBars];
        System.arraycopy(progress, 0, p, 0, Math.min(progress.length, p.length));
        progress = p;
        invalidate();
    }

    public int getNumberOfBars() {
        return numberOfBars;
    }

    /** Thickness of each bar, in the given TypedValue unit (e.g. COMPLEX_UNIT_DIP). */
    public void setBarsThickness(float thickness, int unit) {
        barThicknessPx = TypedValue.applyDimension(unit, thickness, getResources().getDisplayMetrics());
        invalidate();
    }

    /** Colour of each bar; a shorter array repeats its last colour. */
    public void setBarsColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            barColors = colors.clone();
            invalidate();
        }
    }

    public void setPbBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    /** Sets every bar to the given percent at once. */
    public void setProgress(float percent) {
        cancelAnimation();
        for (int i = 0; i < progress.length; i++) {
            progress[i] = clamp(percent);
        }
        invalidate();
    }

    public float getProgress() {
        return progress[0];
    }

    /** Animates every bar from its current fill to the given percent. */
    public void setProgressWithAnimation(float percent) {
        cancelAnimation();
        final float target = clamp(percent);
        final float[] from = progress.clone();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                for (int i = 0; i < progress.length; i++) {
                    progress[i] = from[i] + (target - from[i]) * f;
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static float clamp(float percent) {
        return Math.max(0f, Math.min(100f, percent));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = size / 2f;
        if (Color.alpha(backgroundColor) != 0) {
            backgroundPaint.setColor(backgroundColor);
            canvas.drawCircle(cx, cy, radius, backgroundPaint);
        }
        barPaint.setStrokeWidth(barThicknessPx);
        for (int i = 0; i < numberOfBars; i++) {
            float r = radius - barThicknessPx / 2f - i * barThicknessPx * 1.5f;
            if (r <= 0) {
                break;
            }
            barPaint.setColor(barColors[Math.min(i, barColors.length - 1)]);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(oval, -90f, 360f * progress[i] / 100f, false, barPaint);
        }
    }
}
