// Stand-in for com.google.android.flexbox.FlexWrap (google/flexbox-layout 1.0.0, not served here): whether
// items wrap onto further flex lines.
package com.google.android.flexbox;

public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
    int WRAP_REVERSE = 2;
}
