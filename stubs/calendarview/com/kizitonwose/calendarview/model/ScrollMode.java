// Stand-in for com.kizitonwose.calendarview.model.ScrollMode (CalendarView 0.3.x, not served here): free
// scrolling, or paging one month at a time.
package com.kizitonwose.calendarview.model;

public enum ScrollMode {
    CONTINUOUS,
    PAGED
}
