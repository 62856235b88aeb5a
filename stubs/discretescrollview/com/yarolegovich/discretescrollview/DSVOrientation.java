// Stand-in for com.yarolegovich.discretescrollview.DSVOrientation (DiscreteScrollView 1.4.x by
// yarolegovich, not served here): the axis a DiscreteScrollView pages along.
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL,
    VERTICAL
}
