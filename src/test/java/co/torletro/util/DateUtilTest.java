/*
 * Checks, under Robolectric with a bare Application, the labels DateUtil gives: today, yesterday
 * and a date years back by day, and times ten seconds and two and a half minutes old as relative
 * phrases. Each test compares against the current time, after setClock has run.
 */
package co.torletro.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The day headers and times of the activity log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setClock() {
        // The framework reads Robolectric's clock, the app reads the real one: align them.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Steps back whole calendar days from now and keeps the time of day; Calendar carries over
     * into month and year, so on March 1 daysAgo(1) falls on the last day of February.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    @Test
    public void daysAreLabelledByDistanceAndYear() {
        assertEquals("Today", DateUtil.formatDay(context, new Date()));
        assertEquals("Yesterday", DateUtil.formatDay(context, daysAgo(1)));
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set and the time of day stays the current one; the expected
        // label carries no time.
        calendar.set(2014, Calendar.MARCH, 7);
        assertEquals("March 7, 2014", DateUtil.formatDay(context, calendar.getTime()));
    }

    @Test
    public void recentTimesAreRelative() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", DateUtil.formatTime(context, new Date(now - 10000)));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // 150000 ms is two and a half minutes, expected as "2 minutes ago". The check runs only
        // when that moment is later than today's 00:00 (seconds left as now), so shortly after
        // midnight, when it falls on the previous day, it is skipped.
        if (now - 150000 > midnight.getTimeInMillis()) {
            assertEquals("2 minutes ago", DateUtil.formatTime(context, new Date(now - 150000)));
        }
    }
}
