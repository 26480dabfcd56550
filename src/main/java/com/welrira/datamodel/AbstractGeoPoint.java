/*
 * Shared base for geographic points: subclasses supply latitude, longitude and copy(), and this
 * class builds clone(), a five-decimal text form and a degrees-minutes-seconds description, which
 * toString() returns. Its static helpers normalize raw degrees. wrapLongitude brings a value into
 * [-180, 180), foldLatitude mirrors a latitude that ran past a pole, and normalizeLongitude turns
 * the longitude half way round when that happens.
 */
package com.welrira.datamodel;

import java.util.Locale;

abstract class AbstractGeoPoint implements GeoPoint {
    private static final String TAG = "a";

    @Override
    public Object clone() {
        return copy();
    }

    static double nanToZero(double d) {
        return Double.isNaN(d) ? 0.0D : d;
    }

    /**
     * A latitude outside [-90, 90) means the point crossed a pole, so the longitude moves by 180
     * before wrapping; latitude 100 with longitude 10 gives 190, wrapped to -170.
     */
    protected static double normalizeLongitude(double latitude, double longitude) {
        return nanToZero(wrapLongitude(latitude < -90.0D || 90.0D <= latitude ? longitude + 180.0D : longitude));
    }

    /**
     * Each step cuts digits instead of rounding them, so 12.5 becomes 12°30'00" N.
     */
    private static final String formatDms(double v, char N, char S) {
        char sign = v < 0.0D ? S : N;
        v = Math.abs(v);
        int deg = (int) v;
        v = (v - deg) * 60.0D;
        int min = (int) v;
        v = (v - min) * 60.0D;
        int sec = (int) v;
        int f2 = (int) ((v - sec) * 100.0D);

        StringBuffer buff = new StringBuffer();
        buff.append(deg);
        buff.append('°');
        if (min < 10)
            buff.append('0');

        buff.append(min);
        buff.append('\'');
        if (sec < 10)
            buff.append('0');

        buff.append(sec);

        // hundredths of a second, without a trailing zero
        if (0 < f2) {
            buff.append('.');
            if (f2 < 10) {
                buff.append('0');
                buff.append(f2);
            } else if (f2 % 10 == 0) {
                buff.append(f2 / 10);
            } else {
                buff.append(f2);
            }
        }

        buff.append('"');

        // the hemisphere letter is left out for an exact zero
        if (deg != 0 || min != 0 || sec != 0 || f2 != 0) {
            buff.append(' ');
            buff.append(sign);
        }

        return buff.toString();
    }

    @Override
    public abstract GeoPoint copy();

    @Override
    public String formatDecimal() {
        // Locale.US keeps the decimal separator a period whatever the default locale is.
        return String.format(Locale.US, "%.5f, %.5f", getLatitude(), getLongitude());
    }

    @Override
    public String describe() {
        return "(" + formatDms(getLatitude(), 'N', 'S') + ", " + formatDms(getLongitude(), 'E', 'W') + ')';
    }

    @Override
    public String toString() {
        return describe();
    }

    static double wrapLongitude(double longitude) {
        // Java's % keeps the sign of the dividend, which is why there are two branches: 190
        // becomes 370, then 10, then -170, while -190 becomes -10 and then 170.
        longitude += 180.0D;
        longitude %= 360.0D;
        if (longitude < 0.0D)
            longitude += 180.0D;
        else
            longitude -= 180.0D;
        return longitude;
    }

    protected static double foldLatitude(double latitude) {
        // Mirrors around the pole: 100 becomes 80, -100 becomes -80, and exactly 90 stays 90.
        if (latitude < -90.0D) {
            latitude = -180.0D - latitude;
        } else {
            if (90.0D <= latitude) {
                latitude = 180.0D - latitude;
            }
        }
        return latitude;
    }
}
