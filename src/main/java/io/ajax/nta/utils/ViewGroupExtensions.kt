package io.ajax.nta.utils

import android.view.View
import android.view.ViewGroup

/**
 * The direct children of this view group, in order.
 */
fun ViewGroup.getChildren(): Iterable<View> = (0 until childCount).map { getChildAt(it) }
