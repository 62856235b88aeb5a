/*
 * Click callback receiving the clicked View, its int position and a long-click flag.
 */
package io.ajax.nta.listener;

import android.view.View;

public interface OnClickItemRecycle {
    void onClick(View view, int position, boolean isLongClick);
}
