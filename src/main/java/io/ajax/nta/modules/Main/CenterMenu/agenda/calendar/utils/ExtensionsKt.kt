/*
 * Agenda calendar helpers: reorder weekdays to start at a given day, set text colour from a colour
 * resource, and build the sidebar rows for a year. JvmName fixes the Java class name to
 * ExtensionsKt.
 */
@file:JvmName("ExtensionsKt")

package io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils

import android.support.annotation.ColorRes
import android.widget.TextView
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.Date
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.DateType
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Month

/**
 * Rotates the enum order. For example, SUNDAY (ordinal 6) gives SUNDAY, MONDAY … SATURDAY, while
 * MONDAY returns the original order.
 */
fun daysOfWeekFromDay(firstDayOfWeek: DayOfWeek): Array<DayOfWeek> {
    var daysArray = DayOfWeek.values()
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        daysArray =
            daysArray.sliceArray(firstDayOfWeek.ordinal..daysArray.indices.last) + daysArray.sliceArray(
                0 until firstDayOfWeek.ordinal
            )
    }
    return daysArray
}

fun TextView.setTextColorRes(@ColorRes color: Int) = setTextColor(context.getResources().getColor(color))


/**
 * Returns 13 entries: first a YEAR entry with empty month text, then one MONTH entry per month.
 * Each month name is turned from JANUARY into January, and every entry carries the receiver year.
 */
fun Int.loadSideBarDataForYear(): ArrayList<Date> {
    val data = arrayListOf<Date>()
    data.add(
        Date(
            "",
            this,
            DateType.YEAR
        )
    )
    Month.values().forEach {
        data.add(
            Date(
                it.name.toLowerCase().capitalize(),
                this,
                DateType.MONTH
            )
        )
    }
    return data
}
