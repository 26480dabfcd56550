/*
 * Exposes the favorites held in a FavoritesStore built from the saved bundle. Each mutating method
 * hands the work to the store and then calls notifyChanged; reads work on the copy that
 * store.getLocations returns, either filtering it or sorting it with LocationComparator.
 * getStorage hands the store back as the BundleProvider. resolve implements LocationResolver: an
 * exact waypoint match first, then an overlapping one, else a new FavoriteLocation that is not
 * added to the store.
 */
package com.welrira.model;

import com.pellevio.util.Matcher;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.core.ServiceBase;
import com.welrira.services.core.ServiceBase.ServiceContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Favorites service implementation.
 */
public final class FavoritesService extends ServiceBase implements LocationResolver {
  /**
   * Public, and its package-private hash is written directly by setHash.
   */
  public final FavoritesStore store;
  /**
   * Used only by search; sortedNamed creates its own comparator.
   */
  public final LocationComparator comparator = new LocationComparator();

  public FavoritesService(final ServiceContext context, final TypedBundle bundle) {
    super(context);
    this.store = new FavoritesStore(bundle);
  }

  /**
   * Keeps only entries whose label is non-null and sorts them by display name, then by waypoint
   * description.
   */
  public static List<FavoriteLocation> sortedNamed(final Iterable<FavoriteLocation> locations) {
    final List<FavoriteLocation> filtered = new ArrayList<>();
    for (final FavoriteLocation location : locations) {
      if (location.label != null) {
        filtered.add(location);
      }
    }
    Collections.sort(filtered, new LocationComparator());
    return filtered;
  }

  /**
   * Looks only at labeled entries, matches by waypoint equality only (no overlap), and returns the
   * first in sorted order.
   */
  public final FavoriteLocation findByPoint(final Waypoint point) {
    for (final FavoriteLocation location : sortedNamed(this.store.getLocations())) {
      if (location.location.equals(point)) {
        return location;
      }
    }
    return null;
  }

  public final List<FavoriteLocation> getNamed() {
    return sortedNamed(this.store.getLocations());
  }

  /**
   * Entries carrying message info, in store order.
   */
  public final List<FavoriteLocation> getMarked() {
    final List<FavoriteLocation> list = new ArrayList<>();
    for (final FavoriteLocation location : this.store.getLocations()) {
      if (location.messageInfo != null) {
        list.add(location);
      }
    }
    return list;
  }

  public final FavoriteLocation addWithName(final FavoriteLocation favorite, final String name) {
    final FavoriteLocation added = this.store.addWithName(favorite, name);
    notifyChanged();
    return added;
  }

  public final void add(final FavoriteLocation favorite) {
    this.store.add(favorite);
    notifyChanged();
  }

  public final void removeNamed() {
    this.store.removeNamed();
    notifyChanged();
  }

  public final void removeMarked() {
    this.store.removeMarked();
    notifyChanged();
  }

  public final void removeEmpty() {
    this.store.removeEmpty();
    notifyChanged();
  }

  /**
   * The store's add always records an ADD; when the point equals or overlaps a stored waypoint,
   * the stored entry is returned and moved to the front instead of a new one being created.
   */
  public final FavoriteLocation getOrCreate(final Waypoint point) {
    final FavoriteLocation favorite = this.store.add(new FavoriteLocation(point));
    notifyChanged();
    return favorite;
  }

  public final List<FavoriteLocation> search(final Matcher matcher) {
    return this.comparator.matchAll(this.store.getLocations(), matcher);
  }

  /**
   * Unlike the store's locate, an overlapping match is returned unchanged, with its own waypoint
   * and label.
   */
  @Override
  public final FavoriteLocation resolve(final Waypoint point) {
    final List<FavoriteLocation> locations = this.store.getLocations();
    for (FavoriteLocation location : locations) {
      if (location.location.equals(point)) {
        return location;
      }
    }
    for (FavoriteLocation location : locations) {
      if (location.location.intersect(point) != null) {
        return location;
      }
    }
    return new FavoriteLocation(point);
  }

  /**
   * The store's reset restores an empty hash and merges list into the current entries without
   * clearing them, whereas replaceAllWithHash clears the entries first.
   */
  public final void replaceAll(final FavoriteLocationList list) {
    this.store.reset(list);
    notifyChanged();
  }

  public final void replaceAllWithHash(final FavoriteLocationList list, final RevisionDigest hash) {
    this.store.replaceAll(list, hash);
    notifyChanged();
  }

  /**
   * Assigns the hash under the store lock and drops pending operations before saving.
   */
  public final void setHash(final RevisionDigest hash) {
    // Locks the store's monitor, the same lock its synchronized methods hold, so the hash change
    // and the clearing of pending operations happen together.
    final FavoritesStore store = this.store;
    synchronized (store) {
      store.hash = hash;
      store.operations.clear();
    }
    notifyChanged();
  }

  @Override
  protected final BundleProvider getStorage() {
    return this.store;
  }
}
