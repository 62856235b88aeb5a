// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout 1.2.x by daimajia), which no registry here
// serves. The last child is the surface; the child before it is the bottom view, pulled in from the right
// edge as the surface is dragged to the left (drag edge Right, show mode PullOut, the library's defaults).
// On release the surface settles open or closed; setSwipeEnabled(false) stops swiping; open/close by code.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum Status { Middle, Open, Close }

    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    private boolean opened;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attrs argument is never read here, so drag_edge, show_mode and the other SwipeLayout
        // XML attributes have no effect. The library sets the drag edges and show mode from them.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == getPaddingLeft()) {
            return Status.Close;
        }
        return surface.getLeft() == getPaddingLeft() - bottomWidth() ? Status.Open : Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        opened = true;
        moveSurface(getPaddingLeft() - bottomWidth(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        opened = false;
        moveSurface(getPaddingLeft(), smooth);
    }

    private void moveSurface(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && getWidth() > 0) {
            dragHelper.smoothSlideViewTo(surface, left, surface.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            ViewCompat.offsetLeftAndRight(surface, left - surface.getLeft());
            placeBottom();
        }
    }

    private int bottomWidth() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /** PullOut: the bottom view sits just right of the surface and moves with it. */
    private void placeBottom() {
        View surface = getSurfaceView();
        View bottom = getCurrentBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        int l = surface.getRight();
        bottom.layout(l, bottom.getTop(), l + bottom.getMeasuredWidth(), bottom.getTop() + bottom.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        int keep = surface == null ? 0 : surface.getLeft();
        boolean dragging = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
        super.onLayout(changed, left, top, right, bottom);
        if (surface != null) {
            int target = dragging ? keep : (opened ? getPaddingLeft() - bottomWidth() : getPaddingLeft());
            ViewCompat.offsetLeftAndRight(surface, target - surface.getLeft());
        }
        placeBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return bottomWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft() - bottomWidth(), Math.min(getPaddingLeft(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            placeBottom();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int shown = getPaddingLeft() - releasedChild.getLeft();
            boolean open = xvel < -300 || (xvel < 300 && shown > bottomWidth() / 2);
            // No callbacks run here. The library notifies its SwipeListener objects on start open,
            // open, start close, close, update and hand release.
            opened = open;
            dragHelper.settleCapturedViewAt(open ? getPaddingLeft() - bottomWidth() : getPaddingLeft(), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }
    }
}
