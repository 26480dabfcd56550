/*
 * Holds an array of Warning objects and serializes it as a bundle array under the key warnings.
 * The bundle constructor decodes each element in order, and toBundle writes them back under the
 * same key.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class WarningList extends ArrayCollection<Warning> {

    public WarningList(Warning[] list) {
        super(list);
    }

    public WarningList(TypedBundle bundle) {
        this(parseWarnings(bundle.getBundleArray("warnings")));
    }

    /**
     * Builds one Warning per bundle and keeps the input order; an empty array gives an empty list.
     */
    private static Warning[] parseWarnings(TypedBundle[] bundles) {
        Warning[] array = new Warning[bundles.length];
        
        for (int c = 0; c < array.length; ++c)
            array[c] = new Warning(bundles[c]);
        
        return array;
    }

    @Override
    public TypedBundle toBundle() {
        // The key must match the one read by the bundle constructor, or a round trip loses the
        // warnings.
        return putInto(new TypedBundle(), "warnings");
    }

}
