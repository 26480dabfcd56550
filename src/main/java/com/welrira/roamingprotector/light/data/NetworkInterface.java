/*
 * Sorts a connection into Wi-Fi, home mobile, roaming mobile or unknown, using an integer type and
 * a roaming flag. It also reports whether a value is the interface that ProtectorSettings
 * currently returns.
 */
package com.welrira.roamingprotector.light.data;

import com.welrira.roamingprotector.light.helpers.ProtectorSettings;

public enum NetworkInterface {
    WIFI, MOBILE_HOME, MOBILE_ROAM, UNKNOWN;
    public static NetworkInterface fromType(int type, boolean inRoaming) {
        switch (type) {
        // Type 0 becomes one of the two mobile values depending on inRoaming, type 1 becomes WIFI,
        // and any other type becomes UNKNOWN.
        case 0:
            return inRoaming ? NetworkInterface.MOBILE_ROAM : MOBILE_HOME;
        case 1:
            return NetworkInterface.WIFI;
        default:
            return NetworkInterface.UNKNOWN;
        }
    }

    public final boolean isActive() {
        return this == ProtectorSettings.getRoamInterface();
    }
}
