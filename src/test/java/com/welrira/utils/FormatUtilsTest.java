package com.welrira.utils;

import android.content.res.Resources;

import com.welrira.legacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    private String m() {
        return res.getString(R.string.metres_short);
    }

    private String km() {
        return res.getString(R.string.kilometres_short);
    }

    @Test
    public void distancesRoundByRangeAndSwitchToTruncatedKilometres() {
        assertEquals("490 " + m(), FormatUtils.formatDistance(0.487, res));
        assertEquals("750 " + m(), FormatUtils.formatDistance(0.73, res));
        assertEquals("2300 " + m(), FormatUtils.formatDistance(2.34, res));
        assertEquals("3 " + km(), FormatUtils.formatDistance(3.9, res));
        assertEquals("", FormatUtils.formatDistance(Double.NaN, res));
        assertEquals("", FormatUtils.formatDistance(-1, res));
    }

    @Test
    public void kilometreDistancesCarryTheTenthAndRoundAboveTen() {
        String dec = res.getString(R.string.decimal_separator);
        assertEquals("3 " + km(), FormatUtils.formatDistanceKilometres(2.96, res));
        assertEquals("2" + dec + "9 " + km(), FormatUtils.formatDistanceKilometres(2.94, res));
        assertEquals("13 " + km(), FormatUtils.formatDistanceKilometres(12.5, res));
    }

    @Test
    public void travelTimesRoundToMinutesAndDropZeroParts() {
        String h = res.getString(R.string.hours_short);
        String min = res.getString(R.string.minutes_short);
        assertEquals("1 " + h + " 2 " + min, FormatUtils.formatTravelTime(3725, res));
        assertEquals("1 " + h, FormatUtils.formatTravelTime(3600, res));
        assertEquals("0 " + min, FormatUtils.formatTravelTime(20, res));
        assertEquals("1\u200A" + min, FormatUtils.formatTravelTime(20, res, true, true));
        assertEquals("-1 " + min, FormatUtils.formatTravelTime(-100, res));
    }

    @Test
    public void clocksAndDurations() {
        assertEquals("00:01", FormatUtils.formatRoundedClock(89));
        assertEquals("00:02", FormatUtils.formatRoundedClock(90));
        assertEquals("01:02:05", FormatUtils.formatMinutesSeconds(3725));
        assertEquals("1min 15.5s", FormatUtils.formatDuration(75500));
    }

    @Test
    public void byteSizesTruncateTheFraction() {
        assertEquals("999B", FormatUtils.appendByteSize(new StringBuilder(), 999, ".").toString());
        assertEquals("1.50KB", FormatUtils.appendByteSize(new StringBuilder(), 1536, ".").toString());
        assertEquals("200.0KB", FormatUtils.appendByteSize(new StringBuilder(), 204800, ".").toString());
        assertEquals("1.04KB", FormatUtils.appendByteSize(new StringBuilder(), 1075, ".").toString());
    }

    /** The checks that the registration screens call as StringHelper/StringUtils. */
    @Test
    public void emailAndEmptinessChecks() {
        assertTrue(FormatUtils.isValidEmail("jan@example.com"));
        assertFalse(FormatUtils.isValidEmail("@example.com"));
        assertFalse(FormatUtils.isValidEmail("jan@example"));
        assertFalse(FormatUtils.isValidEmail("jan.@example.com"));
        assertFalse(FormatUtils.isValidEmail("jan@.example.com"));
        assertFalse(FormatUtils.isValidEmail(null));
        assertTrue(FormatUtils.isEmpty(null));
        assertFalse(FormatUtils.isEmpty(" "));
        assertTrue(FormatUtils.isBlank(" \t"));
        assertEquals("1 234 567 ", FormatUtils.formatThousands(1234567));
    }
}
