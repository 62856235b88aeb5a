/*
 * Writes agenda events into the device's calendar provider and removes them again. Pushed event
 * ids are mapped to calendar row ids in shared preferences. init must run first, because it sets
 * the Activity used for permission requests and content access, picks the first device calendar,
 * and reloads the ids already pushed. Events that cannot be inserted, or that arrive without
 * permission, are kept in memory until pushStoredEvents retries them. Permission results return
 * through the Activity with CALENDAR_PERMISSION as the request code.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import io.ajax.nta.App
import io.ajax.nta.utils.ConvertDateTime
import io.ajax.nta.utils.SharedPrefsUtil
import java.util.Calendar

@SuppressLint("StaticFieldLeak")
object CalendarEventManager {

    /**
     * This request code lets the Activity recognise the calendar permission result.
     */
    const val CALENDAR_PERMISSION = 101

    private const val TAG = "CalendarEventManager"
    private const val TIME_ZONE = "Europe/Amsterdam"

    /**
     * This is lateinit, so calling any method that touches context before init throws.
     */
    private lateinit var context: Activity
    private var mainCalendar: MyCalendar? = null
    /**
     * These events are waiting for permission, or for a successful insert, before they are
     * written.
     */
    private val storedEvents = ArrayList<EventForCalandar>()
    /**
     * Ids of events already written to the calendar. They are used to skip duplicates.
     */
    private val savedEventsIds = HashSet<String>()

    fun init(context: Activity) {
        CalendarEventManager.context = context
        if (checkPermission()) {
            mainCalendar = getCalendar(context)?.first()
        }
        loadSavedEvents()
    }

    fun pushEventToCalendar(event: EventForCalandar) {
        Log.i(TAG, "pushEventToCalendar")
        // Without permission, an event that is not already saved goes to storedEvents. With
        // permission, a duplicate id is ignored.
        if(checkPermission() && !savedEventsIds.contains(event.id.toString())) {
            Log.i(TAG, "pushEventToCalendar, pushing")

            val srcCalendar = ConvertDateTime.conventCETTimeToCalendar(event.eventDate)

            val calendar = Calendar.getInstance()
            // Falls back to calendar id 1 when no calendar was found.
            val calId: Long = mainCalendar?.id?.toLong() ?: 1
            calendar.set(srcCalendar.get(Calendar.YEAR), srcCalendar.get(Calendar.MONTH), srcCalendar.get(Calendar.DATE), srcCalendar.get(Calendar.HOUR_OF_DAY), srcCalendar.get(Calendar.MINUTE))
            val startTime = calendar.timeInMillis

            val calendarEnd = Calendar.getInstance()
            // The end time is one hour after the start. Calendar is lenient by default, so an
            // event at 23:30 ends at 00:30 on the next day.
            calendarEnd.set(srcCalendar.get(Calendar.YEAR), srcCalendar.get(Calendar.MONTH), srcCalendar.get(Calendar.DATE), srcCalendar.get(Calendar.HOUR_OF_DAY) + 1, srcCalendar.get(Calendar.MINUTE))
            val endTime = calendarEnd.timeInMillis

            context.contentResolver.also { crv ->
                val values = ContentValues().apply {
                    put(CalendarContract.Events.DTSTART, startTime)
                    put(CalendarContract.Events.DTEND, endTime)
                    put(CalendarContract.Events.TITLE, event.name)
                    put(CalendarContract.Events.DESCRIPTION, event.description)
                    put(CalendarContract.Events.CALENDAR_ID, calId)
                    put(CalendarContract.Events.EVENT_TIMEZONE, TIME_ZONE)
                }

                // A null Uri means the provider did not insert the row. The event is then kept for
                // a later retry, and its id is not recorded.
                val eventUri = crv.insert(CalendarContract.Events.CONTENT_URI, values)
                if (eventUri == null) {
                    storedEvents.add(event)
                    return@also
                }

                savedEventsIds.add(event.id.toString())
                // Stores the event id against the new calendar row id, taken from the Uri's last
                // path segment, so that removeEvent can delete that row later.
                SharedPrefsUtil.getInstance().saveCalendarEvent(event.id.toString(), eventUri?.lastPathSegment?.toLong()?.toString() ?: "")
            }
        } else if (!savedEventsIds.contains(event.id.toString())) {
            storedEvents.add(event)
        }
    }

    fun pushStoredEvents() {
        // The calendar is looked up again here because permission may have been granted since
        // init.
        mainCalendar = getCalendar(context)?.first()
        // Events that cannot be pushed yet are stored again by pushEventToCalendar.
        val events = ArrayList(storedEvents)
        storedEvents.clear()
        events.forEach {
            pushEventToCalendar(it)
        }
    }

    fun deleteAllEventsFromCalendar() {
        // Each stored event id is parsed as an Int and removed through removeEvent. Nothing
        // happens without permission.
        SharedPrefsUtil.getInstance().loadCalendarEvents().toCollection(ArrayList()).forEach {
            removeEvent(String(it.toCharArray()).toInt())
        }
    }

    fun removeEvent(eventId: Int) {
        if (checkPermission()) {

            // This is the calendar row id saved for the event. An empty value means no row was
            // recorded, so only the in-memory id is dropped.
            val deleteIndex = SharedPrefsUtil.getInstance().getEventCalendarId(eventId.toString())
            savedEventsIds.remove(eventId.toString())

            if (deleteIndex.isNotEmpty()) {
                SharedPrefsUtil.getInstance().removeCalendarEvent(eventId.toString())

                context.contentResolver.also {

                    val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, deleteIndex.toLong())

                    val rows = it.delete(deleteUri, null, null)

                    Log.i(TAG, "Rows deleted: $rows")
                }

            }
        }
    }

    /**
     * Only READ_CALENDAR is checked, but both read and write are requested. It returns false while
     * a request is pending, and no request is made when a rationale should be shown.
     */
    private fun checkPermission(): Boolean {

        // Check if we have calendar permission.
        if (ContextCompat.checkSelfPermission(App.self(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            // Request only when no rationale has to be shown.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.READ_CALENDAR)) {

                // Request permission from user.
                ActivityCompat.requestPermissions(context,
                        arrayOf(
                                Manifest.permission.READ_CALENDAR,
                                Manifest.permission.WRITE_CALENDAR),
                        CalendarEventManager.CALENDAR_PERMISSION)
            }
            return false
        }
        return true
    }

    private fun loadSavedEvents() {
        savedEventsIds.addAll(SharedPrefsUtil.getInstance().loadCalendarEvents())
    }

    /**
     * Returns one MyCalendar for each row of the calendars table. It returns null without
     * permission or when the query yields no rows.
     */
    private fun getCalendar(c: Context): Array<MyCalendar?>? {

        var calendarNames: Array<MyCalendar?>? = null

        if (checkPermission()) {

            val projection = arrayOf("_id", "calendar_displayName")
            val calendars = Uri.parse("content://com.android.calendar/calendars")

            val managedCursor = c.contentResolver.query(calendars, projection, null, null, null)!!
            try {
            if (managedCursor.moveToFirst()) {
                var calName: String?
                var calId: String?
                val nameCol = managedCursor.getColumnIndex(projection[1])
                val idCol = managedCursor.getColumnIndex(projection[0])
                // The array is sized from the cursor count and filled in cursor order, so first()
                // in callers picks the first row.
                calendarNames = arrayOfNulls(managedCursor.count)
                var cnt = 0
                do {
                    calName = managedCursor.getString(nameCol)
                    calId = managedCursor.getString(idCol)
                    calendarNames[cnt] = MyCalendar(calName!!, calId!!)
                    cnt++
                } while (managedCursor.moveToNext())
            }
            } finally {
                managedCursor.close()
            }
        }

        return calendarNames
    }
}
