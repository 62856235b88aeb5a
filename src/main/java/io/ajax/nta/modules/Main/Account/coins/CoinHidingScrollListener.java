/*
 * Scroll listener that reports when a list has moved far enough to hide or show controls, with
 * subclasses supplying onHide and onShow.
 */
package io.ajax.nta.modules.Main.Account.coins;

import android.support.v7.widget.RecyclerView;

public abstract class CoinHidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The check runs before the current dy is added, so crossing 20 px fires on the following
        // event: while visible, dy 15 then 10 sums to 25, and the third call hides and resets.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // Only movement toward the other state counts; scrolling back does not subtract.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();

}
