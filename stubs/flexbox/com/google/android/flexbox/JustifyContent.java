// Stand-in for com.google.android.flexbox.JustifyContent (google/flexbox-layout 1.0.0, not served here): how
// the free space of a flex line is shared out along it.
package com.google.android.flexbox;

public @interface JustifyContent {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    int SPACE_BETWEEN = 3;
    int SPACE_AROUND = 4;
    int SPACE_EVENLY = 5;
}
