package com.welrira.services.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.configuration.IconSizeProvider;
import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.icons.CategoryDrawableCache;
import com.welrira.jobs.JobCallback;
import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ResourcesRequest;
import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.objects.RequestOptions;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.SampleList;
import com.welrira.services.CompactMapCache;
import com.welrira.services.navigation.PointListener;
import com.welrira.services.remote.RemoteSession;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.FilteredPreferenceStore;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.components.StatisticsIntents;
import com.welrira.ui.components.TransferIntents;
import com.welrira.ui.utils.hints.HintsManager;
import com.welrira.ui.utils.jobs.JobRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;

/**
 * Holds the user-data stores reached through SettingsManager and drives their synchronization with
 * the server. perform runs one pass through a RemoteSession: it fetches the voice list if none is
 * stored, syncs remote settings, then requests compact map resources and applies them through
 * applyUserData when they come back. attach links it to a job runner, a main handler and the
 * day/night manager and starts a statistics broadcast every 3 seconds. attach also watches
 * selected settings keys, and any change to them restarts a one-shot 15-second sync timer. The
 * AdManager getters expose the individual stores of the settings manager.
 */
public final class SessionService implements JobCallback, AdManager {

    /**
     * The job runner handed to each SettingsSyncTask; it stays null until attach is called.
     */
    JobRunner progressView;

    /* package */final Context context;

    /* package */final HintsManager hintsManager;

    /* package */final DefaultRegistry registrySettings;

    /* package */final PersistentRegistry persistentSettings;

    private final CategoryDrawableCache accountCache;

    private final CompactMapCache dataCache;

    public final SettingsManager settings;

    private final IconSizeProvider configuration;

    /**
     * Built in the constructor from the favourite locations and route history, and reloaded by
     * applyUserData.
     */
    public CityHintsManager sessionSync;

    /**
     * Null until attach supplies it.
     */
    public DayNightTimeManager serviceHelper;

    /**
     * Volatile so that a value set by one thread is seen by reads on other threads.
     */
    private volatile int state;

    /**
     * Runs broadcastTask; each attach replaces it.
     */
    Handler handler;

    /**
     * At most one pending sync: restartTimer cancels the previous timer before it creates a new
     * one.
     */
    private Timer timer;

    /**
     * Keeps the settings listeners from being registered more than once when attach runs again.
     */
    private boolean settingsListenersAdded;

    public SessionService(Context context, SettingsManager sources,
                          IconSizeProvider sizeProvider, CategoryDrawableCache categoryDrawableCache, HintsManager hintsManager,
                          CompactMapCache compactMapCache, DefaultRegistry registry, PersistentRegistry persistentRegistry) {
        this.context = context;
        this.hintsManager = hintsManager;
        this.registrySettings = registry;
        this.persistentSettings = persistentRegistry;
        configuration = sizeProvider;
        accountCache = categoryDrawableCache;
        dataCache = compactMapCache;
        settings = sources;
        sessionSync = new CityHintsManager(context, sources.userLocations, sources.routeHistory, hintsManager);
    }

    /**
     * Called by the core service once it is made: the job runner of the settings sync, the
     * main-thread handler of the statistics broadcasts and the day/night clock.
     */
    public final void attach(JobRunner jobRunner, Handler handler, DayNightTimeManager dayNight) {
        this.progressView = jobRunner;
        // A service made again takes over the broadcasts from the one before.
        if (this.handler != null) {
            // Stopping the loop on the old handler before posting to the new one keeps a single
            // broadcast loop running.
            this.handler.removeCallbacks(broadcastTask);
        }
        this.handler = handler;
        this.serviceHelper = dayNight;
        // Posting once starts the loop; broadcastTask schedules itself again after each run.
        handler.post(broadcastTask);
        // The values the settings sync carries (SettingsSyncModel) schedule it when they change.
        if (settingsListenersAdded) {
            return;
        }
        settingsListenersAdded = true;
        // Changes to these four user settings and to the three analytics flags below all end in
        // restartTimer.
        registrySettings.addFilteredListener((registry, key) -> onSettingsChanged((FilteredPreferenceStore) registry, key),
                Arrays.asList(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE, RegistryKeys.INDIVIDUAL_CT_AGREEMENT,
                        RegistryKeys.BLUETOOTH_AUTOSTART_ENABLED, RegistryKeys.BLUETOOTH_DEVICES));
        persistentSettings.addFilteredListener((registry, key) -> onSettingsChanged((FilteredPreferenceStore) registry, key),
                Arrays.asList(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED, PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED,
                        PersistentRegistryKeys.ADWORDS_CONVERSION_REPORTER_ENABLED));
    }

    /**
     * Pushes the remote data store into the map cache and the category icon cache, rebuilds the
     * hints, and then checks the stored trip type.
     */
    final void applyUserData() {
        CompactMapStore userProfile = settings.remoteData;
        dataCache.setSourceData(userProfile);
        accountCache.reload(userProfile);
        // The store keeps no city automaton; the hints are rebuilt from favourites and history.
        sessionSync.loadHints(null);

        RegistryKeys key = RegistryKeys.SETTINGS_TRIP_TYPE;
        RouteTypes types = userProfile.store.getRoutes();

        // fall back to the first known trip type when the stored one is unknown
        if (types.elements.length > 0 && types.findById(Integer.valueOf(registrySettings.getIntFromString(key))) == null) {
            registrySettings.putString(key, Integer.toString(types.elements[0].id));
        }
    }

    @Override
    public final CompactMapCache getDataCache() {
        return dataCache;
    }

