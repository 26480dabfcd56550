/*
 * Orders favorites for display and scores them against a search Matcher. compareLocations compares
 * display names with a Collator and breaks ties on waypoint description; matchLocation tries the
 * label, then the waypoint name, then its description. compare, match and transform adapt these to
 * Object arguments by casting.
 */
package com.welrira.model;

import com.pellevio.util.Matcher;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.MatchingSorter;

import java.text.Collator;

public final class LocationComparator extends MatchingSorter {
  private final Collator collator;

  public LocationComparator() {
    super();
    // TERTIARY strength keeps case and accent differences significant, so "home" and "Home" do not
    // compare equal.
    this.collator = Collator.getInstance();
    this.collator.setStrength(Collator.TERTIARY);
  }

  public final int compareLocations(final FavoriteLocation lhs, final FavoriteLocation rhs) {
    int x = this.collator.compare(lhs.getDisplayName(), rhs.getDisplayName());
    if (x == 0) {
      x = this.collator.compare(lhs.location.getDescription(), rhs.location.getDescription());
    }
    return x;
  }

  public final int compare(final Object lhs, final Object rhs) {
    return compareLocations((FavoriteLocation) lhs, (FavoriteLocation) rhs);
  }

  public final int match(final Matcher matcher, final Object location) {
    return matchLocation(matcher, (FavoriteLocation) location);
  }

  /**
   * A negative score sends matching on to the next field; a null label is matched as an empty
   * string.
   */
  public static int matchLocation(final Matcher matcher, final FavoriteLocation location) {
    int score = matcher.match(FormatUtils.nullToEmpty(location.label));
    if (score < 0) {
      final Waypoint point = location.location;
      score = matcher.match(point.getName());
      if (score < 0) {
        score = matcher.match(point.getDescription());
      }
    }
    return score;
  }

  @Override
  public final Object transform(final Object location) {
    // Returns the same object, only cast.
    return (FavoriteLocation) location;
  }
}
