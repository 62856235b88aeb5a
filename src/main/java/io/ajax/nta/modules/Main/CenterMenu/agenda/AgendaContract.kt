/*
 * Defines the agenda screen's view and presenter contract: the presenter loads a month's events
 * and sidebar dates, and the view shows them grouped by day on a calendar.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda

import io.ajax.nta.api.model.AgendaEvent
import io.ajax.nta.base.BasePresenter
import io.ajax.nta.base.BaseView
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.Date
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

interface AgendaContract {

    interface View : BaseView<Presenter> {

        fun displayEventsByDay(day: LocalDate)

        fun displayEventsOnCalendar(eventsByDay: HashMap<LocalDate, ArrayList<AgendaEvent>>)

    }

    interface Presenter : BasePresenter {

        fun loadMonthData(month: YearMonth)

        fun loadSideBarData(): ArrayList<Date>

    }

}
