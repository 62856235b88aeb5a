/*
 * Subclasses HorizontalScrollView only to forward its three constructors to the superclass, adding
 * no scrolling behavior of its own.
 */
package io.ajax.nta.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class StepScrollHorizontalScrollView : HorizontalScrollView {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {}

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {}


}
