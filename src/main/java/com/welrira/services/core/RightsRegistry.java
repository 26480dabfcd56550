package com.welrira.services.core;

import android.util.SparseBooleanArray;

/**
 * The rights (numbered permissions of the user's services) that the server granted while the
 * service runs. A right marked here is not requested again (see ServicesRightsActivity).
 */
public final class RightsRegistry {

    public final SparseBooleanArray granted = new SparseBooleanArray();

    public final void markGranted(int right) {
        granted.put(right, true);
    }
}
