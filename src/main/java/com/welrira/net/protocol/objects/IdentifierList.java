/*
 * A list of Identifier objects that reads and writes itself as a bundle array under the key
 * "identifiers". fromHolder builds one from stored data, and DEFAULT offers a shared list with no
 * entries.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class IdentifierList extends ArrayCollection<Identifier> {

    /**
     * A list built from a zero-length array, shared by every caller that uses it.
     */
    public static IdentifierList DEFAULT = new IdentifierList();

    private IdentifierList() {
        this(new Identifier[0]);
    }

    public IdentifierList(Identifier[] ids) {
        super(ids);
    }

    private IdentifierList(TypedBundle tb) {
        this(Identifier.fromStorageArray(tb.getBundleArray("identifiers")));
    }

    /**
     * A null holder gives null; otherwise the holder's bundle goes through the private
     * constructor.
     */
    public static IdentifierList fromHolder(StorageHolder sh) {
        return sh != null ? new IdentifierList(sh.getBundle()) : null;
    }

    /**
     * Uses the same "identifiers" key the bundle constructor reads, so a written list can be read
     * back.
     */
    @Override
    public final TypedBundle toBundle() {
        return putInto(new TypedBundle(), "identifiers");
    }
}
