/*
 * Holds the views of one calendar day cell, including three dot indicators, and forwards each tap
 * to the CalendarCellClickListener along with the cell's current day.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.calendar

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer
import io.ajax.nta.R
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.CalendarCellClickListener

class DayViewContainer(
    view: View, listener: CalendarCellClickListener
) : ViewContainer(view) {
    val textView = view.findViewById<TextView>(R.id.calendarDayText)
    val selectedBackground = view.findViewById<View>(R.id.cell_background)
    val tournamentIndicator = view.findViewById<ImageView>(R.id.icon_red_dot)
    val esportIndicator = view.findViewById<ImageView>(R.id.icon_blue_dot)
    val ajaxIndicator = view.findViewById<ImageView>(R.id.icon_white_dot)
    /**
     * This must be assigned before the cell can be tapped; otherwise the click handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var day: CalendarDay
    var isSelected: Boolean = false

    init {
        view.setOnClickListener { listener.dayClicked(day) }
    }

}
