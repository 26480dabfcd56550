/*
 * Defines registry keys for custom features, each backed by a bool resource id. A key's name is
 * that resource's entry name, and its index is the raw id. keyFromName scans every constant and
 * returns null when no name matches.
 */
package com.welrira.settings;

import android.content.res.Resources;

import com.welrira.resources.ResourceIds;

/**
 * @see RegistryKey
 */
public enum CustomFeatureRegistryKeys implements RegistryKey {
    THROW_EXCEPTION(ResourceIds.BoolResources.cf_throw_exception),
    ;

    private final int resourceId;

    CustomFeatureRegistryKeys(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public final String getLocalizedName(Resources resources) {
        return resources.getResourceEntryName(resourceId);
    }

    @Override
    public final int getIndex() {
        return resourceId;
    }

    /**
     * The comparison is case-sensitive, and a null name matches nothing, so null is returned.
     */
    public static CustomFeatureRegistryKeys keyFromName(Resources resources, String name) {
        for (CustomFeatureRegistryKeys item : values()) {
            if (item.getLocalizedName(resources).equals(name)) {
                return item;
            }
        }
        return null;
    }
}
