/*
 * Keeps the ordered list of favorites, a log of ADD and REMOVE operations and a RevisionDigest,
 * and saves the list and digest to a bundle. Every change goes through locate, which finds the
 * stored entry for a waypoint by equality or overlap and may rename it, and through insert, which
 * places the result; each change also appends operations and calls bumpVersion. bumpVersion raises
 * the revision once and sets dirty, and nothing here clears dirty. Every public method except
 * snapshot synchronizes on the instance, and FavoritesService also locks it to write hash and
 * operations.
 */
package com.welrira.model;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.FavoriteLocationOperation;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.ObjectFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Favorites storage.
 */
public final class FavoritesStore implements BundleProvider {
  /**
   * Order matters: add and addWithName put the touched entry at the front, while loading and
   * replaceAll keep the incoming order.
   */
  private final List<FavoriteLocation> locations = new ArrayList<>();
  /**
   * Pending changes appended by recordOperation; FavoritesService.setHash clears them.
   */
  public final List<FavoriteLocationOperation> operations = new ArrayList<>();
  /**
   * While true, bumpVersion leaves the revision alone.
   */
  public volatile boolean dirty;
  RevisionDigest hash;

  /**
   * Entries go through addAll, so saved entries whose waypoints match merge; an ADD is recorded
   * during loading only when a later entry would rename an earlier match.
   */
  public FavoritesStore(final TypedBundle bundle) {
    final TypedBundle hashBundle = bundle.getBundle("favorites.hash");
    this.hash = hashBundle != null ? new RevisionDigest(hashBundle) : emptyHash();
    final FavoriteLocation[] oldLocations = FavoriteLocation.fromStorageArray(bundle.getBundleArray("locations.list"));
    if (oldLocations != null) {
      this.addAll(Arrays.asList(oldLocations));
    }
  }

  /**
   * Revision -1, so the first bumpVersion produces revision 0.
   */
  private static RevisionDigest emptyHash() {
    return new RevisionDigest(null, Integer.valueOf(-1), new byte[0]);
  }

  @Override
  public final synchronized TypedBundle toBundle() {
    final TypedBundle bundle = new TypedBundle();
    bundle.putBundleArray("locations.list", this.locations.toArray(new FavoriteLocation[this.locations.size()]));
    bundle.putBundle("favorites.hash", this.hash);
    return bundle;
  }

  /**
   * Returns a copy, so callers can iterate without holding the lock, and changes to it do not
   * reach the store.
   */
  public final synchronized List<FavoriteLocation> getLocations() {
    return new ArrayList<FavoriteLocation>(this.locations);
  }

  public final synchronized RevisionDigest getHash() {
    return this.hash;
  }

  private synchronized void setHash(final RevisionDigest hash) {
    this.hash = hash;
  }

  /**
   * Revision 5 with dirty false becomes 6 with empty digest bytes and dirty true; later changes
   * keep 6. A null revision counts as 0 and becomes 1.
   */
  private synchronized void bumpVersion() {
    if (this.dirty) {
      return;
    }
    final RevisionDigest hash = this.hash;
    final Integer revision = hash.revision;
    final int oldRevision = revision != null ? revision.intValue() : 0;
    this.hash = new RevisionDigest(hash.objectId, Integer.valueOf(oldRevision + 1), new byte[0]);
    this.dirty = true;
  }

  /**
   * Removes every entry with a non-null label, even an empty one, logging a REMOVE for each and
   * bumping the version once if anything went.
   */
  public final synchronized boolean removeNamed() {
    boolean removed = false;
    for (final Iterator<FavoriteLocation> location = this.locations.iterator(); location.hasNext();) {
      final FavoriteLocation favoriteLocation = location.next();
      if (hasName(favoriteLocation)) {
        location.remove();
        removed = true;
        this.recordOperation(new FavoriteLocationOperation(favoriteLocation, FavoriteLocationOperation.FavoriteLocationOperationType.REMOVE));
      }
    }
    if (removed) {
      this.bumpVersion();
    }
    return removed;
  }

  /**
   * An entry with both a label and message info is removed by both this and removeNamed.
   */
  public final synchronized boolean removeMarked() {
    boolean removed = false;
    for (Iterator<FavoriteLocation> location = this.locations.iterator(); location.hasNext();) {
      final FavoriteLocation favoriteLocation = location.next();
      if (favoriteLocation.messageInfo != null) {
        location.remove();
        removed = true;
        this.recordOperation(new FavoriteLocationOperation(favoriteLocation, FavoriteLocationOperation.FavoriteLocationOperationType.REMOVE));
      }
    }
    if (removed) {
      this.bumpVersion();
    }
    return removed;
  }

  /**
   * Removes only entries with neither a label nor message info.
   */
  public final synchronized boolean removeEmpty() {
    boolean removed = false;
    for (final Iterator<FavoriteLocation> location = this.locations.iterator(); location.hasNext();) {
      final FavoriteLocation favoriteLocation = location.next();
      if (!hasName(favoriteLocation) && favoriteLocation.messageInfo == null) {
        location.remove();
        removed = true;
        this.recordOperation(new FavoriteLocationOperation(favoriteLocation, FavoriteLocationOperation.FavoriteLocationOperationType.REMOVE));
      }
    }
    if (removed) {
      this.bumpVersion();
    }
    return removed;
  }

