package com.welrira.services.core.logs;

/**
 * Categories of client event logs. The label is what is stored with each entry and what the
 * server names in the list of categories to send.
 */
public enum LogCategory {
    SYSTEM("SYSTEM"),
    GPS("GPS"),
    BATTERY("BATTERY"),
    DAYLIGHT("DAYLIGHT"),
    LIGHT_MANAGER("LIGHT_MANAGER"),
    LIVE_TRIPS("LIVE_TRIPS"),
    NETWORK_ANOMALY("NETWORK_ANOMALY"),
    NETWORK_COMMUNICATION("NETWORK_COMMUNICATION"),
    ROUTE_HANDLING("ROUTE_HANDLING"),
    ROUTE_STORE("ROUTE_STORE"),
    SEARCH("SEARCH"),
    SMART_POINTS("SMART_POINTS"),
    SYNCHRONIZATION("SYNCHRONIZATION");

    public final String label;

    LogCategory(String label) {
        this.label = label;
    }

    /**
     * True when this category's label is one of the given labels. An empty list enables nothing.
     */
    public final boolean isEnabledIn(String[] labels) {
        for (String enabled : labels) {
            if (label.equals(enabled)) {
                return true;
            }
        }
        return false;
    }
}
