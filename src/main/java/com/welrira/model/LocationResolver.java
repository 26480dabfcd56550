package com.welrira.model;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;

/**
 * Implemented by FavoritesService, which checks exact matches before overlapping ones.
 */
public interface LocationResolver {
  /**
   * Returns location matching given <code>point</code>.
   * If matching location is not in favorites, then fake
   * location will be returned.
   *
   * @return corresponding location
   */
  FavoriteLocation resolve(final Waypoint point);

}
