/*
 * Sorts warnings into per-tile buckets at one zoom level. Each warning's location picks its tile,
 * and bucketFor returns that tile's bucket, which receives a warning icon wrapping the warning
 * together with its type id.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.aggregate.model.IconObject;
import com.welrira.datamodel.aggregate.model.LevelBucket;
import com.welrira.datamodel.aggregate.model.TileWarnings;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.Collection;

public final class BucketedWarnings extends LevelBucket<TileWarnings> {
    public BucketedWarnings(byte zoom, Collection<Warning> warnings) {
        for (Warning warning : warnings) {
            // Warnings that fall in the same tile at this zoom share one bucket.
            TileIdentifier tile = TileIdentifier.fromPoint(zoom, warning.location);
            TileWarnings bucket = this.bucketFor(tile);
            bucket.objects.add(
                new IconObject(
                    new AlertItem(warning),
                    IconStoreKind.WARNING,
                    warning.typeId
                )
            );
        }
    }

    @Override
    protected final TileWarnings createBucket() {
        return new TileWarnings();
    }
}
