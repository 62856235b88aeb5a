/*
 * Callback that receives the CalendarDay of a tapped calendar cell.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils

import com.kizitonwose.calendarview.model.CalendarDay

interface CalendarCellClickListener{
    fun dayClicked(day: CalendarDay)
}
