/*
 * Fetches a month of agenda events from TournamentRepository and wraps each tournament, esport and
 * ajax item in one AgendaEvent type. It groups them by the date they start on and hands the map to
 * the view. It also builds the year and month list for the sidebar. The view reference is dropped
 * by stop(), and later callbacks do nothing.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda

import android.util.Log
import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.AgendaEvent
import io.ajax.nta.api.model.AgendaResponse
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.TournamentRepository
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.Date
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.DateType
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds the view as nullable so that a response arriving after stop() does not reach a detached
 * view.
 */
class AgendaPresenter(private var mView: AgendaContract.View?) : AgendaContract.Presenter {

    companion object {
        /**
         * These type codes are the first AgendaEvent argument. They tell which of the three data
         * slots is filled.
         */
        const val AJAX = 1
        const val ESPORT = 2
        const val TOURNAMENT = 3

        private const val TAG = "AgendaPresenter"
    }

    override fun start() {
        TODO("not implemented")
    }

    override fun loadMonthData(month: YearMonth) {
        // Month is passed as 1 to 12 (March 2024 gives 3, 2024), not as a zero-based index.
        TournamentRepository.getInstance().loadAgendaForMonth(month.month.value, month.year, object : OnResponseListener<AgendaResponse> {
            override fun onSuccess(data: AgendaResponse?) {
                // A null response leaves the view unchanged; a failure shows an empty month.
                if (data != null) {
                    val retData = ArrayList<AgendaEvent>()

                    data.data?.tournamentEvents?.let {
                        for (item in it) {
                            retData.add(AgendaEvent(TOURNAMENT, null, item, null))
                        }
                    }

                    data.data?.esportEvents?.let {
                        for (item in it) {
                            Log.i(TAG, "Adding Esport event")
                            retData.add(AgendaEvent(ESPORT, null, null, item))
                        }
                    }

                    data.data?.ajaxEvents?.let {
                        for (item in it) {
                            retData.add(AgendaEvent(AJAX, item, null, null))
                        }
                    }

                    // Events arrive as tournaments, then esports, then ajax. That order is kept
                    // within each day's list.
                    sortEventsByDay(retData)
                }
            }

            override fun onFailure(errorMessage: ErrorMessage?) {
                mView?.displayEventsOnCalendar(HashMap())
            }

        })
    }

    /**
     * Returns three years starting with the current one. Each year is a YEAR header with an empty
     * label, followed by its twelve MONTH entries, giving 39 entries in total.
     */
    override fun loadSideBarData(): ArrayList<Date> {
        val dates = ArrayList<Date>()

        for (i in 0..2) {
            dates.add(Date("", YearMonth.now().year + i, DateType.YEAR))

            for (month in Month.values()) {
                // Turns the enum name into title case, for example JANUARY into "january" and then
                // "January".
                dates.add(Date(month.name.toLowerCase().capitalize(), YearMonth.now().year + i, DateType.MONTH))
            }
        }

        return dates
    }

    /**
     * Builds a map from each calendar day to its events, then passes it to the view. An empty list
     * gives an empty map.
     */
    private fun sortEventsByDay(events: List<AgendaEvent>) {
        val eventsByDay = HashMap<LocalDate, ArrayList<AgendaEvent>>()

        for (event in events) {

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")

            // The first non-null timestamp among the ajax, tournament and esport fields is used.
            // Only the date part is kept, so "2024-03-05T21:30:00Z" is filed under 2024-03-05.
            val date = LocalDate.parse(
                    event.ajaxEventData?.startDateTime
                            ?: event.tournamentEventData?.dateTime ?: event.esportEventData?.dateTime, formatter)

            // The first event of a day creates that day's list, and later events on the same day
            // are appended to it.
            if (eventsByDay.containsKey(date)) {
                eventsByDay[date]!!.add(event)
            } else {
                eventsByDay[date] = ArrayList()
                eventsByDay[date]!!.add(event)
            }
        }

        mView?.displayEventsOnCalendar(eventsByDay)
    }

    override fun stop() {
        mView = null
    }
}
