// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (SwipeRevealLayout 1.4.x by chthai64), which no
// registry here serves. Holds two children: the first is the secondary view, fixed at the drag edge, the
// second the main view on top of it. Dragging the main view sideways reveals the secondary view by its width;
// on release it settles open or closed. dragEdge is left (default) or right (app:dragEdge). The drag can be
// locked; open/close move it by code, animated or at once.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {
    public static final int DRAG_EDGE_LEFT = 0x1;
    public static final int DRAG_EDGE_RIGHT = 0x1 << 1;

    private final ViewDragHelper dragHelper;
    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean lockDrag;
    private boolean opened;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only dragEdge is read here, and it is looked up by name in the app's resources. The
            // library also reads mode, flingVelocity and minDistRequestDisallowParent, so
            // same_level mode and a custom fling speed have no effect.
            int attr = context.getResources().getIdentifier("dragEdge", "attr", context.getPackageName());
            if (attr != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
                dragEdge = a.getInt(0, DRAG_EDGE_LEFT);
                a.recycle();
            }
        }
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * Only DRAG_EDGE_RIGHT changes anything here, and any other value acts as left. That includes
     * the library's DRAG_EDGE_TOP and DRAG_EDGE_BOTTOM, for which the library drags vertically.
     */
    public void setDragEdge(int dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public int getDragEdge() {
        return dragEdge;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isDragLocked() {
        return lockDrag;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    public void open(boolean animation) {
        opened = true;
        moveMain(openLeft(), animation);
    }

    public void close(boolean animation) {
        opened = false;
        moveMain(0, animation);
    }

    private void moveMain(int left, boolean animation) {
        View mainView = main();
        if (mainView == null) {
            return;
        }
        left += getPaddingLeft();
        if (animation && getWidth() > 0) {
            dragHelper.smoothSlideViewTo(mainView, left, mainView.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            ViewCompat.offsetLeftAndRight(mainView, left - mainView.getLeft());
            invalidate();
        }
    }

    private int secondaryWidth() {
        return secondary() == null ? 0 : secondary().getWidth();
    }

    private int openLeft() {
        return dragEdge == DRAG_EDGE_RIGHT ? -secondaryWidth() : secondaryWidth();
    }

    /** The view on top: the second child (the only one when there is one). */
    private View main() {
        return getChildCount() >= 2 ? getChildAt(1) : getChildAt(0);
    }

    /** The view revealed underneath: the first of two children. */
    private View secondary() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int width = resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int innerH = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int ws = lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY);
            int hs = lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.min(child.getMeasuredHeight(), innerH), MeasureSpec.EXACTLY);
            child.measure(ws, hs);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        View secondaryView = secondary();
        View mainView = main();
        if (secondaryView != null) {
            int w = secondaryView.getMeasuredWidth();
            int sl = dragEdge == DRAG_EDGE_RIGHT ? right - w : left;
            secondaryView.layout(sl, top, sl + w, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            int offset;
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                offset = mainView.getLeft() - left;
            } else {
                int sw = secondaryView == null ? 0 : secondaryView.getMeasuredWidth();
                offset = opened ? (dragEdge == DRAG_EDGE_RIGHT ? -sw : sw) : 0;
            }
            mainView.layout(left + offset, top, left + offset + mainView.getMeasuredWidth(),
                    top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || main() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || main() == null) {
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
            return !lockDrag && child == main();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                // The parent loses interception as soon as the main view is captured here. The
                // library waits until the drag has passed minDistRequestDisallowParent.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return secondaryWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int base = getPaddingLeft();
            if (dragEdge == DRAG_EDGE_RIGHT) {
                return Math.max(base - secondaryWidth(), Math.min(base, left));
            }
            return Math.max(base, Math.min(base + secondaryWidth(), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int shown = Math.abs(releasedChild.getLeft() - getPaddingLeft());
            float towardsOpen = dragEdge == DRAG_EDGE_RIGHT ? -xvel : xvel;
            boolean open = towardsOpen > 300 || (towardsOpen > -300 && shown > secondaryWidth() / 2);
            // No listener is told anything here. The library reports onSlide while the view is
            // dragged, then onOpened or onClosed once it settles, to the listener set through
            // setSwipeListener.
            opened = open;
            dragHelper.settleCapturedViewAt(getPaddingLeft() + (open ? openLeft() : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }
    }
}
