/*
 * Ties each storage-backed service class to a fixed text key, and lets code find the binding for a
 * running service instance. Each constant pairs one manager class with its key. Most keys match
 * the constant name; USER_ROUTES instead uses "stored_routes".
 */
package com.welrira.services.core;

import com.welrira.model.FavoritesService;
import com.welrira.model.stats.RouteHistoryManager;
import com.welrira.services.mediacache.MediaCache;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.settings.SettingsSyncModel;

public enum ManagerBinding {
	USER_LOCATIONS(FavoritesService.class, "user_locations"),
	CATEGORY_FILTER(CategoryFilterManager.class, "category_filter"),
	SERVER_MESSAGES(NotificationBadge.class, "server_messages"),
	ROUTE_HISTORY(RouteHistoryManager.class, "route_history"),
	VOICE_DATA(SoundDataStore.class, "voice_data"),
	DRIVING_STATS(LocationTracker.class, "driving_stats"),
	TRANSFER_DATA(TransferDataManager.class, "transfer_data"),
	REMOTE_DATA(CompactMapStore.class, "remote_data"),
	USER_ROUTES(RouteService.class, "stored_routes"),
	MEDIA_CACHE(MediaCache.class, "media_cache"),
	LIGHT_PREDICTION(DayNightStateHolder.class, "light_prediction"),
	APPLICATION_SETTINGS(SettingsSyncModel.class, "application_settings"),
    PZU_DRIVE_IMAGE(PzuDriveImageManager.class, "pzu_drive_image");

	public final String key;
    private final Class<?> managerClass;

    ManagerBinding(Class<?> managerClass, String key) {
        this.managerClass = managerClass;
        this.key = key;
    }

    /**
     * Matches on exact runtime class equality, so a subclass of a listed manager finds no binding
     * and gets an IllegalArgumentException naming its class.
     */
    public static ManagerBinding forManager(ServiceBase manager) {
		final Class<? extends ServiceBase> managerClass = manager.getClass();

        for (final ManagerBinding binding : values()) {
            if (managerClass.equals(binding.managerClass)) {
                return binding;
            }
        }

        throw new IllegalArgumentException(managerClass.toString());
    }
}
