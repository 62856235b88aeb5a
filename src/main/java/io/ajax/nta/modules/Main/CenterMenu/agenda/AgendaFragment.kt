/*
 * Shows a month calendar of agenda events above a list of those events, with a side month picker
 * and a bar of type filters. AgendaPresenter loads a month and calls back displayEventsOnCalendar
 * with a map from date to events. The fragment keeps that map, flattens it in date order into the
 * list adapter, and redraws the calendar so the day binder can show one indicator per event type.
 * Month scrolls, the side picker and the today button each ask the presenter for a month. Layout
 * states (collapsed calendar, open right menu) are switched by applying ConstraintSets cloned from
 * other layout files, tracked in currentLayout.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.InDateStyle
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder

import io.ajax.nta.R
import io.ajax.nta.api.model.AgendaEvent
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modules.Main.CenterMenu.agenda.adapter.AgendaEventAdapter
import io.ajax.nta.modules.Main.CenterMenu.agenda.adapter.DateAdapter
import io.ajax.nta.modules.Main.CenterMenu.agenda.adapter.YearAdapter
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.DayViewContainer
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.AgendaEventClickListener
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.CalendarCellClickListener
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.DetectSwipeGestureListener
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.SwipeEventListener
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.daysOfWeekFromDay
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.setTextColorRes
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.Date

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.YearMonth

/**
 * Every view is looked up through requireView, so each method here may run only while the
 * fragment's view exists.
 */
class AgendaFragment : BaseFragment(), CalendarCellClickListener, SwipeEventListener, AgendaContract.View {


    private val mMonthsList = arrayListOf<Date>()
    /**
     * Cleared and refilled in place by displayEventsOnCalendar and displayEventsByDay, then passed
     * to the adapter built from it in setupAgendaEventAdapter.
     */
    private val mEventsList = arrayListOf<AgendaEvent>()
    /**
     * Swipes detected here come back through onSwipeUp and onSwipeDown, because this fragment is
     * passed in as the SwipeEventListener.
     */
    private val gestureScanner: GestureDetector = GestureDetector(DetectSwipeGestureListener(this))
    private val mPresenter: AgendaPresenter = AgendaPresenter(this)
    /**
     * Attached to the calendar footer. It returns the detector's result, so a touch the detector
     * consumes goes no further.
     */
    private val touchListener: View.OnTouchListener =
        View.OnTouchListener { v: View, event: MotionEvent ->
            return@OnTouchListener gestureScanner.onTouchEvent(event)
        }
    /**
     * Replaced as a whole by each presenter result, and read by the day binder and
     * displayEventsByDay. The side month picker clears it before loading a new month.
     */
    private var eventsByDayHashMap = hashMapOf<LocalDate, ArrayList<AgendaEvent>>()
    /**
     * Holds the id of the layout whose constraints are applied. It starts as fragment_agenda,
     * matching the inflated view, so changeConstraintLayout skips a switch to the state already
     * shown.
     */
    private var currentLayout: Int = R.layout.fragment_agenda
    /**
     * Holds day cells that had an indicator turned on. A cell is added once per event on its date,
     * so it can appear more than once; invalidateDays empties the list.
     */
    private val selectedDays = arrayListOf<DayViewContainer>()
    /**
     * Set to false by a second click on the selected day. The binder then draws that day without
     * its highlight, while selectedDay stays set.
     */
    private var showSelection: Boolean = true
    /**
     * The highlighted day. It is reset to today each time displayEventsOnCalendar runs.
     */
    private var selectedDay: CalendarDay? = null
    /**
     * Set in onAttach only when the host implements AgendaEvents, and used by event clicks in the
     * list.
     */
    private lateinit var eventsListener: AgendaEvents
    private lateinit var agendaEventAdapter: AgendaEventAdapter
    private lateinit var agendaEventLayoutManager: LinearLayoutManager
    private lateinit var yearAdapter: YearAdapter
    /**
     * The filter TextView whose background marks the active type filter, or null when no filter is
     * on. Month changes, the today button and day clicks all clear it.
     */
    private var previousSortingSelection: TextView? = null

