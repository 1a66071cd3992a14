/*
 * Turns a date into short labels for display. formatDay gives today, yesterday, or a month, day
 * and year string whose pattern depends on whether the year is the current one. formatTime gives a
 * relative age for moments earlier today, and otherwise a clock time in the device's 12- or
 * 24-hour style. The private helpers compare calendar fields in the device's default time zone.
 */
package co.torletro.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import co.torletro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String formatDay(Context context, Date date) {
        if (DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.date_today);
        } else if (isYesterday(date)) {
            return context.getString(R.string.date_yesterday);
        } else {
            // months is indexed by Time.month, which runs from 0 to 11, so the array needs twelve
            // entries starting with January.
            String[] months = context.getResources().getStringArray(R.array.months);
            int pattern;
            // dates in the current year use a different pattern than older ones
            if (isSameYear(date)) {
                pattern = R.string.date_format_this_year;
            } else {
                pattern = R.string.date_format_other_year;
            }

            Time t = new Time();
            t.set(date.getTime());
            // The pattern receives the month name, the day of month and the year, in that order,
            // as format arguments.
            return context.getString(pattern, months[t.month], t.monthDay, t.year);
        }
    }

    public static String formatTime(Context context, Date date) {
        long now = System.currentTimeMillis();
        // A future date, or one equal to now, skips the relative branch and gets a clock time.
        if (DateUtils.isToday(date.getTime()) && (now - date.getTime() > 0)) {
            if (now - date.getTime() < DateUtils.MINUTE_IN_MILLIS) {
                return context.getString(R.string.date_just_now);
            } else if (now - date.getTime() < DateUtils.HOUR_IN_MILLIS) {
                int minutes = (int) ((now - date.getTime()) / DateUtils.MINUTE_IN_MILLIS);
                return context.getResources().getQuantityString(R.plurals.time_elapsed_minutes, minutes, minutes);
            } else if (now - date.getTime() < 9 * DateUtils.HOUR_IN_MILLIS) {
                int hours = (int) ((now - date.getTime()) / DateUtils.HOUR_IN_MILLIS);
                return context.getResources().getQuantityString(R.plurals.time_elapsed_hours, hours, hours);
            }
        }
        if (DateFormat.is24HourFormat(context)) {
            return new SimpleDateFormat("H:mm").format(date);
        } else {
            return new SimpleDateFormat("h:mm a").format(date);
        }
    }

    private static boolean isSameYear(Date date) {
        Time then = new Time();
        then.set(date.getTime());

        Time now = new Time();
        now.set(Calendar.getInstance().getTimeInMillis());

        return now.year == then.year;
    }

    private static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        Time itemTime = new Time();
        itemTime.set(date.getTime());

        Time yesterdayTime = new Time();
        yesterdayTime.set(yesterday.getTimeInMillis());

        return (itemTime.monthDay == yesterdayTime.monthDay &&
                itemTime.month == yesterdayTime.month &&
                itemTime.year == yesterdayTime.year);
    }
}
