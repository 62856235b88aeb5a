// Stand-in for com.kizitonwose.calendarview.ui.ViewContainer (CalendarView 0.3.x, not served here): holds the
// views of one day cell, made by a DayBinder.
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {
    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
