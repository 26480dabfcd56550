/*
 * Lets a component be told what kind of work is running through setWorkType, one WorkType at a
 * time.
 */
package com.welrira.services;

public interface WorkIndicator {
    public void setWorkType(WorkType type);

    public enum WorkType {
        NONE,
        CONNECTING,
        DISCONNECTED,
        DISCONNECTED_ROAMING,
        GENERIC_NETWORK,
        DOWNLOADING_MAP,
        DOWNLOADING_ROUTE,
        SENDING_REPORT,
        OPENING_MAP;

        /**
         * Returns each constant's ordinal in declaration order, 0 through 8 for the nine values;
         * reordering the constants changes these numbers.
         */
        public static int[] ordinals() {
            WorkType[] values = values();
            int[] result = new int[values.length];
            int i = 0;
            for (WorkType value : values) {
                result[i] = value.ordinal();
                ++i;
            }
            return result;
        }
    }
}
