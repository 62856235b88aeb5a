// Stand-in for com.kizitonwose.calendarview.model.InDateStyle (CalendarView 0.3.x, not served here): which
// months show the previous month's days before their first day.
package com.kizitonwose.calendarview.model;

public enum InDateStyle {
    ALL_MONTHS,
    FIRST_MONTH,
    NONE
}
