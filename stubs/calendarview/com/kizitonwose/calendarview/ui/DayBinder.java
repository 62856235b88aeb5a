// Stand-in for com.kizitonwose.calendarview.ui.DayBinder (CalendarView 0.3.x, not served here): makes the
// container of a day cell once and binds a day to it each time the cell shows one.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
