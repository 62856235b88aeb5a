/*
 * Checks the device calendar sync of tournaments the user has joined. They are written only after
 * calendar permission is granted, one is removed through CalendarEventManager, and the rest go at
 * logout. DeviceCalendar is registered under the calendar authority; it answers every query with
 * one calendar and records each inserted event, and the test reads those records directly.
 */
package io.ajax.nta.learn;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager;
import io.ajax.nta.modules.Main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: joined tournaments go to the phone's calendar once allowed, and leave it as the callers ask. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CalendarSyncTest {

    /** The phone's calendar: one calendar (id 7) and the event rows written to it. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Index i holds the event with id i+1; a deleted event becomes null, so later ids keep
         * their positions.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The selection is ignored and the single calendar always has id 7, so every inserted
            // event must carry calendar id 7.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "calendar_displayName"});
            c.addRow(new Object[]{7, "Personal"});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The new id is the list size after adding, so the third insert gets id 3.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // parseId minus one maps an event id back to its index; the call reports one row
            // deleted.
            rows.set((int) ContentUris.parseId(uri) - 1, null);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deleted (null) rows are skipped, so only events still present are listed.
         */
        List<String> titles() {
            List<String> out = new ArrayList<>();
            for (ContentValues v : rows) if (v != null) out.add(v.getAsString(CalendarContract.Events.TITLE));
            return out;
        }
    }

    @Test
    public void pushedOnceAllowedRemovedAndClearedAtLogout() {
        // Registers the provider under the CalendarContract authority, so that the app's calendar
        // calls reach it.
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        MainActivity a = Learn.main();
        Learn.shows(a, "Ajax Check-in Cup"); // home: a joined, upcoming tournament
        // The app requested calendar permission with request code 101 and has written nothing yet.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(calendar.rows.isEmpty());

        // The permissions are granted first, then the result is delivered with 0
        // (PERMISSION_GRANTED) for both, as the system would report it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new int[]{0, 0});
        assertTrue(calendar.titles().toString(), calendar.titles().contains("Ajax Check-in Cup"));
        for (ContentValues v : calendar.rows) {
            assertEquals(7L, (long) v.getAsLong(CalendarContract.Events.CALENDAR_ID));
            // an hour, give or take the milliseconds of the two clock reads
            assertEquals(3600000.0, v.getAsLong(CalendarContract.Events.DTEND) - v.getAsLong(CalendarContract.Events.DTSTART), 1000.0);
        }
        // The count is kept to prove that the removal deletes exactly one event.
        int pushed = calendar.titles().size();

        CalendarEventManager.INSTANCE.removeEvent(2); // as the details screen does when the reminder is turned off
        assertTrue(!calendar.titles().contains("Ajax Check-in Cup"));
        assertEquals(pushed - 1, calendar.titles().size());

        Learn.menu(a, R.id.btnSetting);
        Learn.until(() -> a.findViewById(R.id.btn_logout) != null);
        a.findViewById(R.id.btn_logout).performClick();
        // Logout must both empty the calendar and start the next activity.
        Learn.until(() -> calendar.titles().isEmpty() && shadowOf(a).peekNextStartedActivity() != null); // and back to sign-in
        assertTrue(calendar.titles().isEmpty());
    }
}
