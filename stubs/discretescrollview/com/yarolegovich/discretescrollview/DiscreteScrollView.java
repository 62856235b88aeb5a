// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (DiscreteScrollView 1.4.x by yarolegovich,
// not served here at a support-library version): a support RecyclerView that shows its items one at a time
// centred, with the neighbours peeking at the sides. A drag or fling moves by one item and settles it in the
// centre within the item transition time; an item transformer restyles items by their distance from the
// centre; listeners hear when the current item changes and how a scroll starts, goes on and ends.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private static final int DEFAULT_TRANSITION_MILLIS = 150;

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int transitionMillis = DEFAULT_TRANSITION_MILLIS;
    private int currentPosition = NO_POSITION;
    private boolean notifyPending;
    private boolean scrolling;
    private boolean paddingUpdatePosted;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new CentringScroller(recyclerView.getContext());
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        // This stub does not override setLayoutManager, so a caller can still swap out the
        // LinearLayoutManager that centring, snapping and orientation rely on. The library's
        // DiscreteScrollView overrides setLayoutManager to throw IllegalArgumentException and
        // installs its own layout manager through the superclass.
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        new PagerSnapHelper() {
            @Override
            protected LinearSmoothScroller createSnapScroller(LayoutManager lm) {
                return new CentringScroller(getContext());
            }
        }.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                handleScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformations();
                if (scrolling) {
                    notifyScroll();
                }
            }
        });
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformations();
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.VERTICAL
                ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        setPadding(0, 0, 0, 0);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public ViewHolder getViewHolder(int position) {
        View view = layoutManager.findViewByPosition(position);
        return view == null ? null : getChildViewHolder(view);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.remove(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    public void removeScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.remove(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        currentPosition = adapter != null && adapter.getItemCount() > 0 ? 0 : NO_POSITION;
        layoutManager.scrollToPositionWithOffset(0, 0);
        notifyPending = true;
    }

    @Override
    public void scrollToPosition(int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        currentPosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
        notifyPending = true;
    }

    private void onDataChanged() {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        int previous = currentPosition;
        if (count == 0) {
            currentPosition = NO_POSITION;
        } else if (currentPosition == NO_POSITION || currentPosition >= count) {
            currentPosition = Math.max(0, Math.min(count - 1, currentPosition));
        }
        if (previous != currentPosition) {
            notifyPending = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int pad = horizontal ? Math.max(0, (getWidth() - child.getWidth()) / 2)
                : Math.max(0, (getHeight() - child.getHeight()) / 2);
        int start = horizontal ? getPaddingLeft() : getPaddingTop();
        if (pad != start) {
            // Padding on both sides lets the first and the last item sit in the centre. A layout
            // requested from inside onLayout is dropped, so the change is posted.
            final int padding = pad;
            final boolean horizontalPad = horizontal;
            if (!paddingUpdatePosted) {
                paddingUpdatePosted = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        paddingUpdatePosted = false;
                        if (horizontalPad) {
                            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                        } else {
                            setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                        }
                        if (currentPosition != NO_POSITION) {
                            layoutManager.scrollToPositionWithOffset(currentPosition, 0);
                        }
                    }
                });
            }
            return;
        }
        applyTransformations();
        if (notifyPending && currentPosition != NO_POSITION) {
            notifyPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentItemChanged();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void handleScrollState(int state) {
        if (state == SCROLL_STATE_DRAGGING && !scrolling) {
            scrolling = true;
            ViewHolder holder = getViewHolder(currentPosition);
            for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
                l.onScrollStart(holder, currentPosition);
            }
        } else if (state == SCROLL_STATE_IDLE) {
            int centred = centredPosition();
            boolean changed = centred != NO_POSITION && centred != currentPosition;
            if (changed) {
                currentPosition = centred;
            }
            if (scrolling) {
                scrolling = false;
                ViewHolder holder = getViewHolder(currentPosition);
                for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
                    l.onScrollEnd(holder, currentPosition);
                }
            }
            if (changed) {
                notifyCurrentItemChanged();
            }
        } else if (state == SCROLL_STATE_SETTLING && !scrolling) {
            scrolling = true;
            ViewHolder holder = getViewHolder(currentPosition);
            for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
                l.onScrollStart(holder, currentPosition);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyCurrentItemChanged() {
        ViewHolder holder = getViewHolder(currentPosition);
        for (OnItemChangedListener l : new ArrayList<>(itemChangedListeners)) {
            l.onCurrentItemChanged(holder, currentPosition);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyScroll() {
        View current = layoutManager.findViewByPosition(currentPosition);
        if (current == null || scrollStateListeners.isEmpty()) {
            return;
        }
        float offset = offsetFromCentre(current);
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        int newPosition = currentPosition;
        if (offset < 0 && currentPosition + 1 < count) {
            newPosition = currentPosition + 1;
        } else if (offset > 0 && currentPosition > 0) {
            newPosition = currentPosition - 1;
        }
        float scrollPosition = Math.max(-1f, Math.min(1f, offset));
        ViewHolder currentHolder = getChildViewHolder(current);
        ViewHolder newHolder = getViewHolder(newPosition);
        for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
            l.onScroll(scrollPosition, currentPosition, newPosition, currentHolder, newHolder);
        }
    }

    /** Distance of a child's centre from this view's centre, in item sizes. */
    private float offsetFromCentre(View child) {
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
        float size = horizontal ? child.getWidth() : child.getHeight();
        return size <= 0 ? 0 : (childCentre - centre) / size;
    }

    private int centredPosition() {
        int best = NO_POSITION;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs(offsetFromCentre(child));
            if (d < bestDistance) {
                bestDistance = d;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    private void applyTransformations() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offsetFromCentre(child))));
        }
    }

    /** Scrolls an item into the centre, taking the item transition time per item passed. */
    private class CentringScroller extends LinearSmoothScroller {
        CentringScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            View child = getChildCount() > 0 ? getChildAt(0) : null;
            int size = child == null ? 0 : Math.max(child.getWidth(), child.getHeight());
            if (size <= 0) {
                return transitionMillis;
            }
            return Math.max(1, (int) Math.ceil(transitionMillis * (Math.abs(dx) / (float) size)));
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 25f / displayMetrics.densityDpi;
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