    companion object {
        private const val TAG = "AgendaFragment"
        /**
         * Used by both the legend and the calendar setup, so the legend columns line up with the
         * calendar's week columns.
         */
        private val firstDayInWeek = DayOfWeek.MONDAY
        /**
         * These match RecyclerView's scroll states: 0 idle, 1 dragging, 2 settling.
         */
        private const val SCROLL_STATE_IDLE = 0
        private const val SCROLL_STATE_DRAGGING = 1
        private var SCROLL_STATE_SETTLING = 2

        fun newInstance(): AgendaFragment {
            return AgendaFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement AgendaEvents, the listener stays unset.
        if (context is AgendaEvents) {
            eventsListener = context
        }
    }

    /**
     * Host callbacks that receive the tournament id from a clicked list event. Which one is called
     * depends on the event's tournamentStatus.
     */
    interface AgendaEvents {
        fun openTournamentStatus(tournamentId: Int)
        fun tournamentClicked(tournamentId: Int)
    }

    /**
     * Always inflates the base layout; the other layout files supply only constraints, which are
     * applied later.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_agenda, container, false)


    /**
     * Set-up waits until here, when the view is created and attached to its activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * The loading overlay is shown first; displayEventsOnCalendar hides it one second after data
     * arrives. Each adapter must be built before its RecyclerView is set up, because
     * initSideMonthsRecyclerView and initAgendaEventRecyclerView read the lateinit yearAdapter and
     * agendaEventAdapter.
     */
    private fun initView() {
        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
        initCalendarTopLegend()
        initCalendar()
        requireView().findViewById<LinearLayout>(R.id.calendar_footer_container)
            .setOnTouchListener(touchListener)
        setUpActionBar()
        fillSideBar()
        setupDatesAdapter()
        setupAgendaEventAdapter()
        initSideMonthsRecyclerView()
        initAgendaEventRecyclerView()
        setOnClickListeners()
    }

    /**
     * The binder only ever turns indicators on, and the calendar reuses day cells across months.
     * Hiding the indicators here keeps one month's markers from showing on another month's cells.
     */
    private fun invalidateDays() {
        selectedDays.forEach { day ->
            day.tournamentIndicator.visibility = View.GONE
            day.esportIndicator.visibility = View.GONE
            day.ajaxIndicator.visibility = View.GONE
        }
        selectedDays.clear()
    }

    private fun setOnClickListeners() {
        // Opens the right menu and sets a click listener on the root that closes it again.
        // changeConstraintLayout removes that listener whenever the base layout returns.
        requireView().findViewById<TextView>(R.id.month_button).setOnClickListener {
            Log.i(TAG, "Mounth button click")

            // a tap outside the right menu closes it again
            requireView().findViewById<ConstraintLayout>(R.id.constraint).setOnClickListener {
                changeConstraintLayout(R.layout.fragment_agenda)

            }

            Log.i(TAG, "Mounth button click opeing right menu")
            changeConstraintLayout(R.layout.fragment_agenda_with_right_menu)
        }
        // Smooth-scrolls to the current month, restores the base layout, reloads this month's
        // events and clears any type filter.
        requireView().findViewById<TextView>(R.id.today_button).setOnClickListener {


            requireView().findViewById<CalendarView>(R.id.agenda_calendar)
                .smoothScrollToMonth(YearMonth.now())
            changeConstraintLayout(R.layout.fragment_agenda)
            mPresenter.loadMonthData(YearMonth.now())
            previousSortingSelection?.background = null
            previousSortingSelection = null

        }
        // The three filters share one toggle. A tap on the active filter removes its highlight and
        // shows all events; a tap on another filter moves the highlight there and filters by that
        // presenter type. For example, tapping esports twice turns the esports filter on and then
        // off again.
        requireView().findViewById<TextView>(R.id.my_tournament_selection).setOnClickListener {
            if (previousSortingSelection == requireView().findViewById<TextView>(R.id.my_tournament_selection)) {
                previousSortingSelection?.background = null
                previousSortingSelection = null
                agendaEventAdapter.showAll()
            } else {
                previousSortingSelection?.background = null
                requireView().findViewById<TextView>(R.id.my_tournament_selection)
                    .setBackgroundResource(R.drawable.selected_section_back_ground)
                previousSortingSelection =
                    requireView().findViewById(R.id.my_tournament_selection)
                agendaEventAdapter.sortByType(AgendaPresenter.TOURNAMENT)
            }
        }
        requireView().findViewById<TextView>(R.id.esports_events_selection).setOnClickListener {
            if (previousSortingSelection == requireView().findViewById<TextView>(R.id.esports_events_selection)) {
                previousSortingSelection?.background = null
                previousSortingSelection = null
                agendaEventAdapter.showAll()
            } else {
                previousSortingSelection?.background = null
                requireView().findViewById<TextView>(R.id.esports_events_selection)
                    .setBackgroundResource(R.drawable.selected_section_back_ground)
                previousSortingSelection =
                    requireView().findViewById(R.id.esports_events_selection)
                agendaEventAdapter.sortByType(AgendaPresenter.ESPORT)

            }
        }
        requireView().findViewById<TextView>(R.id.ajax_events_selection).setOnClickListener {

            if (previousSortingSelection == requireView().findViewById<TextView>(R.id.ajax_events_selection)) {
                previousSortingSelection?.background = null
                previousSortingSelection = null
                agendaEventAdapter.showAll()
            } else {
                previousSortingSelection?.background = null
                requireView().findViewById<TextView>(R.id.ajax_events_selection)
                    .setBackgroundResource(R.drawable.selected_section_back_ground)
                previousSortingSelection =
                    requireView().findViewById(R.id.ajax_events_selection)
                agendaEventAdapter.sortByType(AgendaPresenter.AJAX)
            }

        }

    }


    /**
     * The side picker lists the years 2019 to 2025. A click turns the Date's year and month name
     * into a YearMonth: year 2021 with "march" becomes "MARCH", then Month.MARCH, then 2021-03.
     * Month.valueOf throws IllegalArgumentException for any name that is not one of the enum's
     * constants.
     */
    private fun setupDatesAdapter() {
        yearAdapter = YearAdapter(arrayListOf(2019,2020,2021,2022,2023,2024,2025),
            DateAdapter.ListItemClickListener { date: Date ->
                    val y: Int = date.year
                    val m: String = date.month
                    //upper-case month name for Month.valueOf
                    val mCapital: String = m.toUpperCase()
                    val yearMonth = YearMonth.of(y, Month.valueOf(mCapital))
                    requireView().findViewById<CalendarView>(R.id.agenda_calendar)
                        .scrollToMonth(yearMonth)
                    Log.i(
                        TAG,
                        "onClick , $yearMonth"
                    )

                    Log.i(
                        TAG,
                        "onClick, setting year: ${yearMonth.year} setting text: ${yearMonth.month.name.toLowerCase().capitalize()}"
                    )
                    // The header is set here directly, without waiting for the calendar's month
                    // scroll callback.
                    requireView().findViewById<TextView>(R.id.current_year).text =
                        yearMonth.year.toString()
                    requireView().findViewById<TextView>(R.id.current_month).text =
                        yearMonth.month.name.toLowerCase().capitalize()
                    // Hides the old indicators and drops the old map before the load, so the
                    // previous month's events are not drawn on the new month's cells; then the
                    // menu closes.
                    invalidateDays()
                    eventsByDayHashMap.clear()
                    mPresenter.loadMonthData(yearMonth)
                    changeConstraintLayout(R.layout.fragment_agenda)
            })
    }


    /**
     * The click listener sends tournament ids to the host. noEvents lets the adapter show or hide
     * the empty-state text after it filters.
     */
    private fun setupAgendaEventAdapter() {
        agendaEventAdapter = AgendaEventAdapter(mEventsList,
            object : AgendaEventClickListener {
                override fun eventClicked(event: AgendaEvent) {

                    // TOURNAMENT reads tournamentEventData and ESPORT reads esportEventData. Status 2
                    // opens the status screen; any other status goes to tournamentClicked. Other
                    // types, a missing data object or a null id do nothing.
                    if (event.type == AgendaPresenter.TOURNAMENT) {
                        if (event.tournamentEventData != null && event.tournamentEventData?.tournamentStatus == 2) {
                            val tournamentId: Int =
                                event.tournamentEventData?.tournamentId ?: return
                            eventsListener.openTournamentStatus(tournamentId)
                        } else if (event.tournamentEventData != null) {
                            val tournamentId: Int =
                                event.tournamentEventData?.tournamentId ?: return
                            eventsListener.tournamentClicked(tournamentId)
                        }
                    } else if (event.type == AgendaPresenter.ESPORT) {

                        if (event.esportEventData != null && event.esportEventData?.tournamentStatus == 2) {
                            val tournamentId: Int =
                                event.esportEventData?.tournamentId ?: return

                            eventsListener.openTournamentStatus(tournamentId)
                        } else if (event.esportEventData != null) {
                            val tournamentId: Int =
                                event.esportEventData?.tournamentId ?: return
                            eventsListener.tournamentClicked(tournamentId)
                        }
                    }
                }

                // Called by the adapter with whether it has anything to show, and toggles the
                // no-events text to match.
                override fun noEvents(hasData: Boolean) {
                    if (!hasData) {
                        requireView().findViewById<AppCompatTextView>(R.id.no_events_text).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.no_events_text).visibility =
                            View.GONE
                    }
                }
            })
    }

