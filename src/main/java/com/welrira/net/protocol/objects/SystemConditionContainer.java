/*
 * A CompactObjectList whose createEntry builds a SystemCondition from each entry bundle. Its
 * constructor is public and takes the bundle directly.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class SystemConditionContainer extends CompactObjectList {
    public SystemConditionContainer(TypedBundle bundle) {
        super(bundle);
    }

    @Override
    protected final BundleProvider createEntry(TypedBundle bundle) {
        return new SystemCondition(bundle);
    }
}