  /**
   * Stores favorite under label at the front with a fresh timestamp. A non-null label gets the emoji of a
   * matching dictionary word prefixed, unless it already starts with a dictionary emoji, and is
   * then trimmed.
   */
  public final synchronized FavoriteLocation addWithName(final FavoriteLocation favorite, String label) {
    if (label != null) {
      EmojiDictionary emojiDictionary = EmojiDictionary.INSTANCE;
      boolean startsWithEmoji = false;
      // Any entry emoji at the start of the label suppresses prefixing; entries are visited in
      // HashMap order.
      for (EmojiDictionary.EmojiEntry entry : emojiDictionary.emojis.values()) {
        if (label != null && label.startsWith(entry.emoji)) {
          startsWithEmoji = true;
          break;
        }
      }

      // This pass only decides whether some entry matches; the pass below repeats the same test to
      // pick the emoji.
      boolean containsEmojiableWord = false;
      for (EmojiDictionary.EmojiEntry entry : emojiDictionary.emojis.values()) {
        if (label != null){
          boolean containsWord = false;
          // Entries flagged tokenize match only labels that split into a single word; a label with
          // leading spaces, such as " gym", splits into two parts and also skips them.
          if (entry.tokenize && label.split("\\s+").length > 1) {
            continue;
          }
          String[] words = label.split("\\s+");
          for (String word : words) {
            // Words compare case-insensitively, so the label word "GYM" matches an entry word
            // "gym".
            if (word.equalsIgnoreCase(entry.word)) {
              containsWord = true;
              break;
            }
            for (String synonym : entry.synonyms) {
              if (word.equalsIgnoreCase(synonym)) {
                containsWord = true;
                break;
              }
            }
          }
          if (containsWord) {
            containsEmojiableWord = true;
            break;
          }
        }
      }

      // Prefix the label with the emoji of the first entry whose word or synonym it contains
      if (!startsWithEmoji && containsEmojiableWord) {
        for (EmojiDictionary.EmojiEntry entry : emojiDictionary.emojis.values()) {
          if (label != null){
            boolean containsWord = false;
            if (entry.tokenize && label.split("\\s+").length > 1) {
              continue;
            }
            String[] words = label.split("\\s+");

            for (String word : words) {
              if (word.equalsIgnoreCase(entry.word)) {
                containsWord = true;
                break;
              }
              for (String synonym : entry.synonyms) {
                if (word.equalsIgnoreCase(synonym)) {
                  containsWord = true;
                  break;
                }
              }
            }
            if (containsWord) {
              // For the label "gym" and an entry whose word is "gym", the label becomes that
              // emoji, a space, then "gym".
              label = entry.emoji + " " + label;
              break;
            }
          }
        }
      }
      // Trimming runs after prefixing, so it removes only outer whitespace.
      label = label.trim();
    }
    final int[] index = new int[1];
    // locate records its own ADD when favorite carries a label differing from the stored one; the ADD
    // below follows either way.
    final FavoriteLocation cache = locate(favorite, false, index);
    // The new entry takes the current time and the located waypoint, and keeps the located message
    // info only when the label is non-null.
    final FavoriteLocation location = new FavoriteLocation(label, new Date(), cache.location, label != null ? cache.messageInfo : null);
    this.recordOperation(new FavoriteLocationOperation(location, FavoriteLocationOperation.FavoriteLocationOperationType.ADD));
    this.bumpVersion();
    // Replaces the located entry and moves it to the front, or inserts at the front when locate
    // found no position.
    return insert(location, index[0], true);
  }

  /**
   * forceRecord true logs an ADD even when nothing changed, and the entry moves to the front.
   */
  public final synchronized FavoriteLocation add(final FavoriteLocation favorite) {
    return addOrUpdate(favorite, true, true);
  }

  /**
   * forceRecord forces an ADD record; toFront moves the entry to the front instead of keeping its place or
   * appending.
   */
  private synchronized FavoriteLocation addOrUpdate(final FavoriteLocation favorite, final boolean forceRecord, final boolean toFront) {
    // One-element array used as an out parameter, so locate can return both the entry and its
    // position.
    final int[] index = new int[1];
    return insert(locate(favorite, forceRecord, index), index[0], toFront);
  }