    /**
     * Uses provided {@link RemoteSession} to perform all required synchronization steps.
     *
     * @param session used to perform actual requests during the process.
     * @throws IOException            if remote access error occurred
     * @throws RemoteServiceException if protocol error occurred
     */
    @Override
    public final void perform(RemoteSession session) throws RemoteServiceException, IOException {
        boolean dataChanged = false;

        SettingsManager manager = settings;
        IconSizeProvider sizes = configuration;

        // The reset flag is read once and passed to the settings sync; it is cleared only after
        // every step has succeeded, so an exception leaves it set for the next pass.
        boolean shouldReset = registrySettings.getBoolean(RegistryKeys.SHOULD_RESET_USER_DATA);

        /* perform optional voice data update */

        SoundDataStore soundStore = manager.voiceData;

        // The voice list is requested only when none is stored, and a response of any other type
        // is ignored.
        if (soundStore.storage.getVoiceList() == null) {
            BaseResponse voicesResponse = session.send(soundStore.buildRequest());
            if (voicesResponse instanceof VoiceSamplesResponse) {
                soundStore.applyResponse((VoiceSamplesResponse) voicesResponse);
            }
        }

        /* perform optional remote settings synchronization */

        manager.synchronize(session, shouldReset);


        /* perform compact maps update */

        CompactMapStore mapStore = manager.remoteData;
        SoundDataStore userSoundStore = manager.voiceData;
        RevisionDigest revision = userSoundStore.storage.getVoiceDigest();

        // Without a stored voice digest, a newly constructed RevisionDigest is sent in its place,
        // together with the voice format and the selected voice id.
        RequestOptions options = new RequestOptions(userSoundStore.format.name(), revision == null ? new RevisionDigest() : revision,
                userSoundStore.storage.getSelectedVoiceId());
        BaseResponse ack = session.send(mapStore.store.buildRequest(sizes, Integer.valueOf(0), options));

        // Only a ResourcesRequest response counts as new data; any other response leaves the
        // stores and caches untouched.
        if (ack instanceof ResourcesRequest) {
            dataChanged = true;
            ResourcesRequest response = (ResourcesRequest) ack;
            manager.remoteData.load(response);

            SampleList samples = response.getSounds();
            if (samples != null) {
                SoundDataStore voiceDataStore = manager.voiceData;
                // The currently selected voice id is applied again against the newly received
                // samples.
                voiceDataStore.applySelection(voiceDataStore.storage.getSelectedVoiceId(), samples);
            }

            manager.reloadData();
        }

        // applyUserData runs only after new map resources have been loaded and reloadData has been
        // called.
        if (dataChanged)
            applyUserData();

        // clean after successful synchronization
        registrySettings.putBoolean(RegistryKeys.SHOULD_RESET_USER_DATA, false);
    }

    @Override
    public final FavoritesService getModel() {
        return settings.userLocations;
    }

    @Override
    public final CategoryFilterManager getSession() {
        return settings.categoryFilter;
    }

    @Override
    public final SoundDataStore getUserData() {
        return settings.voiceData;
    }

    @Override
    public final CompactMapStore getProfile() {
        return settings.remoteData;
    }

    /**
     * The app state that the screens last reported (the home menu reports 1 when it pauses).
     */
    public final void setState(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

    @Override
    public final DayNightTimeManager getServiceHelper() {
        return serviceHelper;
    }

    /**
     * Runs only the settings sync step, without the voice or map requests of perform, and clears
     * the reset flag the same way.
     */
    public final void resetUserData(RemoteSession session) throws RemoteServiceException, IOException {
        boolean shouldReset = registrySettings.getBoolean(RegistryKeys.SHOULD_RESET_USER_DATA);
        settings.synchronize(session, shouldReset);

        // clean after successful synchronization
        registrySettings.putBoolean(RegistryKeys.SHOULD_RESET_USER_DATA, false);
    }

    final void restartTimer() {
        if (timer != null) {
            timer.cancel();
        }

        // Each settings change cancels the pending timer and schedules a new task 15000 ms later,
        // so a burst of changes leads to one sync 15 s after the last change.
        SettingsSyncTask task = new SettingsSyncTask(progressView, this);
        timer = new Timer();

        timer.schedule(task, 15000L);
    }

    @Override
    public final PointListener getNavigation() {
        return settings.routeHistory;
    }

    @Override
    public final MovementStatistics getMapState() {
        return settings.drivingStats;
    }

    @Override
    public final MapIndex getMapData() {
        return dataCache;
    }

    /**
     * The source and key are ignored; any watched change only restarts the timer.
     */
    final void onSettingsChanged(FilteredPreferenceStore source, RegistryKey key) {
        restartTimer();
    }

    /**
     * Task that sends updates to broadcast manager every 3 seconds.
     */
    final Runnable broadcastTask = new Runnable() {

        @Override
        public void run() {
            // Sends the driving statistics with the last location, then the transfer usage, as
            // local broadcasts on the handler's thread.
            LocationTracker tracker = settings.drivingStats;
            Context context = SessionService.this.context;
            Intent statsIntent = StatisticsIntents.create(tracker.statistics, tracker.lastLocation);
            LocalBroadcastManager.getInstance(context).sendBroadcast(statsIntent);

            TransferDataManager transferDataManager = SessionService.this.settings.transferData;
            context = SessionService.this.context;
            Intent transferIntent = TransferIntents.create(transferDataManager.usage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(transferIntent);
            // The task posts itself again every 3000 ms until attach removes it from this handler.
            handler.postDelayed(this, 3000L);
        }
    };
}
