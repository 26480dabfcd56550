/*
 * An ArrayCollection of RouteRequest items kept in a TypedBundle under
 * "stored.declaration.data.list". The bundle constructor hands the nested array to
 * RouteRequest.fromStorageArray, and toBundle writes back under the same key.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class DeclarationList extends ArrayCollection<RouteRequest> {
    public DeclarationList() {
        // Starts with zero items.
        this(new RouteRequest[0]);
    }

    public DeclarationList(RouteRequest[] items) {
        super(items);
    }

    public DeclarationList(TypedBundle bundle) {
        this(RouteRequest.fromStorageArray(bundle.getBundleArray("stored.declaration.data.list")));
    }

    @Override
    public final TypedBundle toBundle() {
        return this.putInto(new TypedBundle(), "stored.declaration.data.list");
    }

    public static DeclarationList fromStorage(StorageHolder holder) {
        // A null holder yields null.
        return holder != null?new DeclarationList(holder.getBundle()):null;
    }
}
