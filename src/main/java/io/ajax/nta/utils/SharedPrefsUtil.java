package io.ajax.nta.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.ajax.nta.App;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value store (token, user id, flags). Values missing from the store read as "",
 * 0, false or 0L. The calendar map (event id to calendar row id) lives in a file of its own, so
 * clear() at logout leaves it alone.
 */
public class SharedPrefsUtil {
    private static final String PREFS_NAME = "io.ajax.nta.prefs";
    private static final String CALENDAR_PREFS_NAME = "io.ajax.nta.calendar_events";

    private static SharedPrefsUtil sInstance;

    private final SharedPreferences prefs;
    private final SharedPreferences calendarPrefs;

    private SharedPrefsUtil() {
        prefs = App.self().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        calendarPrefs = App.self().getSharedPreferences(CALENDAR_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPrefsUtil();
        }
        return sInstance;
    }

    /**
     * The language stored under key in the preferences file prefsName, or "" when none is stored.
     */
    public static String getLanguageDevice(Context context, String key, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> clazz) {
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(prefs.getInt(key, 0));
        } else if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, false));
        } else if (clazz == Long.class) {
            return (T) Long.valueOf(prefs.getLong(key, 0L));
        } else if (clazz == Float.class) {
            return (T) Float.valueOf(prefs.getFloat(key, 0f));
        }
        return (T) prefs.getString(key, "");
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void saveCalendarEvent(String eventId, String calendarRowId) {
        calendarPrefs.edit().putString(eventId, calendarRowId).apply();
    }

    /**
     * The ids of the events saved to the device calendar.
     */
    public Set<String> loadCalendarEvents() {
        return new HashSet<>(calendarPrefs.getAll().keySet());
    }

    /**
     * The calendar row id saved for eventId, or "" when the event is not saved.
     */
    public String getEventCalendarId(String eventId) {
        return calendarPrefs.getString(eventId, "");
    }

    public void removeCalendarEvent(String eventId) {
        calendarPrefs.edit().remove(eventId).apply();
    }
}
