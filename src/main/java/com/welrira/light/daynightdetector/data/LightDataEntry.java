/*
 * Holds one light reading: a timestamp, a light level, a source number and a day-time int that is
 * meant to carry one of the DayTime codes. Equality and hashing cover source, light and dayTime
 * but not the timestamp, so two readings taken at different times with the same values compare
 * equal and share a hash code.
 */
package com.welrira.light.daynightdetector.data;

public final class LightDataEntry {

    public enum DayTime {

        DAY(0),
        NIGHT(1),
        UNKNONW(2);


        public final int code;

        private DayTime(int code) {
            this.code = code;
        }

    }

    private long timestamp;
    public long light;
    public int source;
    public int dayTime;

    /**
     * The first argument is stored as the timestamp, and the source defaults to 1.
     */
    public LightDataEntry(long lightDataEntry, long light, int dayTime){
        this(lightDataEntry, light, 1, dayTime);
    }

    public LightDataEntry(long timestamp, long light, int source, int dayTime) {
        this.timestamp = timestamp;
        this.light = light;
        this.source = source;
        this.dayTime = dayTime;
    }

    @Override
    public final String toString() {
        return source + ": " + light + " t=" + timestamp + " d=" + dayTime;
    }

    @Override
    public final boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof LightDataEntry)) return false;

        LightDataEntry that = (LightDataEntry) o;

        if (source != that.source) return false;
        if (light != that.light) return false;
        return dayTime == that.dayTime;

    }

    @Override
    public final int hashCode() {
        int result = source;
        result = 31 * result + (int) (light ^ (light >>> 32));
        result = 31 * result + dayTime;
        return result;
    }

}