  /**
   * index -1 means new: it is inserted, then entries ObjectFilters.removeExcessNulls would drop
   * are removed with REMOVE records. A known index is replaced in place and, with toFront, moved to
   * the front.
   */
  private synchronized FavoriteLocation insert(final FavoriteLocation favorite, final int index, final boolean toFront) {
    if (index != -1) {
      this.locations.set(index, favorite);
      if (toFront) {
        // The replaced entry is taken out and put back at position 0.
        this.locations.add(0, this.locations.remove(index));
      }
    } else {
      // With toFront false a new entry is appended, which keeps the incoming order when loading.
      this.locations.add(toFront ? 0 : this.locations.size(), favorite);
      final FavoriteLocationList list = snapshot();
      if (ObjectFilters.hasExcessNulls(list)) {
        final FavoriteLocationList reference = ObjectFilters.removeExcessNulls(list);
        for (final Object item : list) {
          final FavoriteLocation excess = (FavoriteLocation) item;
          if (!reference.contains(excess)) {
            this.locations.remove(excess);
            this.recordOperation(new FavoriteLocationOperation(excess, FavoriteLocationOperation.FavoriteLocationOperationType.REMOVE));
          }
        }
      }
    }
    return favorite;
  }

  /**
   * Although the record flag is false, locate still logs an ADD and bumps the version when
   * favorite's label would rename the match; the list itself is not changed.
   */
  public final synchronized FavoriteLocation lookup(final FavoriteLocation favorite) {
    return locate(favorite, false, new int[1]);
  }

  /**
   * Finds the stored entry for favorite: an equal waypoint first, then the first overlapping one, else favorite
   * itself. index[0] gets its position or -1.
   */
  private synchronized FavoriteLocation locate(final FavoriteLocation favorite, boolean record, final int[] index) {
    final Waypoint point = favorite.location;
    final String name = favorite.label;
    FavoriteLocation match = null;
    index[0] = -1;
    // The overlap pass below runs only when no stored waypoint is equal.
    for (int i = 0; i < this.locations.size() && match == null; i++) {
      final FavoriteLocation location = this.locations.get(i);
      if (location.location.equals(point)) {
        index[0] = i;
        match = location;
      }
    }
    for (int i = 0; i < this.locations.size() && match == null; i++) {
      final FavoriteLocation location = this.locations.get(i);
      final Waypoint intersectionPoint = point.intersect(location.location);
      if (intersectionPoint != null) {
        index[0] = i;
        // When intersect returns point itself, the stored label, time and message info are kept but
        // with favorite's waypoint.
        if (intersectionPoint != point) {
          match = location;
        } else {
          match = new FavoriteLocation(location.label, location.getLastModified(), point, location.messageInfo);
        }
      }
    }
    if (match == null) {
      match = favorite;
    }
    final String newName = name;
    final String oldName = match.label;
    // Renames only with a non-null, different name; a blank new name replaces only a blank old
    // one, so "Work" replaces "Home" but a blank name leaves "Home" in place.
    if (newName != null && !newName.equals(oldName) && (FormatUtils.isNotBlank(newName) || FormatUtils.isBlank(oldName))) {
      match = new FavoriteLocation(newName, match.getLastModified(), match.location, match.messageInfo);
      // A rename is always logged, even when the caller asked for no record.
      if (!record) {
        record = true;
      }
    }
    if (record) {
      this.recordOperation(new FavoriteLocationOperation(match, FavoriteLocationOperation.FavoriteLocationOperationType.ADD));
      this.bumpVersion();
    }
    return match;
  }

  /**
   * Not synchronized itself; every caller is synchronized on the store.
   */
  private void recordOperation(final FavoriteLocationOperation operation) {
      this.operations.add(operation);
  }

  private synchronized void addAll(final Collection<FavoriteLocation> favoriteLocations) {
    for (FavoriteLocation location : favoriteLocations) {
      addOrUpdate(location,false,false);
    }
  }

  private synchronized void addAllFrom(final FavoriteLocationList favoriteLocations) {
    for (final Object location : favoriteLocations) {
      this.addOrUpdate((FavoriteLocation) location, false, false);
    }
  }

  /**
   * Clears the list and re-adds the incoming entries in order with no forced records; pending
   * operations are kept, and the hash is replaced only when one is given.
   */
  public final synchronized void replaceAll(final FavoriteLocationList favoriteLocations, final RevisionDigest hash) {
    if (hash != null) {
      this.setHash(hash);
    }
    this.locations.clear();
    this.addAllFrom(favoriteLocations);
  }

  public final synchronized boolean isEmpty() {
    return this.locations.isEmpty();
  }

  /**
   * Unlike replaceAll, the current entries stay and the incoming ones merge into them.
   */
  public final synchronized void reset(final FavoriteLocationList favoriteLocations) {
    this.hash = emptyHash();
    this.addAllFrom(favoriteLocations);
  }

  /**
   * Copies the list in its current order into a FavoriteLocationList; insert calls it while
   * holding the lock.
   */
  public final FavoriteLocationList snapshot() {
    final List<FavoriteLocation> favoriteLocations = new ArrayList<>();
    favoriteLocations.addAll(this.locations);
     return new FavoriteLocationList(favoriteLocations.toArray(new FavoriteLocation[favoriteLocations.size()]));
  }

  /**
   * Any non-null label counts, including an empty one.
   */
  private static boolean hasName(final FavoriteLocation location) {
    return location.label != null;
  }

}
