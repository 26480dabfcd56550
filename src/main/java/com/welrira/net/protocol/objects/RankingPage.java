/*
 * A page of RankingEntry items plus the page offset. Both are read from a TypedBundle and written
 * back with "offset" and the entries under "entries". fromStorage unpacks a StorageHolder, the
 * public constructor parses, and the private one keeps the offset with the parsed entries.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class RankingPage extends ArrayCollection<RankingEntry> {
    /**
     * Stored with the entries so that toBundle can write it back.
     */
    private final int offset;

    private RankingPage(int offset, RankingEntry[] entries) {
        super(entries);
        this.offset = offset;
    }

    public RankingPage(TypedBundle bundle) {
        // The offset is unboxed and must be present in the bundle.
        this(bundle.getInteger("offset").intValue(), parseEntries(bundle.getBundleArray("entries")));
    }

    public static RankingPage fromStorage(StorageHolder holder) {
        return holder != null?new RankingPage(holder.getBundle()):null;
    }

    private static RankingEntry[] parseEntries(TypedBundle[] bundles) {
        RankingEntry[] entries = new RankingEntry[bundles.length];

        for(int i = 0; i < bundles.length; ++i) {
            entries[i] = new RankingEntry(bundles[i]);
        }

        return entries;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("offset", this.offset);
        // The offset is put first; putInto then adds the entries to that same bundle, and its
        // result is returned.
        return this.putInto(bundle, "entries");
    }
}
