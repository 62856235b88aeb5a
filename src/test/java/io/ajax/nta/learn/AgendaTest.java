/*
 * Tests the agenda fragment against the shared Learn backend, with event dates moved into the
 * current month. It covers the event list, the coloured dots on each day, the day and type
 * filters, the month picker, the Today button, collapsing the calendar by dragging its footer, and
 * a failed month load. open() rewrites the store's dates before opening the agenda and waits for
 * its loading layout to hide. cell(), dot() and listed() locate a day's cell, test one of its
 * dots, and check whether a text is in the event list. The config qualifier lays the screen out at
 * 400 by 1400 dp.
 */
package io.ajax.nta.learn;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.YearMonth;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.agenda.AgendaFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_status.TournamentStatusFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: the agenda (months from the backend, dots, day and type filters, Today, month picker, collapse). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class AgendaTest {
    private MainActivity a;

    /** This month: Spring Cup (open) on the 10th, Winter Cup (finished) on the 11th, an esport event and an Ajax match on the 12th. */
    private View open() {
        a = Learn.main();
        // YearMonth.toString gives the yyyy-MM form, so appending "-10T08:00:00Z" gives an ISO
        // instant on the 10th of this month.
        String month = YearMonth.now().toString();
        for (com.google.gson.JsonElement e : Learn.server.store().list("tournaments")) {
            JsonObject t = e.getAsJsonObject();
            int id = t.get("id").getAsInt();
            // Tournament 1 moves to the 10th and tournament 4 to the 11th; every other tournament
            // gets a fixed past date, which keeps it out of this month's list.
            t.addProperty("startDateTime", id == 1 ? month + "-10T08:00:00Z" : id == 4 ? month + "-11T08:00:00Z" : "2000-01-01T08:00:00Z");
        }
        Learn.server.store().list("esportEvents").get(0).getAsJsonObject().addProperty("dateTime", month + "-12T15:00:00Z");
        Learn.server.store().list("ajaxEvents").get(0).getAsJsonObject().addProperty("startDateTime", month + "-12T18:00:00Z");
        Learn.menu(a, R.id.btn_calendar);
        // The agenda loads its month from the backend; a hidden loading layout marks the end of
        // that load.
        Learn.until(() -> agenda() != null && agenda().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        Learn.shows(a, "Ajax Spring Cup");
        return agenda();
    }

    private View agenda() {
        AgendaFragment f = Learn.shown(a, AgendaFragment.class);
        return f == null ? null : f.getView();
    }

    private View list() {
        return agenda().findViewById(R.id.agenda_events_recycler_view);
    }

    /**
     * Finds the day's number in the calendar, then climbs parents up to the first clickable view,
     * the cell that also holds the dot icons.
     */
    private View cell(int day) {
        View v = Learn.textView(agenda().findViewById(R.id.agenda_calendar), String.valueOf(day));
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    private boolean dot(int day, int dot) {
        return cell(day).findViewById(dot).getVisibility() == View.VISIBLE;
    }

    private boolean listed(String text) {
        return Learn.textView(list(), text) != null;
    }

    @Test
    public void monthEventsWithDotsOpenATournament() {
        open();
        assertTrue(listed("Ajax Winter Cup") && listed("eDivisie round 5") && listed("PSV"));
        assertTrue(dot(10, R.id.icon_red_dot) && !dot(10, R.id.icon_blue_dot) && !dot(10, R.id.icon_white_dot));
        assertTrue(dot(12, R.id.icon_blue_dot) && dot(12, R.id.icon_white_dot) && !dot(12, R.id.icon_red_dot));
        // an open one opens its details, a finished one its status
        Learn.tapText(list(), "Ajax Spring Cup");
        Learn.until(() -> Learn.shown(a, DetailFragment.class) != null);
        assertNotNull(Learn.shown(a, DetailFragment.class));
        // Back returns to the agenda, which refills its list before the second tap.
        a.onBackPressed();
        Learn.until(() -> agenda() != null && Learn.textView(list(), "Ajax Winter Cup") != null);
        Learn.tapText(list(), "Ajax Winter Cup");
        Learn.until(() -> Learn.shown(a, TournamentStatusFragment.class) != null);
        assertNotNull(Learn.shown(a, TournamentStatusFragment.class));
        Learn.shows(a, "Libero"); // the final's winner
    }

    @Test
    public void dayAndTypeFilters() {
        open();
        // Tapping day 12 limits the list to that day's events.
        Learn.tapText(cell(12), "12");
        assertTrue(listed("eDivisie round 5") && listed("PSV") && !listed("Ajax Spring Cup"));
        Learn.tapText(cell(12), "12"); // again: the whole month
        assertTrue(listed("Ajax Spring Cup") && listed("PSV"));
        // Each type button shows only its type; tapping the active one again removes the filter.
        filter(R.id.esports_events_selection);
        assertTrue(listed("eDivisie round 5") && !listed("Ajax Spring Cup") && !listed("PSV"));
        filter(R.id.ajax_events_selection);
        assertTrue(listed("PSV") && !listed("eDivisie round 5"));
        filter(R.id.my_tournament_selection);
        assertTrue(listed("Ajax Spring Cup") && listed("Ajax Winter Cup") && !listed("PSV"));
        filter(R.id.my_tournament_selection); // again: no filter
        assertTrue(listed("Ajax Spring Cup") && listed("PSV") && listed("eDivisie round 5"));
        // a day without events
        Learn.tapText(cell(20), "20");
        assertEquals(View.VISIBLE, agenda().findViewById(R.id.no_events_text).getVisibility());
    }

    @Test
    public void monthPickerTodayCollapseAndFailure() {
        open();
        View footer = agenda().findViewById(R.id.calendar_footer_container);
        // A negative dy drags upward and collapses the calendar; a positive one expands it again.
        fling(footer, -300);
        assertEquals(View.GONE, agenda().findViewById(R.id.agenda_calendar).getVisibility());
        fling(footer, 300);
        assertEquals(View.VISIBLE, agenda().findViewById(R.id.agenda_calendar).getVisibility());

        // the picker's years are fixed (2019-2025); December 2025 lies in the calendar's range
        agenda().findViewById(R.id.month_button).performClick();
        // The month button is hidden while the picker is open.
        assertEquals(View.GONE, agenda().findViewById(R.id.month_button).getVisibility());
        RecyclerView side = agenda().findViewById(R.id.side_months_recycler_view);
        // yearRow only searches attached children, so the list is scrolled until the wanted year
        // row is laid out.
        side.scrollToPosition(6);
        Learn.until(() -> yearRow(side, "2025") != null);
        Learn.tapText(yearRow(side, "2025"), "December");
        // The wait lasts until the year label changes and the month's load finishes.
        Learn.until(() -> "2025".equals(((TextView) agenda().findViewById(R.id.current_year)).getText().toString())
                && agenda().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("December", ((TextView) agenda().findViewById(R.id.current_month)).getText().toString());
        assertEquals(View.VISIBLE, agenda().findViewById(R.id.month_button).getVisibility());
        // The chosen month has no events, so the empty-state text shows.
        assertEquals(View.VISIBLE, agenda().findViewById(R.id.no_events_text).getVisibility());

        // Today goes back to the current month, whose events include the open tournament again.
        agenda().findViewById(R.id.today_button).performClick();
        Learn.until(() -> listed("Ajax Spring Cup"));
        assertEquals(String.valueOf(YearMonth.now().getYear()), ((TextView) agenda().findViewById(R.id.current_year)).getText().toString());

        // the backend gone: the overlay does not stay up
        Learn.server.stop();
        agenda().findViewById(R.id.month_button).performClick();
        Learn.until(() -> yearRow(side, "2025") != null);
        Learn.tapText(yearRow(side, "2025"), "November");
        // The wait is given 5000 ms so that the failed load has time to hide the overlay.
        Learn.until(() -> agenda().findViewById(R.id.loading_layout).getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, agenda().findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, agenda().findViewById(R.id.no_events_text).getVisibility());
    }

    /**
     * Clicks a type button, then steps the main looper so that the list is refiltered before it is
     * checked.
     */
    private void filter(int id) {
        agenda().findViewById(id).performClick();
        Learn.step();
    }

    /**
     * Only children attached at the moment are searched, so this returns null while the year's row
     * is scrolled out of view.
     */
    private static View yearRow(RecyclerView side, String year) {
        for (int i = 0; i < side.getChildCount(); i++)
            if (Learn.textView(side.getChildAt(i), year) != null) return side.getChildAt(i);
        return null;
    }

    /**
     * Sends DOWN, then MOVE at half of dy, then UP at all of dy, over 40 ms from the view's
     * centre; dy -300 goes from y to y-150 to y-300.
     */
    private static void fling(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Steps the looper so the view can act on the gesture before it is checked.
        Learn.step();
    }
}
