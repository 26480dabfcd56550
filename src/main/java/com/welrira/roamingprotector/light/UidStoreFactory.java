/*
 * Supplies the store from a preferences factory, so callers can change how it is obtained.
 */
package com.welrira.roamingprotector.light;

import com.welrira.map.platform.api.PreferencesFactory;

public interface UidStoreFactory {
    UidPrefsStore create(PreferencesFactory preferences);
}
