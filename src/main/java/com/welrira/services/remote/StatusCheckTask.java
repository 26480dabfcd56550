/*
 * Builds one status request per run, sends it, and spreads the reply over the host, the logger,
 * the activity buffer and the listeners. Besides host data, the request carries one-shot values
 * that other threads set and the next run consumes: a pending code, a route id and a time-zone
 * change. A route-request reply updates log sending, day mode, trip warnings, the navigated route
 * and its alternatives, web planner declarations, popups and online stats. The finally block
 * always ends the request with the host and the activity buffer. Two broadcast receivers feed
 * clock or zone changes and recognised activities into this state.
 */
package com.welrira.services.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.RouteRequest;
import com.welrira.net.protocol.objects.DetectedActivityList;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PopupMessage;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.SystemConditionContainer;
import com.welrira.net.protocol.objects.Timestamp;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.net.protocol.objects.WebplannerRouteDeclaration;
import com.welrira.net.protocol.request.StatusRequest;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.gps.filter.FlagProvider;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.RouteStore;
import com.welrira.services.notifications2.MessageListener;
import com.welrira.services.useractivity.ActivityBuffer;
import com.welrira.services.useractivity.UserActivityManager;
import com.welrira.utils.ArrayCollection;
import com.welrira.utils.RouteUpdateType;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class StatusCheckTask extends RemoteTask implements CallbackAware {

    private final NetworkStateMonitor coreService;
    private final ServiceStatusHost host;
    private final FlagProvider statusFilter;
    private final EventLogger logger;
    private final ActivityBuffer.ActivityListener activityTracker;
    private MessageListener listener;
    private ServerEventListener callback;
    /**
     * The last stats block from a reply; its digest goes out with each later request, and a
     * callback set later receives it at once.
     */
    private volatile SystemConditionContainer lastStatusData;
    /**
     * Starts true so the first request carries the zone string; it is guarded by zoneFormat's
     * monitor together with the format itself.
     */
    private volatile boolean timeZoneChanged = true;
    /**
     * Set by setRouteId and cleared when read into a request, so a route id is sent at most once
     * unless it is set again.
     */
    private volatile Long pendingRouteId;
    /**
     * While non-null it makes hasWork true and makes the request ask for log redirection; once
     * consumed it is given back to the host after the exchange.
     */
    private volatile Integer pendingCode;
    private volatile boolean pendingUpdate;

    /**
     * SimpleDateFormat is not thread-safe, so each use of it and each change of the flag happen
     * under this object's monitor.
     */
    private final DateFormat zoneFormat = new SimpleDateFormat("z|ZZZZ", Locale.getDefault());

    public final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "timeZoneReceiver onReceive called %s", this);
            // Any clock or zone change only raises the flag; the zone string is built when the
            // next request is made.
            synchronized (StatusCheckTask.this.zoneFormat) {
                StatusCheckTask.this.timeZoneChanged = true;
            }
        }
    };

    public final BroadcastReceiver activityReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {

            ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "activityDetectedReceiver onReceive called %s", this);

            // Only the three most probable activities are kept, stamped with wall-clock time, and
            // buffered until a request takes them.
            if (intent != null && ActivityRecognitionResult.hasResult(intent)) {
                ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
                final List<DetectedActivity> activities = result.getProbableActivities()
                        .subList(0, Math.min(3, result.getProbableActivities().size()));
                final DetectedActivityList report = UserActivityManager.toReport(activities, System.currentTimeMillis());
                activityTracker.add(report);
            }
        }
    };

    public StatusCheckTask(ServiceStatusHost host, EventLogger logger,
                           ActivityBuffer.ActivityListener activityTracker,
                           NetworkStateMonitor coreService, FlagProvider statusFilter) {

        this.host = host;
        this.logger = logger;
        this.activityTracker = activityTracker;
        this.coreService = coreService;
        this.statusFilter = statusFilter;
    }

    /**
     * A run sends one status request; replies other than a route request only get the finally
     * steps. An IO error skips the start callback, while a remote-service error calls it and is
     * rethrown.
     */
    @Override
    protected final Void perform(RemoteSession session) throws RemoteServiceException, IOException {
        // Declared outside the try so the finally block can hand back a code consumed before a
        // failure.
        Integer restore = null;
        final LocationInfoList locationInfo = this.host.getRequestHeader();
        try {
            long startTime = System.currentTimeMillis();
            this.logger.log(LogCategory.LIVE_TRIPS, "--haze--", "CheckStatusTask performing operation (in roaming: %s)", !this.coreService.isConnected());
            final NetLocation token = this.host.getStatusContext();
            final RevisionDigest profileRevision = this.host.getClientInfo();
            // The reply's day flag is applied only when the location header has at least one
            // element.
            final boolean needHistory = locationInfo.elements.length > 0;
            final String newTimeZone;
            synchronized (this.zoneFormat) {
                // The flag is cleared under the same lock the receiver takes, so a change arriving
                // mid-run waits and then raises the flag again for the next request.
                if (this.timeZoneChanged) {
                    this.timeZoneChanged = false;
                    this.zoneFormat.setTimeZone(TimeZone.getDefault());
                    newTimeZone = this.zoneFormat.format(new Date());
                } else {
                    newTimeZone = null;
                }
            }
            final DetectedActivityList[] userActivity = this.activityTracker.getActivities();
            final Integer pendingCode = this.consumePendingCode();
            restore = pendingCode;
            // Consuming clears the field, so the code rides on one request only; its mere presence
            // sets the log-redirect flag.
            final boolean redirectLogs = pendingCode != null;
            final String logCategories = this.logger.getCategoriesToSend();
            final Timestamp routeId = this.consumeRouteId();
            final Integer sessionCode = this.host.getSessionCode();


            // Sent as TRUE or left null, never FALSE, so a null or false answer from the filter
            // omits the flag.
            final Boolean notificationsEnabled = Boolean.TRUE.equals(statusFilter.isEnabledFor(locationInfo)) ? Boolean.TRUE : null;

            // Before any stats arrive, an empty digest is sent.
            final RevisionDigest lastStatusDigest = getLastStatusData();
            final BaseResponse response = session.send(
                    new StatusRequest(locationInfo, token, profileRevision, routeId,
                            sessionCode, notificationsEnabled, redirectLogs, lastStatusDigest, newTimeZone, userActivity, logCategories));

            if (response instanceof RouteRequest) {
                this.host.onStatusRequestStart();
                this.activityTracker.refresh();

                // logi
                RouteRequest statusResponse = (RouteRequest) response;
                // Sent ids are marked only when the server reports the logs stored. The send-logs
                // flag is always copied, even as null, but the categories change only when it is
                // non-null.
                if (statusResponse.isClientLogsStored()) {
                    this.logger.markIdsSent();
                }
                final Boolean sendLogs = statusResponse.getSendLogs();
                this.logger.setSendCurrentLogs(sendLogs);
                if (sendLogs != null) {
                    this.logger.setCategoriesToSend(statusResponse.getSendLogsCategories());
                }

                // dzień
                if (needHistory) {
                    this.logger.log(LogCategory.DAYLIGHT, "IsDayValue", "Value in status isDay=%b", statusResponse.isDay());
                    this.host.setDayMode(statusResponse.isDay());
                }

                // informacje
                WarningListHolder warnings = statusResponse.getRouteWarnings();
                if (warnings != null) {
                    this.host.applyTripInfo(warnings);
                }

                // trasy
                final RouteData newRoute = statusResponse.getNewRoute();
                final RouteData currentRoute = statusResponse.getCurrentRoute();
                // A new route takes precedence over the current one for the update applied below.
                final RouteData routeData = newRoute != null ? newRoute : currentRoute;
                final MapManager mapManager = this.host.getMapManager();
                // the status route applies only when it matches the route currently being navigated
                final boolean routeMatches;
                // No route update happens while the map manager is busy or when the reply has no
                // route. A new route matches when its start key equals the active route's key.
                // Otherwise the current route must share the active key, and a missing current or
                // active route counts as a match. Example: a new route with no active route falls
                // to the second test, where the null active route gives a match.
                if (!mapManager.isBusy() && (newRoute != null || currentRoute != null)) {
                    RouteData active = mapManager.navigationState.getRouteData();
                    if (newRoute != null && active != null) {
                        routeMatches = newRoute.startKey.equals(active.key);
                    } else {
                        routeMatches = currentRoute == null || active == null || currentRoute.key.equals(active.key);
                    }
                } else {
                    routeMatches = false;
                }
                if (routeMatches) {
                    RouteUpdateType updateType;
                    // The update type records which of the two routes was chosen, so the host can
                    // tell a fresh route from a refreshed one.
                    updateType = newRoute != null ? RouteUpdateType.STATUS_NEW_ROUTE : RouteUpdateType.STATUS_CURRENT_ROUTE;

                    final RouteData[] liveRoutes = statusResponse.getLiveTripsRoutes();
                    new StringBuilder("live in status update: ").append(Arrays.toString(liveRoutes)).append(", size: ").append(liveRoutes.length);
                    // The live routes are fed into a sink built from the map manager's current
                    // route request; the built state goes to the host before the route update
                    // itself.
                    final RouteStore.AlternativesSink alternativesSink = mapManager.routeStore.createAlternativesSink(mapManager.getRouteRequest(), updateType);
                    for (RouteData route : liveRoutes) {
                        alternativesSink.onRoute(route);
                    }
                    this.logger.log(LogCategory.LIVE_TRIPS, "--haze--", "CheckStatusTask handling status route update (liveTripsRoutes: %s, time: %s ms)", liveRoutes.length, System.currentTimeMillis() - startTime);
                    this.host.applyNavigationState(alternativesSink.build());

                    this.host.applyRouteUpdate(routeData, updateType);
                } else {
                    this.logger.log(LogCategory.LIVE_TRIPS, "--haze--", "CheckStatusTask handling status route update not needed");
                }


                // Read once into a local, so the same listener is used throughout even if
                // setListener runs meanwhile.
                final MessageListener listener = this.listener;
                if (listener != null) {
                    final WebplannerRouteDeclaration declaration = statusResponse.getWebplannerRoute();
                    if (declaration != null) {
                        listener.onRouteDeclarationReceived(declaration);
                    }
                    final ArrayCollection<PopupMessage> popups = statusResponse.getPrompt();
                    if (popups != null) {
                        // Popups are delivered from the last element to the first.
                        for (int i = popups.elements.length - 1; i >= 0; --i) {
                            listener.onPopupMessageReceived(popups.elements[i]);
                        }
                    }
                }

                // statystyki
                final ServerEventListener callback = this.callback;
                final SystemConditionContainer container = statusResponse.getSystemStats();
                if (container != null) {
                    // Stats are cached even when no callback is set, so setCallback can replay
                    // them.
                    this.lastStatusData = container;
                    if (callback != null) {
                        callback.onOnlineStatsReceived(container);
                    }
                }
            }
        } catch (final RemoteServiceException e) {
            // A remote-service error still starts the request and refreshes the activity buffer,
            // as a route-request reply does, before it is rethrown.
            this.host.onStatusRequestStart();
            this.activityTracker.refresh();
            this.getClass().getSimpleName();
            throw e;
        } finally {
            this.host.onStatusRequestEnd();
            this.activityTracker.reset();
            // A consumed pending code is handed back to the host and becomes the activity buffer's
            // limit whether or not the exchange succeeded.
            if (restore != null) {
                this.host.restorePendingCode(restore);
                this.activityTracker.setLimit(restore);
            }
        }
        return null;
    }

    /**
     * The read and the clear happen under the object's monitor, so a code goes to one caller only.
     */
    private synchronized Integer consumePendingCode() {
        try {
            return this.pendingCode;
        } finally {
            this.pendingCode = null;
        }
    }

    /**
     * Falls back to an empty digest until the first stats block arrives.
     */
    private synchronized RevisionDigest getLastStatusData() {
        if (this.lastStatusData != null)
            return this.lastStatusData.digest;
        else
            return new RevisionDigest();
    }

    public final synchronized void setPendingCode(int code) {
        this.pendingCode = code;
    }

    private synchronized boolean consumePendingUpdate() {
        try {
            return this.pendingUpdate;
        } finally {
            this.pendingUpdate = false;
        }
    }

    @Override
    public final boolean hasWork() {
        // Calling this clears the pending-update flag, and the or stops at the first true, so
        // later checks may not run.
        return consumePendingUpdate() || this.pendingCode != null
                || this.pendingRouteId != null || this.host.hasPendingWork();
    }

    @Override
    public final void onError() {
        // Called after the scheduler catches an exception from this task. A code that no request
        // took yet goes back to the host and the buffer here, while one already taken was handed
        // back by the finally block in perform, so each code returns once.
        Integer code = this.consumePendingCode();
        if (code != null) {
            this.host.restorePendingCode(code);
            this.activityTracker.setLimit(code);
        }
    }

    private synchronized Timestamp consumeRouteId() {
        try {
            // The stored long is wrapped in a Timestamp for the request, and null means no route
            // id is pending.
            return this.pendingRouteId != null ? new Timestamp(this.pendingRouteId.longValue()) : null;
        } finally {
            this.pendingRouteId = null;
        }
    }

    public final synchronized void setRouteId(long routeId) {
        this.pendingRouteId = routeId;
    }

    @Override
    public final void setListener(MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setCallback(ServerEventListener callback) {
        this.callback = callback;
        // A stats block received before the callback was set is delivered at once.
        if (callback != null && this.lastStatusData != null) {
            this.callback.onOnlineStatsReceived(this.lastStatusData);
        }
    }

    public static IntentFilter timeZoneIntentFilter() {
        // Matches both the clock-set and the zone-change broadcasts, either of which raises the
        // flag in timeZoneReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    public static IntentFilter activityIntentFilter() {
        // Matches the app's own activity-recognition broadcast, which activityReceiver unpacks.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welrira.device.activity.recognition.action");
        return filter;
    }
}
