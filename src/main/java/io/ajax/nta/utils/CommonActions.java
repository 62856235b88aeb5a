package io.ajax.nta.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.api.ApiClient;
import io.ajax.nta.api.model.ErrorMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small shared helpers: input checks, image links, flags and a few view helpers. Dates in the
 * checks are "dd/MM/yyyy" strings.
 */
public class CommonActions {

    private static final String DATE_PATTERN = "dd/MM/yyyy";
    /** Users must be between these ages, the range the birth-date pickers offer. */
    private static final int MIN_AGE = 12;
    private static final int MAX_AGE = 80;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");
    /** Letters, digits, spaces, dot, dash and underscore. */
    private static final Pattern NICKNAME = Pattern.compile("^[\\p{L}0-9 ._\\-]+$");
    /** Letters, spaces, dash and apostrophe, as in a first or last name. */
    private static final Pattern NAME = Pattern.compile("^[\\p{L} '\\-]+$");

    /**
     * A path from the backend made into a full URL on the backend's host; a full URL (or nothing)
     * is returned unchanged.
     */
    public static String convertLinkImage(String link) {
        if (TextUtils.isEmpty(link) || link.startsWith("http://") || link.startsWith("https://")) {
            return link;
        }
        String base = ApiClient.BASE_URL;
        if (base.endsWith("/") && link.startsWith("/")) return base + link.substring(1);
        if (!base.endsWith("/") && !link.startsWith("/")) return base + "/" + link;
        return base + link;
    }

    /**
     * The flag emoji of the locale's country ("NL" gives the Dutch flag), or "" when the locale
     * has no two-letter country.
     */
    public static String localeToEmoji(Locale locale) {
        String country = locale.getCountry();
        if (country == null || country.length() != 2) return "";
        country = country.toUpperCase(Locale.US);
        char a = country.charAt(0), b = country.charAt(1);
        if (a < 'A' || a > 'Z' || b < 'A' || b > 'Z') return "";
        int first = Character.codePointAt(country, 0) - 'A' + 0x1F1E6;
        int second = Character.codePointAt(country, 1) - 'A' + 0x1F1E6;
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }

    public static boolean emailValidator(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * True when the nickname holds no special characters.
     */
    public static boolean checkSpecialCharactersNickName(String nickName) {
        return nickName != null && NICKNAME.matcher(nickName).matches();
    }

    /**
     * True when the name holds no special characters.
     */
    public static boolean checkSpecialCharacters(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /**
     * True when date1 is a later day than date2; false when either cannot be read.
     */
    public static boolean isDate1AfterDate2(String date1, String date2) {
        Date first = parse(date1);
        Date second = parse(date2);
        return first != null && second != null && first.after(second);
    }

    /**
     * True when someone born on birthDate is today between the minimum and maximum age.
     */
    public static boolean checkAgeValid(String birthDate) {
        return checkAgeInvalidate(birthDate, new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date()));
    }

    /**
     * True when someone born on birthDate is, on the day today, between the minimum and maximum
     * age.
     */
    public static boolean checkAgeInvalidate(String birthDate, String today) {
        Date birth = parse(birthDate);
        Date now = parse(today);
        if (birth == null || now == null) return false;
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar t = Calendar.getInstance();
        t.setTime(now);
        int age = t.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (t.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (t.get(Calendar.MONTH) == b.get(Calendar.MONTH) && t.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age >= MIN_AGE && age <= MAX_AGE;
    }

    /**
     * True when date is a real day written as dd/MM/yyyy.
     */
    public static boolean checkDateInvalid(String date) {
        return parse(date) != null;
    }

    private static Date parse(String date) {
        if (date == null || !date.matches("\\d{2}/\\d{2}/\\d{4}")) return null;
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Shows text followed by a red asterisk, marking a required field.
     */
    public static void setTextRequired(TextView textView, String text) {
        if (textView == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int start = builder.length();
        builder.append(" *");
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Toasts the error's title, or a general message when there is none.
     */
    public static void showErrorCallApi(Context context, ErrorMessage error) {
        if (context == null) return;
        String message = error != null ? error.getTitle() : null;
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.error_call_api);
        }
        ToastUtils.showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Writes the bitmap as a JPEG named name into the cache; null when it cannot be written.
     */
    public static File convertBitmapToFile(Bitmap bitmap, String name) {
        if (bitmap == null) return null;
        File file = new File(App.self().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
