/*
 * Owns the storage-backed services, builds each one from the bundle its ManagerBinding loads, and
 * runs their start tasks one after another on a single-thread executor. synchronize drives an
 * exchange with a remote session. Normally it first sends digests only and compares the digests in
 * the reply with local ones to pick the data sets that differ. It then sends a second request
 * carrying just those sets and applies what the reply returns. With ignoreHash set, it skips the
 * comparison, clears local favorites, history and stored routes, and sends empty digests instead.
 */
package com.welrira.services.core;

import android.content.Context;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.model.FavoritesService;
import com.welrira.model.stats.RouteHistoryManager;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.bluetooth.BluetoothAutostartSync;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.SyncStateRequest;
import com.welrira.net.protocol.objects.DeclarationList;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.FeatureSettings;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.HistoryRecord;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.SynchronizationRequest;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.mediacache.MediaCache;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.services.remote.RemoteSession;
import com.welrira.services.context.SettingsProvider;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.settings.SettingsSyncModel;
import com.welrira.utils.ObjectFilters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class SettingsManager implements ServiceBase.ServiceContext, SettingsProvider {
    /**
     * Storage is created and saved per binding, so each service's data lives under its own
     * ManagerBinding.
     */
    public interface StorageProvider {
        boolean saveStorage(Context context, ManagerBinding binding, BundleProvider provider);
        TypedBundle createStorage(Context context, ManagerBinding binding);
    }

    /**
     * Each value names one data set a synchronization request may carry. HASH_ONLY means digests
     * only and is added only when no data set differs.
     */
    private static enum SynchronizationModeType {
        FAVORITES,
        ROUTES_HISTORY,
        STORED_ROUTES,
        APPLICATION_SETTINGS,
        HASH_ONLY;
    }

    final StorageProvider storageProvider;
    final String[] locales;
    final Context context;
    final BluetoothAutostartSync bluetoothManager;
    /**
     * Being single-threaded, it runs start tasks strictly in submission order.
     */
    ExecutorService executor;

    public FavoritesService userLocations;
    public CategoryFilterManager categoryFilter;
    public NotificationBadge serverMessages;
    public RouteHistoryManager routeHistory;
    public SoundDataStore voiceData;
    public LocationTracker drivingStats;
    public TransferDataManager transferData;
    public CompactMapStore remoteData;
    public RouteService storedRoutes;
    public PzuDriveImageManager pzuDriveImage;
    MediaCache mediaCache;
    SettingsSyncModel appSettings;
    public DayNightStateHolder lightPrediction;
    final DefaultRegistry persistentRegistry;
    final PersistentRegistry registry;

    public SettingsManager(Context context, String[] locales, StorageProvider storageProvider, DefaultRegistry persistentRegistry, PersistentRegistry registry, BluetoothAutostartSync bluetoothManager) {
        this.context = context;
        this.locales = locales;
        this.storageProvider = storageProvider;
        this.persistentRegistry = persistentRegistry;
        this.registry = registry;
        this.bluetoothManager = bluetoothManager;
        // The executor exists before any service receives this as its context, so a service that
        // calls startManager while it is being built finds it ready.
        this.executor = Executors.newSingleThreadExecutor();
        // Each service starts from what was last saved under its binding.
        this.userLocations = new FavoritesService(this, load(ManagerBinding.USER_LOCATIONS));
        this.categoryFilter = new CategoryFilterManager(this, load(ManagerBinding.CATEGORY_FILTER));
        // Unlike the other services, this one is built without a bundle from load, although a
        // binding exists for its class.
        this.serverMessages = new NotificationBadge();
        this.routeHistory = new RouteHistoryManager(this, load(ManagerBinding.ROUTE_HISTORY));
        this.voiceData = new SoundDataStore(this, context, load(ManagerBinding.VOICE_DATA), locales);
        this.drivingStats = new LocationTracker(this, load(ManagerBinding.DRIVING_STATS));
        this.transferData = new TransferDataManager(this, load(ManagerBinding.TRANSFER_DATA));
        this.remoteData = new CompactMapStore(this, load(ManagerBinding.REMOTE_DATA));
        this.storedRoutes = new RouteService(this, load(ManagerBinding.USER_ROUTES));
        this.mediaCache = new MediaCache(this, context, load(ManagerBinding.MEDIA_CACHE));
        this.lightPrediction = new DayNightStateHolder(this, load(ManagerBinding.LIGHT_PREDICTION));
        this.appSettings = new SettingsSyncModel(persistentRegistry, registry, this, load(ManagerBinding.APPLICATION_SETTINGS), bluetoothManager);
        this.pzuDriveImage = new PzuDriveImageManager(this, load(ManagerBinding.PZU_DRIVE_IMAGE));
    }

    /**
     * The application settings, as the registration packet sends them.
     */
    @Override
    public final BundleProvider getSettings() {
        return appSettings;
    }

    private TypedBundle load(ManagerBinding binding) {
        return storageProvider.createStorage(context, binding);
    }

    @Override
    public final synchronized void startManager(ServiceBase manager, BundleProvider provider) {
        StartManagerTask task = new StartManagerTask(this, ManagerBinding.forManager(manager), provider);
        if (!executor.isShutdown()) {
            executor.submit(task);
        }
    }

    /**
     * Builds either a purge request or a request whose data sets are chosen by modes. Local
     * digests are always sent so the other side can compare even sets that carry no data.
     */
    private synchronized SynchronizationRequest buildRequest(SynchronizationModes modes, boolean shouldPurge) {
        if (shouldPurge) {
            // Purging clears local routes, favorites and history before the request is built, so
            // the wipe happens even if sending it later fails.
            storedRoutes.clearRoutes();
            userLocations.removeNamed();
            userLocations.removeMarked();
            userLocations.removeEmpty();
            routeHistory.clear();
            // One digest with revision -1 and no bytes stands in for all four data sets, and every
            // data slot is null.
            RevisionDigest emptyDigest = new RevisionDigest(null, Integer.valueOf(-1), new byte[0]);

            return new SynchronizationRequest(emptyDigest, null, emptyDigest, null, emptyDigest, null, emptyDigest, null);

        } else {
            FavoriteLocationList favorites = null;
            DeclarationList storedRouteList = null;
            HistoryPayload history = null;
            FeatureSettings featureSettings = null;

            // Each listed mode fills only its own slot; a HASH_ONLY request leaves all four null
            // and carries only digests.
            for (final SynchronizationModeType type : modes.modes) {
                switch (type) {
                    case FAVORITES:
                        favorites = userLocations.store.snapshot();
                        if (ObjectFilters.hasExcessNulls(favorites)) {
                        	favorites = ObjectFilters.removeExcessNulls(favorites);
                        }
                        break;
                    case ROUTES_HISTORY:
                        history = routeHistory.store.toPayload();

                        // Trim the history when it has too many points, too old entries or too many visits per point.
                        boolean clean = false;
                        // The history is trimmed when it has more than 100 waypoints, when any
                        // record is older than 90 days, or when any waypoint has more than 150
                        // records. For example, 80 waypoints with a record from 120 days ago
                        // trigger it through the date check.
                        if (history.waypoints.length > 100) {
                            clean = true;
                        } else {
                            final Date oldestPossibleDate = new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(90L));

                            // The labeled block lets either scan end at its first hit and skip the
                            // remaining checks.
                            atLeastOneVisit: {
                                for (final HistoryRecord record : history.records) {
                                    if (record.getDate().before(oldestPossibleDate)) {
                                        clean = true;
                                        break atLeastOneVisit;
                                    }
                                }

                                // Counts records per waypoint, indexed by waypointIndex, so every
                                // record's index must be below the waypoint count or the array
                                // access throws. For example, the 151st record pointing at
                                // waypoint 3 sets clean.
                                final int[] counts = new int[history.waypoints.length];
                                for (int i = 0, max = history.records.length; i < max; i++) {
                                    if (++counts[history.records[i].waypointIndex] > 150) {
                                        clean = true;
                                        break atLeastOneVisit;
                                    }
                                }
                            }
                        }

                        if (clean) {
                            // Trimming replaces the whole payload with the limited one, and only
                            // when a threshold above was crossed.
                            history = ObjectFilters.limitVisitHistory(history);
                        }
                        break;
                    case STORED_ROUTES:
                        storedRouteList = storedRoutes.exportRoutes();
                        break;
                    case APPLICATION_SETTINGS: {
                        final SettingsSyncModel settings = appSettings;
                        // Feature settings come from two registries. The default registry supplies
                        // trip, agreement and Bluetooth values, and the Bluetooth device list is
                        // normalized through the settings cipher. The persistent registry supplies
                        // the three analytics and reporting flags.
                        final boolean liveTripsMode = settings.defaultRegistry.getBoolean(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE);
                        final boolean ctAgreement = settings.defaultRegistry.getBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT);
                        final boolean bluetoothAutostart = settings.defaultRegistry.getBoolean(RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED);
                        final String bluetoothDevices = settings.bluetoothCipher.normalizeJson(settings.defaultRegistry.getString(RegistryKeys.BLUETOOTH_DEVICES));
                        final boolean googleAnalytics = settings.persistentRegistry.getBoolean(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED);
                        final boolean facebookAnalytics = settings.persistentRegistry.getBoolean(PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED);
                        final boolean adwordsConversionReporter = settings.persistentRegistry.getBoolean(PersistentRegistryKeys.ADWORDS_CONVERSION_REPORTER_ENABLED);
                        featureSettings = new FeatureSettings(liveTripsMode, ctAgreement, bluetoothAutostart, bluetoothDevices,
                                googleAnalytics, facebookAnalytics, adwordsConversionReporter);
                        break;
                    }
                    case HASH_ONLY:
                    default:
                        break;
                }
            }

            final SynchronizationRequest requestToSend = new SynchronizationRequest(
                    userLocations.store.getHash(),
                    favorites,

                    routeHistory.store.getHash(),
                    history,

                    storedRoutes.routes.getDigest(),
                    storedRouteList,

                    appSettings.getSyncState(),
                    featureSettings
            );

            // Absent data sets are logged as 0 points or routes, so the log line is built even for
            // digest-only requests.
            ClientEventLogger.getInstance().log(
                    LogCategory.SYNCHRONIZATION,
                    "Synchronization",
                    "Prepared synchronisation request with favorites: %s(%d points), frequently used: %s(%d points/%d entries), routes: %s(%d routes)",
                    requestToSend.getFavoritesDigest(),
                    requestToSend.getFavorites() != null ? requestToSend.getFavorites().size() : 0,
                    requestToSend.getHistoryDigest(),
                    requestToSend.getHistory() != null ? requestToSend.getHistory().waypoints.length : 0,
                    requestToSend.getHistory() != null ? requestToSend.getHistory().records.length : 0,
                    requestToSend.getRoutesDigest(),
                    requestToSend.getRoutes() != null ? requestToSend.getRoutes().size() : 0
            );

            return requestToSend;
        }
    }

	/**
	 * Two-step exchange. Without ignoreHash, a digest-only request finds which sets differ, and a
	 * second request is skipped when none do. Any exception from session.send ends the call before
	 * later steps run.
	 */
	public final void synchronize(RemoteSession session, boolean ignoreHash) throws RemoteServiceException, IOException {
        boolean shouldSynchronize = true;
        SynchronizationModes validModes;

        // Holds only HASH_ONLY; it is used for the digest-only first request and, with ignoreHash,
        // for the purge request.
        SynchronizationModes statusRequestModes = new SynchronizationModes();

        if (!ignoreHash) {
            BaseResponse baseResponse = session.send(buildRequest(statusRequestModes, ignoreHash));
            if (baseResponse instanceof SyncStateRequest) {
                SyncStateRequest response = (SyncStateRequest) baseResponse;

                final RevisionDigest incomingFavoritesDigest = response.getFavoritesHash();
                final RevisionDigest incomingRoutesHistoryDigest = response.getRouteHistoryHash();
                final RevisionDigest incomingStoredRoutesDigest = response.getDeclarationDataListHash();
                final RevisionDigest incomingApplicationSettingsDigest = response.getSettingsHash();

                ClientEventLogger.getInstance().log(
                        LogCategory.SYNCHRONIZATION,
                        "Synchronization",
                        "Synchronization response with favorites: %s(%d points), frequently used: %s(%d points/%d entries), routes: %s(%d routes)",
                        response.getFavoritesHash(),
                        response.getFavoritesUpdated() != null ? response.getFavoritesUpdated().size() : 0,
                        response.getRouteHistoryHash(),
                        response.getRouteHistoryUpdated() != null ? response.getRouteHistoryUpdated().waypoints.length : 0,
                        response.getRouteHistoryUpdated() != null ? response.getRouteHistoryUpdated().records.length : 0,
                        response.getDeclarationDataListHash(),
                        response.getDeclarationDataListUpdated() != null ? response.getDeclarationDataListUpdated().size() : 0
                );

                // A lower incoming history revision replaces the local digest. For example, local
                // revision 7 and incoming revision 5 make the local digest the incoming one, so
                // the comparison below sees the same digest on both sides.
                if (incomingRoutesHistoryDigest != null && incomingRoutesHistoryDigest.revision < routeHistory.store.getHash().revision) {
                    routeHistory.store.setHash(incomingRoutesHistoryDigest);
                }

                validModes = new SynchronizationModes(
                        incomingFavoritesDigest,
                        userLocations.store.getHash(),

                        incomingRoutesHistoryDigest,
                        routeHistory.store.getHash(),

                        incomingStoredRoutesDigest,
                        storedRoutes.routes.getDigest(),

                        incomingApplicationSettingsDigest,
                        appSettings.getSyncState()
                );
            } else {
                // Any other response is treated as nothing to sync.
                validModes = new SynchronizationModes();
            }

            // When only HASH_ONLY is set, both sides agree and the second request is not sent.
            if (validModes.modes.contains(SynchronizationModeType.HASH_ONLY) && validModes.modes.size() == 1) {
                shouldSynchronize = false;
            }
        } else {
            // With ignoreHash, buildRequest purges and ignores the modes, so their content does
            // not matter here.
            validModes = statusRequestModes;
        }

        if (shouldSynchronize) {
            // With ignoreHash true, this is the purge request. Otherwise it carries exactly the
            // data sets found to differ.
            BaseResponse baseResponse = session.send(buildRequest(validModes, ignoreHash));
            if (baseResponse instanceof SyncStateRequest) {
                SyncStateRequest response = (SyncStateRequest) baseResponse;
                final FavoriteLocationList favorites = response.getFavoritesUpdated();
                final HistoryPayload routesHistory = response.getRouteHistoryUpdated();
                final DeclarationList storedRoutes = response.getDeclarationDataListUpdated();
                final RevisionDigest incomingRoutesHistoryRevisionDigest = response.getRouteHistoryHash();

                final FeatureSettings featureSettings = response.getSettingsUpdated();

                int receivedPointsCount = 0;
                int receivedPointsWithoutClicks = 0;
                int receivedPointsWithClicks = 0;
                int receivedRoutesCount = 0;

                if (favorites != null) {
                    receivedPointsCount = favorites.size();
                    userLocations.replaceAllWithHash(favorites, response.getFavoritesHash());
                }

                // History is loaded only when both the payload and its digest are present, because
                // the digest is stored together with the data.
                if (routesHistory != null && incomingRoutesHistoryRevisionDigest != null) {
                    receivedPointsWithClicks = routesHistory.records.length;
                    receivedPointsWithoutClicks = routesHistory.waypoints.length;
                    routeHistory.loadHistoryWithHash(routesHistory, response.getRouteHistoryHash());
                }

                if (storedRoutes != null) {
                    receivedRoutesCount = storedRoutes.size();
                    // The local variable shadows the field, so the field is reached through this.
                    this.storedRoutes.restoreRoutes(response.getDeclarationDataListHash(), storedRoutes);
                }

                ClientEventLogger.getInstance().log(
                        LogCategory.SYNCHRONIZATION,
                        "Synchronization",
                        "Received %d favorite/recently used points (hash: %s), %d frequently used (%d entries, hash: %s), %d stored routes (hash: %s)",
                        receivedPointsCount,
                        response.getFavoritesHash(),
                        receivedPointsWithoutClicks,
                        receivedPointsWithClicks,
                        response.getRouteHistoryHash(),
                        receivedRoutesCount,
                        response.getDeclarationDataListHash()
                );

                // The settings digest is stored even when no feature settings came back, and the
                // feature settings are applied on their own check.
                if (response.getSettingsHash() != null) {
                    appSettings.setSyncState(response.getSettingsHash());
                }

                if (featureSettings != null) {
                    appSettings.applySettings(featureSettings);
                }
            }
        }
	}

	/**
	 * voiceData stops first. The executor then refuses new work but still runs tasks already
	 * queued.
	 */
	public final synchronized void shutdown() {
		voiceData.shutdown();
        executor.shutdown();
    }

	final void reloadData() {
		// Rebuilds the category filter from the plan category currently held in remoteData's
		// store; load also notifies the filter's listeners.
		categoryFilter.load(remoteData.store.getPlanCategory());
		mediaCache.pruneStale();
	}

	/**
	 * Decides which data sets a request must carry by comparing incoming and local digests set by
	 * set.
	 */
	private final class SynchronizationModes {
		final List<SynchronizationModeType> modes = new ArrayList<SynchronizationModeType>();
 	    
 	    SynchronizationModes(RevisionDigest incomingFavoritesDigest, RevisionDigest localFavoritesDigest, RevisionDigest incomingRoutesHistoryDigest, RevisionDigest localRoutesHistoryHash, RevisionDigest incomingStoredRoutesDigest, RevisionDigest localStoredRoutesDigest, RevisionDigest incomingApplicationSettingsDigest, RevisionDigest localApplicationSettingsDigest) {
 	        // Favorites are compared one way only: a null incoming digest never adds FAVORITES,
 	        // even when a local digest exists.
 	        if (incomingFavoritesDigest != null && !incomingFavoritesDigest.equals(localFavoritesDigest)) {
 	            modes.add(SynchronizationModeType.FAVORITES);
 	        }
 	        
 	        // History, stored routes and settings are compared both ways. For example, an incoming
 	        // null with a non-null local digest still adds the mode, and two nulls add nothing.
 	        if ((incomingRoutesHistoryDigest != null && !incomingRoutesHistoryDigest.equals(localRoutesHistoryHash)) || (localRoutesHistoryHash != null && !localRoutesHistoryHash.equals(incomingRoutesHistoryDigest))) {
 	            modes.add(SynchronizationModeType.ROUTES_HISTORY);
 	        }

            if ((incomingStoredRoutesDigest != null && !incomingStoredRoutesDigest.equals(localStoredRoutesDigest)) || (localStoredRoutesDigest != null && !localStoredRoutesDigest.equals(incomingStoredRoutesDigest))) {
                modes.add(SynchronizationModeType.STORED_ROUTES);
            }

            if ((incomingApplicationSettingsDigest != null && !incomingApplicationSettingsDigest.equals(localApplicationSettingsDigest)) || (localApplicationSettingsDigest != null && !localApplicationSettingsDigest.equals(incomingApplicationSettingsDigest))) {
                modes.add(SynchronizationModeType.APPLICATION_SETTINGS);
            }

 	        // HASH_ONLY is the fallback, so the list is never empty and synchronize can recognize
 	        // the nothing-differs case.
 	        if (modes.isEmpty()) {
 	            modes.add(SynchronizationModeType.HASH_ONLY);
 	        }
 	    }

 	    SynchronizationModes() {
 	        modes.add(SynchronizationModeType.HASH_ONLY);
 	    }
    }
}
