// Stand-in for com.kizitonwose.calendarview.model.DayOwner (CalendarView 0.3.x by kizitonwose, ThreeTen era,
// not served here): which month a day cell belongs to.
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
