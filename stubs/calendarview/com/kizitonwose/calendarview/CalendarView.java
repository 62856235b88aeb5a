// Stand-in for com.kizitonwose.calendarview.CalendarView (CalendarView 0.3.x by kizitonwose, the ThreeTen-era
// API), which no registry here serves and whose builds sit on the AndroidX RecyclerView. A support RecyclerView
// of month pages between the months given to setup: each page is a grid of week rows of seven square day
// cells, inflated from the cv_dayViewResource layout and bound by the dayBinder; in-dates of the previous month
// lead the first row (InDateStyle) and out-dates of the next month fill the last one. Pages run vertically or
// horizontally, scroll freely or snap one month at a time (ScrollMode.PAGED), and monthScrollListener hears
// the month that comes to rest. Each page is one month (hasBoundaries = true).
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.model.InDateStyle;
import com.kizitonwose.calendarview.model.ScrollMode;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CalendarView extends RecyclerView {
    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS = 6;

    private int dayViewResource;
    private DayBinder<?> dayBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private int orientation = LinearLayoutManager.VERTICAL;
    private ScrollMode scrollMode = ScrollMode.CONTINUOUS;
    private InDateStyle inDateStyle = InDateStyle.ALL_MONTHS;
    private boolean hasBoundaries = true;

    private YearMonth startMonth;
    private YearMonth endMonth;
    private DayOfWeek firstDayOfWeek;
    private final List<CalendarMonth> months = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private boolean snapAttached;
    private int targetPosition = NO_POSITION;
    private CalendarMonth lastNotifiedMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only cv_dayViewResource is read from XML. The library's other cv_ attributes are ignored
        // here and the fields keep their defaults; these include cv_orientation, cv_scrollMode,
        // cv_inDateStyle, cv_outDateStyle and cv_hasBoundaries, and the month header and footer
        // resources are not supported at all.
        if (attrs != null) {
            // The attribute belongs to the library; it is looked up by name in the merged resources.
            int attr = context.getResources().getIdentifier("cv_dayViewResource", "attr", context.getPackageName());
            if (attr != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr}, defStyle, 0);
                dayViewResource = a.getResourceId(0, 0);
                a.recycle();
            }
        }
        layoutManager = new LinearLayoutManager(context, orientation, false);
        setLayoutManager(layoutManager);
        setAdapter(new MonthAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    targetPosition = NO_POSITION;
                    notifyMonthScrollListenerIfNeeded();
                }
            }
        });
    }

    // ---- properties ----

    public int getDayViewResource() {
        return dayViewResource;
    }

    public void setDayViewResource(int dayViewResource) {
        if (this.dayViewResource != dayViewResource) {
            this.dayViewResource = dayViewResource;
            invalidateViewHolders();
        }
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        invalidateViewHolders();
    }

    public Function1<CalendarMonth, Unit> getMonthScrollListener() {
        return monthScrollListener;
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> monthScrollListener) {
        this.monthScrollListener = monthScrollListener;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            int position = visiblePosition();
            layoutManager.setOrientation(orientation);
            if (position != NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(ScrollMode scrollMode) {
        this.scrollMode = scrollMode;
        boolean paged = scrollMode == ScrollMode.PAGED;
        if (paged && !snapAttached) {
            snapHelper.attachToRecyclerView(this);
            snapAttached = true;
        } else if (!paged && snapAttached) {
            snapHelper.attachToRecyclerView(null);
            snapAttached = false;
        }
    }

    public InDateStyle getInDateStyle() {
        return inDateStyle;
    }

    public void setInDateStyle(InDateStyle inDateStyle) {
        if (this.inDateStyle != inDateStyle) {
            this.inDateStyle = inDateStyle;
            rebuildMonths();
        }
    }

    public boolean getHasBoundaries() {
        return hasBoundaries;
    }

    public void setHasBoundaries(boolean hasBoundaries) {
        // The flag is only stored here, so every page stays one month whatever its value. In the
        // library, hasBoundaries false runs the weeks on without month breaks.
        this.hasBoundaries = hasBoundaries;
    }

    // ---- setup and navigation ----

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.firstDayOfWeek = firstDayOfWeek;
        lastNotifiedMonth = null;
        rebuildMonths();
        post(new Runnable() {
            @Override
            public void run() {
                notifyMonthScrollListenerIfNeeded();
            }
        });
    }

    public void scrollToMonth(YearMonth month) {
        int position = positionOf(month);
        if (position == NO_POSITION) {
            return;
        }
        targetPosition = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
        post(new Runnable() {
            @Override
            public void run() {
                notifyMonthScrollListenerIfNeeded();
            }
        });
    }

    public void smoothScrollToMonth(YearMonth month) {
        int position = positionOf(month);
        if (position != NO_POSITION) {
            smoothScrollToPosition(position);
        }
    }

    public void notifyCalendarChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void notifyDayChanged(CalendarDay day) {
        if (getAdapter() == null || day == null) {
            return;
        }
        int position = positionOf(YearMonth.from(day.getDate()));
        for (int p = position - 1; p <= position + 1; p++) {
            if (position == NO_POSITION || p < 0 || p >= months.size()) {
                continue;
            }
            for (List<CalendarDay> week : months.get(p).getWeekDays()) {
                if (week.contains(day)) {
                    getAdapter().notifyItemChanged(p);
                    break;
                }
            }
        }
    }

    public void notifyMonthChanged(YearMonth month) {
        int position = positionOf(month);
        if (position != NO_POSITION && getAdapter() != null) {
            getAdapter().notifyItemChanged(position);
        }
    }

    public CalendarMonth findFirstVisibleMonth() {
        int position = visiblePosition();
        return position == NO_POSITION ? null : months.get(position);
    }

    // ---- internals ----

    private int positionOf(YearMonth month) {
        if (startMonth == null || month == null) {
            return NO_POSITION;
        }
        long index = ChronoUnit.MONTHS.between(startMonth, month);
        return index < 0 || index >= months.size() ? NO_POSITION : (int) index;
    }

    private int visiblePosition() {
        int position = targetPosition;
        if (position == NO_POSITION && getChildCount() > 0) {
            position = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (position == NO_POSITION) {
                position = layoutManager.findFirstVisibleItemPosition();
            }
        }
        if (position == NO_POSITION && !months.isEmpty()) {
            position = 0;
        }
        return position >= 0 && position < months.size() ? position : NO_POSITION;
    }

    private void notifyMonthScrollListenerIfNeeded() {
        int position = visiblePosition();
        if (position == NO_POSITION) {
            return;
        }
        CalendarMonth month = months.get(position);
        if (lastNotifiedMonth == null || !lastNotifiedMonth.getYearMonth().equals(month.getYearMonth())) {
            lastNotifiedMonth = month;
            if (monthScrollListener != null) {
                monthScrollListener.invoke(month);
            }
        }
    }

    private void rebuildMonths() {
        months.clear();
        if (startMonth == null || endMonth == null) {
            notifyCalendarChanged();
            return;
        }
        for (YearMonth ym = startMonth; !ym.isAfter(endMonth); ym = ym.plusMonths(1)) {
            months.add(buildMonth(ym));
        }
        notifyCalendarChanged();
    }

    private CalendarMonth buildMonth(YearMonth ym) {
        LocalDate first = ym.atDay(1);
        int lead = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        boolean showInDates = inDateStyle == InDateStyle.ALL_MONTHS
                || (inDateStyle == InDateStyle.FIRST_MONTH && ym.equals(startMonth));
        List<CalendarDay> cells = new ArrayList<>();
        for (int k = lead; k >= 1; k--) {
            cells.add(showInDates ? new CalendarDay(first.minusDays(k), DayOwner.PREVIOUS_MONTH) : null);
        }
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            cells.add(new CalendarDay(ym.atDay(d), DayOwner.THIS_MONTH));
        }
        LocalDate last = ym.atEndOfMonth();
        // Out-dates fill only the last row, as the library's END_OF_ROW style does. There is no
        // outDateStyle here, so END_OF_GRID, which pads every month to six rows, and NONE cannot
        // be chosen.
        int trailing = (DAYS_IN_WEEK - cells.size() % DAYS_IN_WEEK) % DAYS_IN_WEEK;
        for (int k = 1; k <= trailing; k++) {
            cells.add(new CalendarDay(last.plusDays(k), DayOwner.NEXT_MONTH));
        }
        List<List<CalendarDay>> weeks = new ArrayList<>();
        for (int i = 0; i < cells.size(); i += DAYS_IN_WEEK) {
            weeks.add(new ArrayList<>(cells.subList(i, i + DAYS_IN_WEEK)));
        }
        return new CalendarMonth(ym, weeks);
    }

    private void invalidateViewHolders() {
        int position = visiblePosition();
        getRecycledViewPool().clear();
        setAdapter(new MonthAdapter());
        if (position != NO_POSITION) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private class MonthAdapter extends Adapter<MonthHolder> {
        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MonthHolder(page);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(MonthHolder holder, int position) {
            List<List<CalendarDay>> weeks = months.get(position).getWeekDays();
            for (int w = 0; w < holder.rows.size(); w++) {
                WeekRow row = holder.rows.get(w);
                row.setVisibility(w < weeks.size() ? VISIBLE : GONE);
                for (int d = 0; d < DAYS_IN_WEEK; d++) {
                    View cell = row.getChildAt(d);
                    CalendarDay day = w < weeks.size() ? weeks.get(w).get(d) : null;
                    if (cell == null) {
                        continue;
                    }
                    if (day == null) {
                        cell.setVisibility(INVISIBLE);
                        continue;
                    }
                    cell.setVisibility(VISIBLE);
                    ViewContainer container = holder.containers[w][d];
                    if (container != null && dayBinder != null) {
                        ((DayBinder) dayBinder).bind(container, day);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }

    private class MonthHolder extends ViewHolder {
        final List<WeekRow> rows = new ArrayList<>();
        final ViewContainer[][] containers = new ViewContainer[MAX_WEEKS][DAYS_IN_WEEK];

        MonthHolder(LinearLayout page) {
            super(page);
            LayoutInflater inflater = LayoutInflater.from(page.getContext());
            for (int w = 0; w < MAX_WEEKS; w++) {
                WeekRow row = new WeekRow(page.getContext());
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                rows.add(row);
                // With no day layout set, the rows stay empty and the page shows no cells. The
                // library instead throws an IllegalStateException when dayViewResource is missing.
                if (dayViewResource == 0) {
                    continue;
                }
                for (int d = 0; d < DAYS_IN_WEEK; d++) {
                    View cell = inflater.inflate(dayViewResource, row, false);
                    row.addView(cell);
                    if (dayBinder != null) {
                        containers[w][d] = dayBinder.create(cell);
                    }
                }
            }
        }
    }

    /** A row of seven square cells sharing the row's width. */
    private static class WeekRow extends ViewGroup {
        WeekRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int cell = width / DAYS_IN_WEEK;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
            setMeasuredDimension(width, cell);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cell = (r - l) / DAYS_IN_WEEK;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(i * cell, 0, (i + 1) * cell, cell);
            }
        }
    }
}
