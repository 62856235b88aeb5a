/*
 * Checks that the main screen asks for calendar access at start and writes a tournament event to
 * the device calendar only after a granted answer carrying the calendar request code. A
 * ContentProvider registered under the calendar authority plays the phone's calendar: queries
 * return a single calendar and inserts are recorded in a static list. Because that list and the
 * event manager singleton outlive a single test, setUp clears both after signing in and
 * registering the provider.
 */
package io.ajax.nta.main;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the device calendar sync set up at start, and the permission answer pushing the waiting events. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Both permissions, passed as the permissions array of every simulated answer.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /** The phone's calendar provider: one calendar; events written are kept. */
    public static class PhoneCalendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the selection and returns the same one row, id "1", for any query, so the
            // calendar the app picks is id 1.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "calendar_displayName"});
            c.addRow(new Object[]{"1", "Phone"});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Values are kept as given; the test reads the title and calendar id back from them.
            events.add(values);
            // The returned id equals the list size, so the first insert yields .../1 and the
            // second .../2.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one deleted row without removing anything from the list.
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
    }

    @After
    public void tearDown() {
        // Closes the main screen started through Shell.start.
        Shell.close();
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.signInAs("player1@example.com");
        // Registered under CalendarContract.AUTHORITY so the app's calendar queries and inserts
        // land in this provider.
        Robolectric.buildContentProvider(PhoneCalendar.class).create(CalendarContract.AUTHORITY);
        PhoneCalendar.events.clear();
        // the manager is a process-wide object: forget what earlier runs in this process wrote
        for (String name : new String[]{"savedEventsIds", "storedEvents"}) {
            // Private fields are looked up by name, so renaming them in CalendarEventManager makes
            // setUp throw NoSuchFieldException.
            Field f = CalendarEventManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Collection<?>) f.get(CalendarEventManager.INSTANCE)).clear();
        }
    }

    private static boolean pushed(String title) {
        // True if any recorded event carries this title.
        for (ContentValues v : PhoneCalendar.events) if (title.equals(v.getAsString(CalendarContract.Events.TITLE))) return true;
        return false;
    }

    @Test
    public void joinedTournamentsGoToTheCalendarOnceAccessIsGranted() {
        MainActivity a = Shell.start(null);
        // The request the main screen made while starting.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(CalendarEventManager.CALENDAR_PERMISSION, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        assertTrue("nothing written without access", PhoneCalendar.events.isEmpty());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // A denial with the calendar code, a grant under code 7 and an empty result array with the
        // calendar code: none of the three may write an event. Granting the permission to the app
        // before the last two shows that holding it is not enough; the answer itself must be a
        // grant for the calendar code.
        a.onRequestPermissionsResult(CalendarEventManager.CALENDAR_PERMISSION, CALENDAR, denied);
        shadowOf(Shell.app()).grantPermissions(CALENDAR);
        a.onRequestPermissionsResult(7, CALENDAR, granted);
        a.onRequestPermissionsResult(CalendarEventManager.CALENDAR_PERMISSION, CALENDAR, new int[0]);
        assertTrue("only a granted calendar answer pushes", PhoneCalendar.events.isEmpty());

        a.onRequestPermissionsResult(CalendarEventManager.CALENDAR_PERMISSION, CALENDAR, granted);
        assertTrue(pushed("Ajax Check-in Cup"));
        // Exactly one event is written, and it goes to calendar 1, the id the provider's query
        // returns.
        assertEquals(1, PhoneCalendar.events.size());
        assertEquals("1", PhoneCalendar.events.get(0).getAsString(CalendarContract.Events.CALENDAR_ID));
    }
}
