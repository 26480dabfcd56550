package com.welrira.services.core;

import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.jobs.JobCallback;
import com.welrira.model.FavoritesService;
import com.welrira.services.CompactMapCache;
import com.welrira.services.navigation.PointListener;

/**
 * The session's stores as the map screen's controllers see them. SessionService implements it.
 */
public interface AdManager extends JobCallback {

    CompactMapCache getDataCache();

    FavoritesService getModel();

    CategoryFilterManager getSession();

    SoundDataStore getUserData();

    CompactMapStore getProfile();

    DayNightTimeManager getServiceHelper();

    PointListener getNavigation();

    MovementStatistics getMapState();

    MapIndex getMapData();
}
