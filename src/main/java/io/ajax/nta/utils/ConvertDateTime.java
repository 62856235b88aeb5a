package io.ajax.nta.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates from the backend are UTC timestamps such as "2019-05-04T18:00:00Z" (milliseconds
 * optional). Tournament times are shown in CET, the club's time zone (Europe/Amsterdam); other
 * times in the device's zone.
 */
public class ConvertDateTime {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final TimeZone CET = TimeZone.getTimeZone("Europe/Amsterdam");
    private static final String[] SERVER_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};

    private static Date parseServer(String date) {
        if (date == null) return null;
        for (String pattern : SERVER_PATTERNS) {
            Date parsed = parse(pattern, date);
            if (parsed != null) return parsed;
        }
        return null;
    }

    private static Date parse(String pattern, String date) {
        if (date == null) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(UTC);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(Date date, TimeZone zone) {
        Calendar calendar = Calendar.getInstance(zone);
        if (date != null) calendar.setTime(date);
        return calendar;
    }

    /**
     * The backend time as a calendar in CET, so its fields read CET wall-clock time. A value that
     * cannot be read gives the current time.
     */
    public static Calendar conventCETTimeToCalendar(String date) {
        return calendar(parseServer(date), CET);
    }

    /**
     * For example "04 May".
     */
    public static String convertCETtpDateMonth(Calendar calendar) {
        return format(calendar, "dd MMMM");
    }

    /**
     * For example "Sat 04 May".
     */
    public static String convertCETtpDayMonth(Calendar calendar) {
        return format(calendar, "EEE dd MMM");
    }

    private static String format(Calendar calendar, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * 7 gives "07"; 12 gives "12".
     */
    public static String twoDigitString(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /**
     * Re-formats a UTC date from inPattern to outPattern in the device's time zone. Throws
     * IllegalArgumentException when the date does not match inPattern.
     */
    public static String fromTo(String date, String inPattern, String outPattern) {
        Date parsed = parse(inPattern, date);
        if (parsed == null) {
            throw new IllegalArgumentException("Unparseable date: " + date);
        }
        return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
    }

    /**
     * Like fromTo, but a date that does not match inPattern is returned unchanged.
     */
    public static String convertTime(String date, String inPattern, String outPattern) {
        Date parsed = parse(inPattern, date);
        return parsed == null ? date : new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
    }

    /**
     * A UTC date read with pattern, in the device's time zone; the current time when it cannot
     * be read.
     */
    public static Calendar convert(String pattern, String date) {
        return calendar(parse(pattern, date), TimeZone.getDefault());
    }

    /**
     * The backend time as the device's locale writes a date and time, for example
     * "May 4, 2019 8:00 PM" in CET.
     */
    public static String convertDateForCurrentLocale(String date) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
        format.setTimeZone(CET);
        Date parsed = parseServer(date);
        return parsed == null ? "" : format.format(parsed);
    }

    /**
     * A message's creation time in the device's time zone; the current time when it cannot be
     * read.
     */
    public static Calendar convertDateForMessage(String date) {
        return calendar(parseServer(date), TimeZone.getDefault());
    }
}
