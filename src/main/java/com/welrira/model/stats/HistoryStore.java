/*
 * Keeps an ordered, in-memory list of history entries together with a revision digest, and
 * persists both into a TypedBundle under "history.entries" and "history.hash". On export,
 * toPayload stores each distinct waypoint once and makes records point at it by index; loadEntries
 * rebuilds entries from the same shape. addEntry, clear and removeEntriesFor raise the digest
 * revision through updateHash, while loadEntries leaves it alone so a caller can set a digest
 * first. The store's methods other than the constructor hold the object lock, and the
 * copy-on-write list lets a returned iterator walk a snapshot.
 */
package com.welrira.model.stats;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.HistoryRecord;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HistoryStore implements TypedBundle.BundleProvider, Iterable<HistoryEntry>
{
    /**
     * Copy-on-write, so an iterator taken from iterator() keeps walking the list as it was and is
     * unaffected by later adds or clears.
     */
    private final List<Entry> entries = new CopyOnWriteArrayList<Entry>();

    /**
     * Revision marker for the whole history; its revision goes up by one on each local change
     * through updateHash.
     */
    private RevisionDigest hash;

    /**
     * Entries come from a nested "history.entries" bundle, or from the whole source bundle when
     * that key is absent; without "history.hash" a digest with no object id is made, revision -1
     * for an empty history and 1 otherwise.
     */
    public HistoryStore(TypedBundle source)
    {
        TypedBundle temp;

        temp = source.getBundle("history.entries");
        this.loadEntries(new HistoryPayload(temp != null ? temp : source));

        temp = source.getBundle("history.hash");
        this.hash = temp != null ?
            new RevisionDigest(temp) :
            new RevisionDigest(null, this.entries.isEmpty() ? -1 : 1, new byte[0]);

    }

    final synchronized void clear()
    {
        this.clearEntries(true);
    }

    /**
     * The flag lets loadEntries replace all content without bumping the revision.
     */
    private synchronized void clearEntries(boolean updateHash)
    {
        this.entries.clear();
        if (updateHash)
            this.updateHash();
    }

    /**
     * Replaces every entry; each record's waypointIndex selects from payload.waypoints, so an
     * index outside that array throws after some entries have already been added.
     */
    final synchronized void loadEntries(HistoryPayload payload)
    {
        this.clearEntries(false);
        for (int i = 0; i < payload.records.length; i++)
        {
            HistoryRecord entry = payload.records[i];
            this.entries.add(
                new Entry(
                    entry.location,
                    payload.waypoints[entry.waypointIndex],
                    entry.getDate()
                )
            );
        }
    }

    @Override
    public final synchronized TypedBundle toBundle()
    {
        final TypedBundle bundle = new TypedBundle();
        bundle.put("history.hash", this.hash);
        bundle.put("history.entries", this.toPayload().toBundle());

        return bundle;
    }

    /**
     * Example: entries with points A, B, A give waypoints [A, B] and records with indices 0, 1, 0;
     * matching uses Waypoint equals and hashCode.
     */
    public final synchronized HistoryPayload toPayload()
    {
        final List<Waypoint> points = new ArrayList<Waypoint>();
        final List<HistoryRecord> records = new ArrayList<HistoryRecord>();
        final Map<Waypoint, Integer> indexMap = new LinkedHashMap<Waypoint, Integer>();

        for (HistoryEntry entry : this.entries)
        {
            Waypoint point = entry.getPoint();
            Integer index = indexMap.get(point);
            if (index == null)
            {
                // The index is the map size before insertion, so indices run 0..n-1 in the same
                // order as the points list.
                index = indexMap.size();
                indexMap.put(point, index);
                points.add(point);
            }

            records.add(new HistoryRecord(entry.getLocation(), index, entry.getDate()));
        }

        return new HistoryPayload(
            points.toArray(new Waypoint[points.size()]),
            records.toArray(new HistoryRecord[records.size()])
        );
    }

    @Override
    public final synchronized Iterator<HistoryEntry> iterator()
    {
        // Wraps the snapshot iterator to expose entries as HistoryEntry and to reject remove().
        return new Iterator<HistoryEntry>()
        {
            private final Iterator<Entry> delegate = entries.iterator();

            public final boolean hasNext()
            {
                return delegate.hasNext();
            }

            public final void remove()
            {
                throw new UnsupportedOperationException();
            }

            public final HistoryEntry next()
            {
                return delegate.next();
            }
        };
    }

    /**
     * Swapping in an equivalent stored point lets toPayload give both entries the same waypoint
     * index; the revision is raised afterwards.
     */
    final synchronized void addEntry(GridPoint startPoint, Waypoint point, Date date)
    {
        point = findEquivalentPoint(point);

        this.entries.add(new Entry(startPoint, point, date));
        this.updateHash();
    }

    /**
     * Keeps the object id and clears the hash bytes; revision 4 becomes 5, and a null revision is
     * treated as 0, so it becomes 1.
     */
    private synchronized void updateHash()
    {
        this.hash = new RevisionDigest(
            this.hash.objectId,
            (this.hash.revision != null ? this.hash.revision : 0) + 1,
            new byte[0]
        );
    }

    // Reuses an already stored point that is equal to, overlaps with or lies on the same grid point as the given one.
    private synchronized Waypoint findEquivalentPoint(Waypoint point)
    {
        // Pass 1: an equal stored point wins, in list order.
        for (final Entry entry : this.entries)
        {
            final Waypoint other = entry.point;
            if (other.equals(point))
                return other;
        }

        // Pass 2: the first non-null intersection with a stored point is returned; it can be a
        // different object from the one stored.
        for (final Entry entry : this.entries)
        {
            final Waypoint other = entry.point;
            final Waypoint intersection = other.intersect(point);
            if (intersection != null)
                return intersection;
        }

        // Pass 3: match on the grid cell derived from the location node; only if all three passes
        // fail is the new point kept.
        final GridPoint gridPoint = GridPoint.from(point.getLocationNode());
        for (final Entry entry : this.entries)
        {
            final Waypoint other = entry.point;
            final GridPoint otherGridPoint = GridPoint.from(other.getLocationNode());
            if (gridPoint.equals(otherGridPoint))
                return other;
        }

        return point;
    }


    /**
     * Drops every entry whose point is near the given point's grid location; the revision rises
     * only when at least one entry was removed.
     */
    public final synchronized void removeEntriesFor(Waypoint point)
    {
        List<Entry> processed = new ArrayList<Entry>();

        for (final Entry entry : this.entries)
        {
            final Waypoint historyPoint = entry.point;
            // keep entries whose point is not near the removed one; two missing points count as a match
            final boolean add =
                (historyPoint == null && point == null) ? false :
                (historyPoint != null && point != null) ? !GridPoint.from(historyPoint.getLocationNode()).isNear(GridPoint.from(point.getLocationNode())) :
                true;

            if (add)
                processed.add(entry);
        }
        if (processed.size() != this.entries.size())
            this.updateHash();

        // Clearing and refilling happen under the lock, so other synchronized methods never see
        // the empty list in between.
        this.entries.clear();
        this.entries.addAll(processed);
    }

    /**
     * Immutable entry; point is package-visible so the store can read it directly while matching
     * and filtering.
     */
    public static final class Entry implements HistoryEntry
    {
        private final GridPoint location;
        final Waypoint point;
        private final Date date;

        public Entry(GridPoint location, Waypoint point, Date date)
        {
            this.location = location;
            this.point = point;
            this.date = date;
        }

        public final GridPoint getLocation()
        {
            return this.location;
        }

        public final Waypoint getPoint()
        {
            return this.point;
        }

        public final Date getDate()
        {
            return this.date;
        }
    }

    /**
     * With no digest but stored entries, a fresh default digest is returned instead of null;
     * otherwise the stored value, possibly null, comes back.
     */
    public final synchronized RevisionDigest getHash()
    {
        if (this.hash == null && !this.entries.isEmpty())
            return new RevisionDigest();

        return this.hash;
    }

    public final synchronized void setHash(RevisionDigest hash)
    {
        this.hash = hash;
    }

    /**
     * If the remote revision is lower, the local revision becomes remote + 1, keeping object id
     * and hash bytes: local 7, remote 3 gives 4. Both revisions must be non-null here, since they
     * are unboxed.
     */
    public final synchronized void mergeHash(RevisionDigest remoteHash)
    {
        if (remoteHash.revision < this.hash.revision)
            this.hash = new RevisionDigest(this.hash.objectId, remoteHash.revision + 1, this.hash.sha1);
    }
}
