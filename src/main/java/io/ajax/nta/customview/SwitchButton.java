/*
 * Holds a single boolean and paints it directly in onDraw, with no child views or drawables. Every
 * change of state goes through setChecked, including taps, which reach it through toggle.
 * setChecked ignores an unchanged value, repaints and then notifies the listener. Being enabled or
 * disabled only changes how the track is painted.
 */
package io.ajax.nta.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off toggle drawn as a rounded track with a round thumb (right and green when on). A tap
 * flips it; the listener hears every change of state, whether from a tap or from setChecked.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#2E7D32");
    private static final int COLOR_OFF = Color.parseColor("#9E9E9E");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // A tap only calls toggle(), so it follows setChecked's rules and the listener hears the
        // new state.
        setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no repaint and no callback. The field is
        // updated before the listener runs, so isChecked() inside the callback already returns the
        // new value.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 52 x 30 dp. resolveSize keeps that unless the parent demands an EXACTLY size or
        // allows a smaller AT_MOST size, e.g. AT_MOST 40 dp wide gives 40 dp.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height, so the track ends are semicircles. The thumb centre is r
        // from the left when off and r from the right when on, with radius 0.8r. Example: 60 x 30
        // px gives r = 15, a thumb centre x of 15 or 45, and a thumb radius of 12.
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // Only the track is dimmed: setColor(Color.WHITE) below sets the alpha back to 255 for the
        // thumb.
        paint.setAlpha(isEnabled() ? 255 : 110);
        track.set(0, 0, w, h);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Repaints so the changed alpha in onDraw shows at once.
        invalidate();
    }
}
