// Stand-in for com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator (dotsindicator 2.x/3.x by tbuonomo), which
// no registry here serves at a support-library version. Draws one outlined dot per page of a support ViewPager
// and a filled "worm" on the current page's dot that stretches toward the next dot and then pulls its tail in
// as the pager scrolls; tapping a dot turns to its page. Follows the adapter's page count.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WormDotsIndicator extends View {
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int count;
    private int position;
    private float offset;
    private final float dotSize;
    private final float spacing;
    private final float strokeWidth;
    private int dotIndicatorColor = Color.parseColor("#2196F3");
    private int strokeDotsColor = Color.parseColor("#2196F3");
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshCount();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            position = pos;
            offset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int pos) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                position = viewPager.getCurrentItem();
                offset = 0;
                invalidate();
            }
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            observeAdapter(newAdapter);
        }
    };

    public WormDotsIndicator(Context context) {
        this(context, null);
    }

    public WormDotsIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WormDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attrs argument is never read, so dot size, spacing and stroke width are fixed here
        // and the colors can only come from the setters. The library takes these sizes and colors
        // from the view's XML attributes.
        dotSize = dp(16);
        spacing = dp(8);
        strokeWidth = dp(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        wormPaint.setStyle(Paint.Style.FILL);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
            this.viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            observeAdapter(null);
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterListener);
        observeAdapter(viewPager.getAdapter());
        position = viewPager.getCurrentItem();
        offset = 0;
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        refreshCount();
    }

    private void refreshCount() {
        count = observedAdapter == null ? 0 : observedAdapter.getCount();
        if (position >= count) {
            position = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setDotIndicatorColor(int color) {
        dotIndicatorColor = color;
        invalidate();
    }

    public void setStrokeDotsIndicatorColor(int color) {
        strokeDotsColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (count * dotSize + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float dotLeft(int index) {
        float total = count * dotSize + Math.max(0, count - 1) * spacing;
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        return start + index * (dotSize + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - dotSize) / 2f;
        float radius = dotSize / 2f;
        strokePaint.setColor(strokeDotsColor);
        for (int i = 0; i < count; i++) {
            float l = dotLeft(i);
            rect.set(l + strokeWidth / 2, top + strokeWidth / 2, l + dotSize - strokeWidth / 2, top + dotSize - strokeWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }
        // The worm: its head reaches the next dot in the first half of the scroll, its tail follows in the second.
        float from = dotLeft(position);
        float to = position + 1 < count ? dotLeft(position + 1) : from;
        float distance = to - from;
        float left = offset <= 0.5f ? from : from + distance * (offset - 0.5f) * 2f;
        float right = offset <= 0.5f ? from + dotSize + distance * offset * 2f : to + dotSize;
        wormPaint.setColor(dotIndicatorColor);
        rect.set(left, top, right, top + dotSize);
        canvas.drawRoundRect(rect, radius, radius, wormPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewPager == null || count == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < count; i++) {
                float l = dotLeft(i);
                if (event.getX() >= l - spacing / 2 && event.getX() <= l + dotSize + spacing / 2) {
                    viewPager.setCurrentItem(i, true);
                    performClick();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
