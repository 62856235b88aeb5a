// Stand-in for com.google.android.flexbox.FlexDirection (google/flexbox-layout 1.0.0, the last support-library
// build, not served here): the direction items of a flex line are placed in.
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
    int ROW_REVERSE = 1;
    int COLUMN = 2;
    int COLUMN_REVERSE = 3;
}
