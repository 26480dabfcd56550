/*
 * Narrows the parent resolver's icon lookup. When a filter set is present, an icon whose place is
 * a CodedPlace with a code outside the set is dropped. With no filter, or for other place types,
 * the parent's result passes through unchanged.
 */
package com.welrira.opengl;

import com.welrira.datamodel.aggregate.objects.CodedPlace;
import com.welrira.datamodel.aggregate.Place;
import com.welrira.ui.graphics.icons.IconStoreKind;
import com.welrira.utils.SortedIntSet;

public final class FilteredIconLoader extends IconStoreKindResolver {

    /**
     * Null means no filtering.
     */
    SortedIntSet filter = null;

    @Override
    public final MapElement resolve(GlShape shape) {
        // resolve uses the same filtered lookup as findIconOfKind.
        return findIconOfKind(shape);
    }

    FilteredIconLoader(IconStoreKind kind) {
        super(kind);
    }

    @Override
    public final IconEntry findIconOfKind(GlShape gl) {
        IconEntry entry = super.findIconOfKind(gl);
        if (entry != null && filter != null) {
            Place e = entry.model.getPlace();
            if (e instanceof CodedPlace && !filter.contains(((CodedPlace) e).code)) {
                return null;
            }
        }
        return entry;
    }
}
