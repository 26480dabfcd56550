/*
 * Turns raw numbers, times, distances, HTML and strings into display text for the app's screens,
 * almost entirely through static functions. Byte sizes, durations and clock values are built in
 * StringBuilders, and the clock formatters share appendHoursMinutes and appendTwoDigits. Unit
 * labels and the decimal separator come from StringResources through the Resources passed in,
 * while trip lengths are first rounded and given a unit by RoundingUtils. The Spanned variants
 * shrink the unit part to half size with RelativeSizeSpan so the number stands out. It also holds
 * small string checks such as email, blank and digit-only tests.
 */
package com.welrira.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.welrira.resources.strings.StringResources;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FormatUtils {

    /**
     * System.lineSeparator exists from KitKat (API 19) on; older releases read the same value from
     * the "line.separator" system property.
     */
    public final static String lineSeparator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? System.lineSeparator() : System.getProperty("line.separator");

    /**
     * Appends a readable size to target and returns target; each step divides by 1024, but the
     * unit only moves up while the value is 1000 or more. Values under 1000 print as whole bytes,
     * e.g. 999 gives "999B".
     */
    public static StringBuilder appendByteSize(StringBuilder target, long byteSize, String decimal) {
        if (byteSize < 1000) {
            target.append(byteSize);
        } else {
            int fraction = 0;
            int power = 0;
            // Each pass keeps the low 10 bits as the remainder of that division, so fraction ends
            // up in 1024ths of the final unit; power stops at 6, so E is the largest unit and a
            // value still 1000 or more is then printed without decimals.
            do {
                fraction = (int) (byteSize & 1023);
                byteSize >>= 10;
                power += 1;
            } while (byteSize >= 1000 && power < 6);

            target.append(byteSize);
            if (byteSize < 1000) {
                target.append(decimal);
                // Values below 100 get two decimals and values from 100 to 999 get one. For
                // example, 1536 bytes gives value 1 and fraction 512, and 512*100>>10 = 50, so the
                // result is "1.50KB"; 1000 bytes gives value 0 and fraction 1000, so "0.97KB";
                // 154112 bytes gives "150.5KB".
                if (byteSize < 100) {
                    fraction *= 100;
                    // A two-digit fraction under 10 gets a leading zero, so 1034 bytes (fraction
                    // 10, 10*100>>10 = 0) reads "1.00KB".
                    if ((fraction >> 10) < 10)
                        target.append('0');
                } else {
                    fraction *= 10;
                }

                target.append(fraction >> 10);
            }
            // power is at least 1 here, so power - 1 indexes K through E.
            target.append("KMGTPE".charAt(power - 1));
        }

        return target.append('B');
    }

    /**
     * Formats with the first locale of the context's current configuration instead of the JVM
     * default, using getLocales on Nougat and later and the older locale field before that.
     */
    public static String formatLocalized(Context context, String format, Object... args) {
        final Configuration configuration = context.getResources().getConfiguration();
        final Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            locale = configuration.getLocales().get(0);
        else
            locale = configuration.locale;

        return String.format(locale, format, args);
    }

    public static String formatCurrency(float value, Resources resources) {
        return formatCurrency(value, resources, false);
    }

    @SuppressLint("DefaultLocale")
    public static String formatCurrency(float value, Resources resources, boolean insertWhiteSpaceForSuffix) {

        return String.format("%.02f", value) + (insertWhiteSpaceForSuffix ? "\u200A" : " ") + resources.getString(StringResources.pln);
    }

    /**
     * Uses a 3 km switch point from metres to kilometres.
     */
    public static String formatDistance(double valueKm, Resources resources) {
        return formatDistance(valueKm, resources, 3);
    }

    /**
     * NaN and negative input give an empty string. Below the threshold, metres are truncated and
     * then rounded half-up to steps of 10 (under 500 m), 50 (under 1000 m) or 100. From the
     * threshold on, whole kilometres are truncated, so 3.9 km gives "3".
     */
    public static String formatDistance(double valueKm, Resources resources, float switchingThresholdKm) {
        if (Double.isNaN(valueKm) || valueKm < 0) {
            return "";
        } else if (valueKm < switchingThresholdKm) {
            int valueM = (int) (valueKm * 1000);
            int divisor = valueM < 500 ? 10 : (valueM < 1000 ? 50 : 100);
            // Adding half the step and then removing the remainder rounds to the nearest step: 456
            // m becomes 461 and then 460, and 1234 m becomes 1284 and then 1200. The step is
            // chosen before rounding, so 497 m rounds to 500 in steps of 10.
            valueM += divisor / 2;
            valueM -= valueM % divisor;
            return String.valueOf(valueM) + " " + resources.getString(StringResources.metres_short);
        } else {
            return String.valueOf((int) valueKm) + " " + resources.getString(StringResources.kilometres_short);
        }
    }

    /**
     * NaN and negative input give "". RoundingUtils rounds the value in metres, and the unit is
     * picked from the unrounded metres; a unit other than METRE or KILOMETRE also gives "".
     */
    public static String formatTripLength(double inputKm, Resources resources) {
        if (Double.isNaN(inputKm) || inputKm < 0) {
            return "";
        } else {
            double valueM = inputKm * 1000;
            double tripLengthM = RoundingUtils.roundForDisplay(valueM);
            RoundingUtils.TripLengthUnit unit = RoundingUtils.unitFor(valueM);

            if (unit.equals(RoundingUtils.TripLengthUnit.METRE)) {
                return String.valueOf((int)tripLengthM) + "\u200A" + resources.getString(StringResources.metres_short);
            } else if (unit.equals(RoundingUtils.TripLengthUnit.KILOMETRE)) {
                double tripLengthKm = tripLengthM / 1000;
                String format;
                // Values that are not whole tens use "#.#", which shows at most one decimal (12.5
                // km as "12.5", 12.0 km as "12"). Whole tens such as 20 km use "#" with two hair
                // spaces before the unit. DecimalFormat follows the default locale.
                if (tripLengthKm % 10 != 0)
                    format = "#.#\u200A" + resources.getString(StringResources.kilometres_short);
                else
                    format = "#\u200A\u200A" + resources.getString(StringResources.kilometres_short);
                return new DecimalFormat(format).format(tripLengthKm);                
            } else {
                return "";
            }
        }
    }

    /**
     * Uses the same rounding and unit choice as formatTripLength, but shows the hair space and
     * unit at half size. Kilometres are rounded to whole numbers with Math.round, so 12.5 km shows
     * as 13.
     */
    public static SpannableString formatTripLengthSpanned(double inputKm, Resources resources) {
        if (Double.isNaN(inputKm) || inputKm < 0) {
            return new SpannableString("");
        } else {
            double valueM = inputKm * 1000;
            double tripLengthM = RoundingUtils.roundForDisplay(valueM);
            RoundingUtils.TripLengthUnit unit = RoundingUtils.unitFor(valueM);

            if (unit.equals(RoundingUtils.TripLengthUnit.METRE)) {
                String str = String.valueOf((int)tripLengthM);
                SpannableString spanString = new SpannableString(str + "\u200A" + resources.getString(StringResources.metres_short));
                spanString.setSpan(new RelativeSizeSpan(0.5f), str.length(), spanString.length(), 0);
                return spanString;

            } else if (unit.equals(RoundingUtils.TripLengthUnit.KILOMETRE)) {
                String str = String.valueOf(Math.round(tripLengthM / 1000));
                SpannableString spanString = new SpannableString(str + "\u200A" + resources.getString(StringResources.kilometres_short));
                spanString.setSpan(new RelativeSizeSpan(0.5f), str.length(), spanString.length(), 0);
                return spanString;
            } else {
                return new SpannableString("");
            }
        }
    }

    /**
     * Under a second it prints milliseconds; under a minute it prints decimal seconds (1500 gives
     * "1.5s"); otherwise it prints whole minutes plus the remaining decimal seconds (90500 gives
     * "1min 30.5s").
     */
    public static String formatDuration(long milliSeconds) {
        if (milliSeconds < 1000) {
            return milliSeconds + "ms";
        } else if (milliSeconds < 60 * 1000) {
            return (double) milliSeconds / 1000 + "s";
        } else {
            return (milliSeconds / (60 * 1000)) + "min " + (double) (milliSeconds % (60 * 1000)) / 1000 + "s";
        }
    }

    /**
     * Builds a zero-padded "HH:MM"; hours are not wrapped at 24, so 1500 minutes gives "25:00".
     */
    private static StringBuilder appendHoursMinutes(int totalMinutes) {
        return appendTwoDigits(appendTwoDigits(new StringBuilder(), totalMinutes / 60).append(':'), totalMinutes % 60);
    }

    public static String formatRoundedClock(int totalSeconds) {
        // Adding 30 before dividing rounds to the nearest minute: 89 s gives 1 minute and 90 s
        // gives 2.
        int totalMinutes = (totalSeconds + 30) / 60;
        return appendHoursMinutes(totalMinutes).toString();
    }

    /**
     * Passes whole minutes to appendHoursMinutes as its total minutes, which yields "HH:MM:SS";
     * 3725 s gives "01:02:05".
     */
    public static String formatMinutesSeconds(int totalSeconds) {
        return appendTwoDigits(appendHoursMinutes(totalSeconds / 60).append(':'), totalSeconds % 60).toString();
    }

    public static String formatTravelTime(long totalSeconds, Resources resources) {
        return formatTravelTime(totalSeconds, resources, false, false);
    }

    /**
     * Rounds to the nearest minute, then prints an hour part, a minute part or both, using the
     * localized short units. The hour part appears alone when minutes are 0 and the minute part
     * alone when hours are 0, so 3690 s (62 minutes) gives 1 hour and 2 minutes, while 3600 s
     * gives only the hour part. The space flag affects only the gap between each number and its
     * unit; the hour and minute parts are always separated by a regular space.
     */
    public static String formatTravelTime(long totalSeconds, Resources resources, boolean returnSixtySecondsAsOneMinute, boolean nonBreakingSpaceVersion) {
        // Integer division truncates toward zero, so negative input does not round symmetrically:
        // -100 s gives -70/60 = -1 minute, printed with a leading minus.
        int totalMinutes = (int) ((totalSeconds + 30) / 60);
        StringBuilder formatted = new StringBuilder();
        if (totalMinutes < 0) {
            formatted.append('-');
            totalMinutes = -totalMinutes;
        }

        final char spaceChar = nonBreakingSpaceVersion ? '\u200A' : ' ';

        final int hours = totalMinutes / 60;
        final int minutes = totalMinutes % 60;

        if (hours > 0)
            formatted.append(hours).append(spaceChar).append(resources.getString(StringResources.hours_short));

        if (hours == 0 || minutes > 0)
            formatted.append(hours > 0 ? " " : "").append(minutes).append(spaceChar).append(resources.getString(StringResources.minutes_short));

        // When rounding leaves zero minutes (e.g. 20 s), the flag replaces the "0" result with a
        // 1-minute text.
        if (returnSixtySecondsAsOneMinute && minutes == 0 && hours == 0) {
            return "1" + spaceChar + resources.getString(StringResources.minutes_short);
        } else {
            return formatted.toString();
        }
    }

    /**
     * Uses the same rounding, sign and hour/minute choice as formatTravelTime. Every unit is
     * preceded by a hair space, and a span starting at that hair space halves the unit's size.
     */
    public static SpannableString formatTravelTimeSpanned(long totalSeconds, Resources resources) {
        int totalMinutes = (int) ((totalSeconds + 30) / 60);
        SpannableStringBuilder outputString = new SpannableStringBuilder();
        if (totalMinutes < 0) {
            outputString.append('-');
            totalMinutes = -totalMinutes;
        }

        final int hours = totalMinutes / 60;
        final int minutes = totalMinutes % 60;

        if (hours > 0) {
            outputString.append(String.valueOf(hours));
            int indexToModify = outputString.length();
            outputString.append('\u200A').append(resources.getString(StringResources.hours_short));
            if (minutes > 0) {
                outputString.append(' ');
            }
            // The span also covers the space before the minutes, so that gap shrinks along with
            // the hour unit.
            outputString.setSpan(new RelativeSizeSpan(0.5f), indexToModify, outputString.length(), 0);
        }

        if (hours == 0 || minutes > 0) {
            outputString.append(String.valueOf(minutes));
            int indexToModify = outputString.length();
            outputString.append('\u200A').append(resources.getString(StringResources.minutes_short));
            outputString.setSpan(new RelativeSizeSpan(0.5f), indexToModify, outputString.length(), 0);
        }

        return SpannableString.valueOf(outputString);
    }

    /**
     * Uses the short time style of the JVM default locale, so whether AM/PM appears depends on
     * that locale.
     */
    public static String formatTime(long timeMillis) {
        return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(new Date(timeMillis));
    }

    /**
     * The 24-hour branch uses a fixed "kk:mm" pattern through Android's DateFormat; otherwise the
     * locale's short time format decides.
     */
    public static String formatClock(long timeMillis, boolean format24hour) {
        if (format24hour) {
            return DateFormat.format("kk:mm", new Date(timeMillis)).toString();
        } else
            return formatTime(timeMillis);
    }

    public static SpannableString formatClockSpanned(long timeMillis, boolean format24hour) {

        if (format24hour) {
            return new SpannableString(DateFormat.format("kk:mm", new Date(timeMillis)).toString());
        } else {
            // Spaces become hair spaces, and the last three characters are halved; in a "3:45 PM"
            // style result these are the hair space and the AM/PM marker. The length check keeps
            // the span start from going below 0.
            final String amPm = formatTime(timeMillis).replace(' ', '\u200A');
            SpannableString spanString = new SpannableString(amPm);

            if (spanString.length() > 2)
                spanString.setSpan(new RelativeSizeSpan(0.5f), spanString.length() - 3, spanString.length(), 0);

            return spanString;
        }
    }

    /**
     * Medium date and short time in the default locale.
     */
    public static String formatDateTime(Date date) {
        return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT).format(date);
    }

    /**
     * The 24-hour form joins the medium date with a fixed "kk:mm" time.
     */
    public static String formatDateTime(Date date, boolean format24Hour) {
        return format24Hour ? (SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(date) + " " + DateFormat.format("kk:mm", date).toString()) : formatDateTime(date);
    }

    /**
     * Pads 0 to 9 with one leading zero; negative values and values of 10 or more are appended as
     * they are.
     */
    private static StringBuilder appendTwoDigits(StringBuilder formatted, int value) {
        if (value >= 0 && value < 10)
            formatted.append('0');
        return formatted.append(value);
    }
    
    // This method is used to validate the email address.
    public final static boolean isValidEmail(String email) {
        if (email == null)
            return false;
        if (email.equals(""))
            return false;
        // At least one char before @ and email has to have @
        int atIndex = email.indexOf('@');
        if (atIndex == -1 || atIndex == 0)
            return false;

        // Has to contain at least one dot after the @ sign
        int lastDotIndex = email.lastIndexOf('.');
        if (lastDotIndex == -1 || lastDotIndex < atIndex)
            return false;

        return email.length() <= atIndex + 1
                || (email.charAt(atIndex + 1) != '.'
                && email.charAt(atIndex - 1) != '.');
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return ! FormatUtils.isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        // trim drops every leading and trailing character up to U+0020, so a string of only
        // whitespace and control characters counts as blank.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence str) {
        return ! FormatUtils.isBlank(str);
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits; null or a length other than
     * expectedLength gives false.
     */
    public static boolean isDigitsOfLength(String str, int expectedLength) {
        if (str == null || str.length() != expectedLength)
            return false;

        for (int i = 0; i < expectedLength; i++) {
            if (! Character.isDigit(str.charAt(i)))
                return false;
        }

        return true;
    }

    /**
     * Inserts toInsert as a new dot-separated segment before the last one: "a.b.c" with "x" gives
     * "a.b.x.c", and "abc" with no dot gives "x.abc". String.split drops trailing empty strings,
     * so "abc." is treated like "abc".
     */
    public static String insertBeforeLastSegment(String address, String toInsert) {
        final String[] split = address.split("\\.");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (i < (split.length - 1)) {
                result.append(split[i]);
                result.append(".");
            } else {
                result.append(toInsert);
                result.append(".");
                result.append(split[split.length - 1]);
            }
        }
        return result.toString();
    }

    /**
     * Adds a space after each character whose count of following characters is a multiple of
     * three, which includes the last character: 1234567 gives "1 234 567 " with a trailing space.
     * The Integer is unboxed, so it must not be null.
     */
    public static String formatThousands(Integer value) {
        StringBuilder result = new StringBuilder();
        String bare = Integer.toString(value);
        for (int i = 1; i <= bare.length(); i++) {
            result.append(bare.charAt(i - 1));
            if ((bare.length() - i) % 3 == 0) {
                result.append(' ');
            }
        }
        return result.toString();
    }

    /**
     * A colour (0xRRGGBB) as text, "#RRGGBB"; null gives null.
     */
    public static String toColor(Integer color) {
        return color != null ? String.format("#%06X", color & 0xFFFFFF) : null;
    }

    /**
     * Null and blank input come back unchanged. Other input is parsed as HTML and only its plain
     * text is kept, using the legacy mode flag on Nougat and later and the one-argument call
     * before that.
     */
    public static String stripHtml(final String html) {
        if (isBlank(html)) {
            return html;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
               ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
               : Html.fromHtml(html).toString();
    }

    /**
     * Blank input skips parsing, and null becomes an empty span.
     */
    public static Spanned fromHtml(final String source) {
        if (isBlank(source)) {
            return new SpannableString(nullToEmpty(source));
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
               ? Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
               : Html.fromHtml(source);
    }


    /**
     * The half-size, normal-style spans start one past the number, after the hair space, so they
     * cover only the speed unit.
     */
    public static SpannableString formatSpeed(int speed, Resources resources) {
        String stringSpeed = "" + Integer.toString(speed);
        int indexToModify = stringSpeed.length() + 1;
        SpannableString spanString = new SpannableString(stringSpeed + "\u200A" + resources.getString(StringResources.km_per_h_short));
        spanString.setSpan(new RelativeSizeSpan(0.5f), indexToModify, spanString.length(), 0);
        spanString.setSpan(new StyleSpan(Typeface.NORMAL), indexToModify, spanString.length(), 0);
        return spanString;
    }

    /**
     * The unit goes on a second line after the newline, at half size and in normal style.
     */
    public static SpannableString formatSpeedMultiline(int speed, Resources resources) {
        String stringSpeed = Integer.toString(speed) + "\n";
        int indexToModify = stringSpeed.length();
        SpannableString spanString = new SpannableString(stringSpeed + resources.getString(StringResources.km_per_h_short));
        spanString.setSpan(new RelativeSizeSpan(0.5f), indexToModify, spanString.length(), 0);
        spanString.setSpan(new StyleSpan(Typeface.NORMAL), indexToModify, spanString.length(), 0);
        return spanString;
    }
    
    /**
     * NaN and negative input give "". Input is rounded half-up to whole metres. Under 1000 m it
     * prints metres, under 10 km kilometres with one decimal, and from 10 km whole kilometres,
     * using the resource decimal separator.
     */
    public static String formatDistanceKilometres(double distance, Resources resources) {
    	if (Double.isNaN(distance) || distance < 0) {
            return "";
        } else {
            int distanceM = (int) (0.5 + distance * 1000);

            if (distanceM < 1000) {
                return String.valueOf(distanceM) + " " + resources.getString(StringResources.metres_short).trim();
            } else {
                int km = distanceM / 1000;
                int hundredsMetres = distanceM % 1000;
                if (km < 10) {
                    final int tenthsOfKilometres;
                    // Rounds the remaining metres to tenths of a kilometre: 1250 m gives
                    // (250+50)/100 = 3, so "1", the separator and "3". For 1960 m the tenths reach
                    // 10, which carries into the next kilometre as "2".
                    hundredsMetres += 50;
                    tenthsOfKilometres = hundredsMetres / 100;

                    if (tenthsOfKilometres == 10) {
                        km += 1;
                        hundredsMetres = 0;
                    } else
                        hundredsMetres = tenthsOfKilometres;
                } else {
                    // From 10 km the whole distance is rounded half-up to kilometres: 10499 m
                    // gives 10 and 10500 m gives 11.
                    distanceM += 500;
                    km = distanceM / 1000;
                    hundredsMetres = 0;
                }

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(km);
                if (hundredsMetres > 0) {
                	while (hundredsMetres % 10 == 0) {
                		hundredsMetres /= 10;
                	}
                    stringBuilder.append(resources.getString(StringResources.decimal_separator));
                    stringBuilder.append(hundredsMetres);
                }
                stringBuilder.append(' ').append(resources.getString(StringResources.kilometres_short));
                return stringBuilder.toString();
            }
    	}
    }

	public static String nullToEmpty(String s) {
		return s != null ? s : "";
	}
}
