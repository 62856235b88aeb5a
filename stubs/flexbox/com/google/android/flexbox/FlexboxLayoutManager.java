// Stand-in for com.google.android.flexbox.FlexboxLayoutManager (google/flexbox-layout 1.0.0, the last build
// on the support library, not served here): a support RecyclerView.LayoutManager that places items in rows
// (FlexDirection.ROW, or right to left for ROW_REVERSE), starts a new row when the next item does not fit
// (FlexWrap.WRAP / WRAP_REVERSE; NOWRAP keeps one row), shares each row's free space out by JustifyContent,
// and scrolls vertically when the rows are taller than the view. Column directions are laid out as rows.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int flexDirection;
    private int flexWrap;
    private int justifyContent = JustifyContent.FLEX_START;
    private int scrollOffset;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
        this(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public FlexboxLayoutManager(Context context, int flexDirection) {
        this(context, flexDirection, FlexWrap.WRAP);
    }

    public FlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        this.flexDirection = flexDirection;
        this.flexWrap = flexWrap;
    }

    public int getFlexDirection() {
        return flexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            requestLayout();
        }
    }

    public int getFlexWrap() {
        return flexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    public int getJustifyContent() {
        return justifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            scrollOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        boolean wrap = flexWrap != FlexWrap.NOWRAP;

        // Measure every item and break the items into lines.
        List<List<View>> lines = new ArrayList<>();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        // Every item is fetched, measured and laid out on each pass, and none is recycled when it
        // leaves the screen, unlike the library, which lays out only the items in view.
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = outerWidth(view);
            if (wrap && !line.isEmpty() && lineWidth + w > available) {
                lines.add(line);
                line = new ArrayList<>();
                lineWidth = 0;
            }
            line.add(view);
            lineWidth += w;
        }
        lines.add(line);

        int top = getPaddingTop();
        for (List<View> l : lines) {
            int used = 0;
            int lineHeight = 0;
            for (View v : l) {
                used += outerWidth(v);
                lineHeight = Math.max(lineHeight, outerHeight(v));
            }
            int free = Math.max(0, available - used);
            int n = l.size();
            float start;
            float gap = 0;
            switch (justifyContent) {
                case JustifyContent.FLEX_END:
                    start = free;
                    break;
                case JustifyContent.CENTER:
                    start = free / 2f;
                    break;
                case JustifyContent.SPACE_BETWEEN:
                    start = 0;
                    gap = n > 1 ? free / (float) (n - 1) : 0;
                    if (n == 1) start = 0;
                    break;
                case JustifyContent.SPACE_AROUND:
                    gap = free / (float) n;
                    start = gap / 2f;
                    break;
                case JustifyContent.SPACE_EVENLY:
                    gap = free / (float) (n + 1);
                    start = gap;
                    break;
                default:
                    start = 0;
                    break;
            }
            float x = start;
            for (View v : l) {
                int w = outerWidth(v);
                int childLeft = Math.round(x);
                // Only ROW_REVERSE is mirrored here; COLUMN and COLUMN_REVERSE are placed as plain
                // rows, unlike the library, which stacks items top to bottom in columns and
                // scrolls horizontally.
                if (flexDirection == FlexDirection.ROW_REVERSE) {
                    childLeft = available - childLeft - w;
                }
                int childTop = top - scrollOffset;
                layoutDecoratedWithMargins(v, left + childLeft, childTop, left + childLeft + w, childTop + outerHeight(v));
                x += w + gap;
            }
            top += lineHeight;
        }
        contentHeight = top + getPaddingBottom();
        int maxOffset = Math.max(0, contentHeight - getHeight());
        if (getHeight() > 0 && scrollOffset > maxOffset) {
            offsetChildrenVertical(scrollOffset - maxOffset);
            scrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return contentHeight > getHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + dy));
        int delta = target - scrollOffset;
        if (delta != 0) {
            offsetChildrenVertical(-delta);
            scrollOffset = target;
        }
        return delta;
    }

    @Override
    public void scrollToPosition(int position) {
        View v = findViewByPosition(position);
        if (v != null) {
            int top = getDecoratedTop(v) + scrollOffset - getPaddingTop();
            scrollOffset = Math.max(0, Math.min(top, Math.max(0, contentHeight - getHeight())));
            requestLayout();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    private int outerWidth(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
    }
}
