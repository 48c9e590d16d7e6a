/*
 * Converts the server's "yyyy-MM-dd HH:mm:ss" timestamps into display strings or milliseconds, and
 * formats day-and-month dates with French month and weekday names. Each method builds its own
 * SimpleDateFormat, so no formatter is shared between calls. Patterns without a locale use the
 * device's default locale and time zone. A parse failure is logged and gives an empty string, or 0
 * for getDateMills.
 */
package com.ldf.be.view.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.ldf.be.view.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private static final String TAG = DateFormatter.class.toString();

    private static final String RAW_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
    private static final String DEFAULT_TODAY_DATE_FORMAT = "HH:mm";
    private static final String REQUEST_DATE_FORMAT = "dd/MM/yy HH:mm";
    private static final String ASTRO_DATE_FORMAT = "dd-MM-yyy";
    private static final String ASTRO_SHORT_DATE_FORMAT = "dd/MM";

    private static final String ASTRO_FULL_MONTH_DATE_FORMAT = "dd MMMMMMMMM";
    private static final String ASTRO_DAY_OF_WEEK_DATE_FORMAT = "EEEEEEEEE dd MMMMMMMMM";

    public static String formatDate(String rawDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(RAW_DATE_FORMAT);
        String strDate = "";
        try {
            Date date = simpleDateFormat.parse(rawDate);
            // A date that falls today shows only HH:mm, and any other day shows only dd.MM.yyyy.
            if (!DateUtils.isToday(date.getTime())) {
                SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
                strDate = sdf.format(date);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TODAY_DATE_FORMAT);
                strDate = sdf.format(date);
            }
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return strDate;
    }

    public static String formatLastRequestDate(Long dateLong) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(REQUEST_DATE_FORMAT);
        // dateLong is unboxed here, so a null argument throws.
        Date date = new Date(dateLong);
        return simpleDateFormat.format(date);
    }

    public static String formatTodayDate() {
        // SimpleDateFormat prints the full year for any count of y other than two, so "yyy" shows
        // all four digits.
        SimpleDateFormat sdf = new SimpleDateFormat(ASTRO_DATE_FORMAT);
        Calendar c = Calendar.getInstance();
        Date todayDate = c.getTime();
        return sdf.format(todayDate);
    }

    public static String formatDateWithMonth(String date) {
        SimpleDateFormat simpleShortDateFormat = new SimpleDateFormat(ASTRO_SHORT_DATE_FORMAT);
        Date shortDate = null;
        try {
            // The input holds only day and month, so the parsed year falls back to 1970. The
            // output pattern shows no year, so that fallback never appears.
            shortDate = simpleShortDateFormat.parse(date);
            // Four or more M letters print the full month name, here in French.
            simpleShortDateFormat = new SimpleDateFormat(ASTRO_FULL_MONTH_DATE_FORMAT, Locale.FRANCE);
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
            return "";
        }
        return simpleShortDateFormat.format(shortDate);
    }

    public static String formatDateWithDayOfWeek(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(ASTRO_DAY_OF_WEEK_DATE_FORMAT, Locale.FRANCE);
        return sdf.format(date);
    }

    public static String formatBuzzArticleDate(String date, Context context) {
        String formattedDate = "";
        SimpleDateFormat simpleBuzzArticleDateFormat = new SimpleDateFormat(RAW_DATE_FORMAT);
        try {
            Date buzzArticleDate = simpleBuzzArticleDateFormat.parse(date);
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(buzzArticleDate);
            // Calendar months start at 0, hence the +1. The five values reach the string resource
            // in the order day, month, year, hour, minute.
            formattedDate = context.getString(R.string.article_date_format, calendarDate.get(Calendar.DAY_OF_MONTH), calendarDate.get(Calendar.MONTH) + 1, calendarDate.get(Calendar.YEAR), calendarDate.get(Calendar.HOUR_OF_DAY), calendarDate.get(Calendar.MINUTE));
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return formattedDate;
    }

    public static String formatCommentsDate(String date, Context context) {
        String formattedDate = "";
        SimpleDateFormat simpleBuzzArticleDateFormat = new SimpleDateFormat(RAW_DATE_FORMAT);
        try {
            Date buzzArticleDate = simpleBuzzArticleDateFormat.parse(date);
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(buzzArticleDate);
            // Uses the same fields and order as formatBuzzArticleDate, but formats them through
            // comments_date_format.
            formattedDate = context.getString(R.string.comments_date_format, calendarDate.get(Calendar.DAY_OF_MONTH), calendarDate.get(Calendar.MONTH) + 1, calendarDate.get(Calendar.YEAR), calendarDate.get(Calendar.HOUR_OF_DAY), calendarDate.get(Calendar.MINUTE));
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return formattedDate;
    }

    public static Long getDateMills(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(RAW_DATE_FORMAT);
        // 0 stands for unparseable input and is also the value of the epoch itself.
        Long dateMills = 0L;
        try {
            Date buzzArticleDate = simpleDateFormat.parse(date);
            dateMills = buzzArticleDate.getTime();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return dateMills;
    }

    private DateFormatter() {
    }

}