    private fun initSideMonthsRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.side_months_recycler_view).adapter =
            yearAdapter
        requireView().findViewById<RecyclerView>(R.id.side_months_recycler_view).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Besides attaching the adapter, this keeps agendaEventLayoutManager so the scroll listener
     * can check whether the first row is fully visible.
     */
    private fun initAgendaEventRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.agenda_events_recycler_view).adapter =
            agendaEventAdapter
        agendaEventLayoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.agenda_events_recycler_view).layoutManager =
            agendaEventLayoutManager
        requireView().findViewById<RecyclerView>(R.id.agenda_events_recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // In RecyclerView, a positive dy means the list moved toward its end; the last
                // value is kept for the state callback.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    prevDy = dy
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // scrolling down collapses the calendar, scrolling back to the top expands it
                    if (newState == SCROLL_STATE_SETTLING && prevDy > 0) {
                        changeConstraintLayout(R.layout.fragment_agenda_with_swiped_calendar)
                    } else if ((newState == SCROLL_STATE_IDLE && prevDy < 0) &&
                        agendaEventLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                    ) {
                        changeConstraintLayout(R.layout.fragment_agenda)

                        // Rebinds the day cells after the calendar grows back to full size.
                        requireView().findViewById<CalendarView>(R.id.agenda_calendar)
                            .notifyCalendarChanged()
                    }
                }

            })

    }

    /**
     * Last dy seen by onScrolled. It is 0 before any scroll, so neither branch of the state
     * handler fires.
     */
    private var prevDy = 0

    /**
     * Returns early when the layout is already applied. Otherwise it clears the root click
     * listener when going back to the base layout, and hides the month button only while the right
     * menu is open. The target layout's constraints are cloned and applied to the root as a 400 ms
     * ChangeBounds transition with an anticipate-overshoot curve. Only constraints are copied, so
     * the target layout must use the same view ids as the inflated one.
     */
    fun changeConstraintLayout(layout: Int) {
        if (currentLayout == layout) {
            return
        }
        currentLayout = layout
        if (layout == R.layout.fragment_agenda) {
            requireView().findViewById<ConstraintLayout>(R.id.constraint).setOnClickListener(null)
        }
        if (layout == R.layout.fragment_agenda_with_right_menu) {
            requireView().findViewById<TextView>(R.id.month_button).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.month_button).visibility = View.VISIBLE

        }
        val constraintSet = ConstraintSet().apply {
            clone(requireContext(), layout)
        }
        val transition = ChangeBounds().apply {
            setInterpolator(AnticipateOvershootInterpolator(1.0f))
            setDuration(400)
        }

        // beginDelayedTransition must come before applyTo, so the transition can record the bounds
        // before and after the constraint change.
        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.constraint), transition)

            constraintSet.applyTo(requireView().findViewById(R.id.constraint))

    }


    private fun fillSideBar() {


        // The presenter's side bar entries are appended once during initView.
        mMonthsList += mPresenter.loadSideBarData()

    }


    /**
     * Gives each TextView child a three-letter day name in week order from Monday, for example
     * MONDAY becomes "Mon". The legend layout must have no more than seven children, since each
     * child index reads daysOfWeek.
     */
    private fun initCalendarTopLegend() {
        val daysOfWeek = daysOfWeekFromDay(firstDayInWeek)

        val legendContainer = requireView().findViewById<LinearLayout>(R.id.legendLayout)

        for (index in 0 until legendContainer.childCount) {
            val view = legendContainer.getChildAt(index)

            view.isEnabled = true


            if (view is TextView) {
                view.text = daysOfWeek[index].name.take(3).toLowerCase().capitalize()
            }


        }

    }

    /**
     * The calendar covers 20 months before the current month and 72 after it, 93 months in all
     * counting the current one, and opens on the current month.
     */
    private fun initCalendar() {
        val currentMonth = YearMonth.now()
        val firstMonth = currentMonth.minusMonths(20)
        val lastMonth = currentMonth.plusMonths(72)
        requireView().findViewById<CalendarView>(R.id.agenda_calendar)
            .setup(firstMonth, lastMonth, firstDayInWeek)
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).scrollToMonth(currentMonth)
        configCalendar()
        setDayBinder()

    }

    /**
     * Shows leading days from the previous month in every month, and pages horizontally one month
     * at a time, with each page bounded to its month.
     */
    private fun configCalendar() {

        requireView().findViewById<CalendarView>(R.id.agenda_calendar).inDateStyle =
            InDateStyle.ALL_MONTHS
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).scrollMode =
            ScrollMode.PAGED
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).orientation =
            LinearLayoutManager.HORIZONTAL
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).hasBoundaries = true
    }

    private fun setDayBinder() {
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).dayBinder =
            object : DayBinder<DayViewContainer> {
                // Each cell gets this fragment as its CalendarCellClickListener, so a tap on a
                // cell reaches dayClicked.
                override fun create(view: View) =
                    DayViewContainer(
                        view,
                        this@AgendaFragment
                    )

                // Runs for every cell the calendar shows or rebinds. Highlight and indicators are
                // worked out from selectedDay, showSelection and eventsByDayHashMap at bind time,
                // so a change to any of these shows only after a notify call.
                override fun bind(container: DayViewContainer, day: CalendarDay) {

                    container.textView.text = day.date.dayOfMonth.toString()
                    container.day = day

                    // Days from the next or previous month are shown in grey, with no highlight
                    // and no indicators.
                    if (day.owner == DayOwner.THIS_MONTH) {
                        container.textView.setTextColor(Color.WHITE)
                        when {
                            // The deselected case must come first; otherwise the next branch would
                            // highlight the day again.
                            !showSelection && selectedDay != null && day == selectedDay -> {
                                container.textView.setTextColorRes(R.color.ef_white)
                                container.selectedBackground.visibility = View.INVISIBLE

                            }

                            selectedDay != null && day == selectedDay -> {
                                container.textView.setTextColorRes(R.color.colorPrimary)
                                container.selectedBackground.visibility = View.VISIBLE


                            }

                            else -> {
                                container.textView.setTextColorRes(R.color.ef_white)
                                container.selectedBackground.visibility = View.INVISIBLE
                            }
                        }
                        // For each event on this date, the indicator for its type is turned on: 1
                        // ajax, 2 esport, 3 tournament. Any other type turns nothing on, but its
                        // cell is still recorded in selectedDays.
                        if (eventsByDayHashMap.containsKey(day.date)) {
                            eventsByDayHashMap[day.date]!!.forEach {
                                Log.i(TAG, "Binding events for: ${day.date}")
                                selectedDays.add(container)
                                when (it.type) {
                                    1 -> {
                                        container.ajaxIndicator.visibility = View.VISIBLE
                                    }
                                    2 -> {
                                        container.esportIndicator.visibility = View.VISIBLE
                                    }
                                    3 -> {
                                        container.tournamentIndicator.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    } else {
                        container.textView.setTextColor(Color.GRAY)
                    }
                }
            }
        // Runs when the calendar settles on a month. It clears indicators, updates the header,
        // restores the base layout, syncs the side picker, shows the loading overlay, reloads that
        // month and clears any type filter.
        requireView().findViewById<CalendarView>(R.id.agenda_calendar)
            .monthScrollListener = { month ->
                Log.i(TAG, "monthScrollListener, $month")
                invalidateDays()
                Log.i(
                    TAG,
                    "monthScrollListener, setting year: ${month.yearMonth.toString()} setting text: ${month.yearMonth.month.name.toLowerCase().capitalize()}"
                )
                requireView().findViewById<TextView>(R.id.current_year).text =
                    month.yearMonth.year.toString()
                requireView().findViewById<TextView>(R.id.current_month).text =
                    month.yearMonth.month.name.toLowerCase().capitalize()
                changeConstraintLayout(R.layout.fragment_agenda)
                yearAdapter.setSelectedMonth(month.yearMonth)
                requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility =
                    View.VISIBLE
                mPresenter.loadMonthData(month.yearMonth)
                previousSortingSelection?.background = null
                previousSortingSelection = null
            }
    }

    override fun setPresenter(presenter: AgendaContract.Presenter) {
    }


    /**
     * The isAdded guard drops results that arrive after the fragment has left its activity. The
     * delayed hide uses safe calls because the view may be gone by the time it runs.
     */
    override fun displayEventsOnCalendar(eventsByDay: HashMap<LocalDate, ArrayList<AgendaEvent>>) {

        if (!isAdded) {
            return
        }
        view?.postDelayed(
            {
                view?.findViewById<FrameLayout>(R.id.loading_layout)?.visibility = View.GONE
            }, 1000
        )
        mEventsList.clear()
        eventsByDayHashMap = eventsByDay
        val tempList = arrayListOf<LocalDate>()
        tempList.addAll(eventsByDay.keys)
        // Keys are sorted so the list follows date order: with keys for the 12th, 3rd and 7th,
        // events for the 3rd come first, then the 7th, then the 12th.
        tempList.sort()
        tempList.forEach {
            mEventsList += eventsByDay[it]!!
        }
        if (mEventsList.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.no_events_text).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.no_events_text).visibility =
                View.GONE
        }
        agendaEventAdapter.setCompleteData(mEventsList)
        agendaEventAdapter.addData(mEventsList)
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).notifyCalendarChanged()
        // The selection is reset to today. If a day was selected before, its cell is rebound to
        // drop the highlight; otherwise today's cell is rebound.
        if (selectedDay != null) {
            val lastSelected = selectedDay
            selectedDay = CalendarDay(LocalDate.now(), DayOwner.THIS_MONTH)
            requireView().findViewById<CalendarView>(R.id.agenda_calendar)
                .notifyDayChanged(lastSelected!!)
        } else {
            selectedDay = CalendarDay(LocalDate.now(), DayOwner.THIS_MONTH)
            requireView().findViewById<CalendarView>(R.id.agenda_calendar)
                .notifyDayChanged(selectedDay!!)
        }

    }

    /**
     * Shows only the given day's events, or none when the map has no entry for that day.
     */
    override fun displayEventsByDay(day: LocalDate) {
        previousSortingSelection?.setTextColor(resources.getColor(R.color.ef_white))
        mEventsList.clear()


        if (eventsByDayHashMap.containsKey(day)) {
            mEventsList += eventsByDayHashMap[day]!!
        } else {
            mEventsList += arrayListOf<AgendaEvent>()

        }
        agendaEventAdapter.addData(mEventsList)
        if (mEventsList.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.no_events_text).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.no_events_text).visibility =
                View.GONE
        }
        // Asks the list to redraw, so the adapter shows the day's rows at once.
        agendaEventAdapter.notifyDataSetChanged()

    }


    /**
     * Reported by the gesture detector on the calendar footer; collapses the calendar.
     */
    override fun onSwipeUp() {

        Log.i(TAG, "onSwipeUp")
        changeConstraintLayout(R.layout.fragment_agenda_with_swiped_calendar)
    }

    override fun onSwipeDown() {

        Log.i(TAG, "onSwipeDown")
        // Expands the calendar and rebinds its cells at full size.
        changeConstraintLayout(R.layout.fragment_agenda)
        requireView().findViewById<CalendarView>(R.id.agenda_calendar).notifyCalendarChanged()
    }


    /**
     * The selected day toggles on each tap. For example, tapping day 5 highlights it and lists its
     * events; a second tap shows all events and drops the highlight; a third tap fails the first
     * test because showSelection is false, so the day is selected again.
     */
    override fun dayClicked(day: CalendarDay) {
        // a second click on the selected day clears the selection and shows all events
        if (selectedDay == day && selectedDay != null && showSelection) {
            agendaEventAdapter.showAll()
            showSelection = false

            requireView().findViewById<CalendarView>(R.id.agenda_calendar).notifyDayChanged(day)
        } else {
            // The old selected cell and the new one are both rebound, so only the new one keeps
            // the highlight.
            showSelection = true
            when {
                selectedDay != null -> {
                    val lastSelected = selectedDay
                    selectedDay = day
                    requireView().findViewById<CalendarView>(R.id.agenda_calendar)
                        .notifyDayChanged(lastSelected!!)
                }
                else -> {
                    selectedDay = day
                }
            }
            previousSortingSelection?.background = null
            previousSortingSelection = null

            changeConstraintLayout(R.layout.fragment_agenda)
            requireView().findViewById<CalendarView>(R.id.agenda_calendar).notifyDayChanged(day)
            displayEventsByDay(day.date)

        }
    }

    /**
     * Sets the title and hides both icons, though icon images are still assigned. A tap on the
     * left image goes back through the activity; the right image and right text handlers do
     * nothing.
     */
    private fun setUpActionBar() {
        requireView().findViewById<TopbarCustom>(R.id.toolbar).apply {
            setTitle(getString(R.string.agend_title))
            showLeftIcon(false)
            showRightIcon(false)
            setImageLeftIcon(R.drawable.back)
            setImageRightIcon(R.drawable.share)
        }
        requireView().findViewById<TopbarCustom>(R.id.toolbar).delegate =
            object : TopbarCustom.ITopbarCustom {
                override fun onClickLeftImage() {
                    finish()
                }

                override fun onClickRightImage() {

                }

                override fun onClickRightTextView() {

                }
            }

    }

    /**
     * Leaves the screen the same way the system back button does.
     */
    private fun finish() {
        requireActivity().onBackPressed()
    }

}
