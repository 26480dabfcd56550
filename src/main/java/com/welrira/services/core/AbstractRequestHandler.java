/*
 * Builds the log-in request from stored credentials and client details, and applies the server's
 * configuration response to local state. createRequest combines the credential store's login and
 * password, the ClientConfig from CoreConfig, a forced-registration flag from the user registry
 * and the current connection type. onResponse stores the returned login and the clock offset on
 * the calling thread, then posts the rest to the main looper. That posted task hands navigation
 * messages to the listener and writes the server list, e-mail flags, update notice, app variant,
 * log line count and feature switches into the registries. setListener has to be called before any
 * response arrives, because the posted task calls the listener directly.
 */
package com.welrira.services.core;

import android.content.Context;
import android.os.Handler;

import com.welrira.ServerClock;
import com.welrira.logging.DebugLog;
import com.welrira.net.account.AccountLinks;
import com.welrira.net.protocol.messages.ConfigResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.FeatureCustomization;
import com.welrira.net.protocol.objects.NaviMessageList;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.net.protocol.objects.UpdateInfo;
import com.welrira.net.protocol.request.LoginRequest;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.services.remote.RemoteService;
import com.welrira.settings.CustomFeatureRegistryKeys;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.UrlSchemeFilter;
import com.welrira.utils.connectivity.ConnectivityMonitor;

import java.io.IOException;

/**
 * Component responsible for remotely reporting registration data of this device.
 */
public abstract class AbstractRequestHandler implements RemoteService {

    /**
     * Set to false by the constructor and used only as an argument to UrlSchemeFilter.filterUrls
     * when the server list is filtered.
     */
    private final boolean sendPending;

    /**
     * Bound to the main looper of the given context, so the registry writes and listener calls in
     * onResponse run on the main thread.
     */
    private final Handler mainHandler;

    /**
     * Source of the ClientConfig that goes into each log-in request and whose version is recorded
     * when an update notice arrives.
     */
    private final CoreConfig clientInfo;

    /**
     * Receives the difference between server time and local time after each configuration
     * response.
     */
    private final ServerClock timeSource;

    /**
     * Holds the login and password read by createRequest; onResponse overwrites the login and
     * persists it.
     */
    private final CredentialStore session;

    private final EventLogger logger;

    private final DefaultRegistry userSettings;

    private final PersistentRegistry persistentSettings;

    /**
     * Its settings store holds the custom feature switches; onResponse writes the throw-exception
     * switch or clears the whole store.
     */
    private final CustomSettingsHolder callbacks;

    private final Context context;

    /**
     * Receives the navigation messages of each response; it stays null until setListener is
     * called.
     */
    private NotificationBadge listener;

    public AbstractRequestHandler(Context context, CoreConfig clientInfo, ServerClock timeSource, CredentialStore session,
            CustomSettingsHolder callbacks) {
        // Both registries are opened on the given context for this handler, while the event logger
        // is the shared ClientEventLogger instance.
        this.mainHandler = new Handler(context.getMainLooper());
        this.userSettings = new DefaultRegistry(context);
        this.logger = ClientEventLogger.getInstance();
        this.persistentSettings = new PersistentRegistry(context);
        this.clientInfo = clientInfo;
        this.timeSource = timeSource;
        this.session = session;
        this.sendPending = false;
        this.callbacks = callbacks;
        this.context = context;
    }

    @Override
    public final boolean isLoggedIn() {
        return session.hasCredentials();
    }

    private ClientConfig getClientInfo() {
        return clientInfo.getInfo();
    }

    @Override
    public final LoginRequest createRequest() {
        // A false setting is passed as null, so the request carries either Boolean.TRUE or null
        // for this field.
        boolean forcedRegistration = userSettings.getBoolean(RegistryKeys.GCM_FORCE_REGISTRATION);
        return new LoginRequest(session.password, session.login, getClientInfo(), forcedRegistration ? Boolean.valueOf(forcedRegistration) : null,
                ConnectivityMonitor.getConnectionType(context));
    }

    /**
     * The job runner that the handler's follow-up jobs run on; the service hands it over before
     * the first log-in.
     */
    public abstract void setJobRunner(JobRunner jobRunner);

    public final void setListener(NotificationBadge listener) {
        this.listener = listener;
    }

    @Override
    public void onRegistered(Integer userId, ServiceTerms serviceTerms) {
        // The user id and the service terms are ignored; registering only clears the stored
        // session, with the argument true.
        session.clearSession(true);
    }

    @Override
    public void onResponse(final long localTime, final ConfigResponse response) {
        // The new login is set in memory first, and a failed persist is swallowed, so the clock
        // offset and the posted updates still go ahead.
        session.login = response.getLogin();
        try {
            session.persist();
        } catch (IOException ignored) {
        }

        // The offset is server time minus the local time passed in, for example 1,000,500 -
        // 1,000,000 = 500.
        timeSource.setOffset(response.getServerTime() - localTime);
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                NaviMessageList messages = response.getNaviMessages();
                // A missing list is replaced by NaviMessageList.EMPTY, so the listener never
                // receives null.
                listener.setMessages(messages != null ? messages : NaviMessageList.EMPTY);

                String[] servers = response.getServers();
                // An empty server array leaves the stored server list as it was.
                if (servers.length != 0) {
                    String[] allowedUrls = UrlSchemeFilter.filterUrls(servers, sendPending, logger);
                    String serversString;
                    // The allowed entries are joined with commas, for example {"a", "b"} gives
                    // "a,b"; if the filter drops every entry the string stays empty and the old
                    // list is kept.
                    if (allowedUrls.length == 0) {
                        serversString = "";
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(allowedUrls[0].toString());
                        for (int i = 1; i < allowedUrls.length; i++) {
                            buffer.append(',');
                            buffer.append(allowedUrls[i].toString());
                        }
                        serversString = buffer.toString();
                    }

                    if (serversString.length() > 0) {
                        userSettings.putString(RegistryKeys.SERVERS_LIST_KEY, serversString);
                    }
                }

                String email = response.getEmail();
                Boolean marketingAckFlag = response.getMarketingConsent();
                Boolean emailVerified = response.getValidEmail();

                // A blank or missing e-mail leaves the stored address unchanged rather than
                // removing it.
                if (FormatUtils.isNotBlank(email)) {
                    if (email != null) {
                        userSettings.putString(RegistryKeys.STORED_EMAIL, email);
                    } else {
                        userSettings.remove(RegistryKeys.STORED_EMAIL);
                    }
                }

                // The marketing and verified-email flags are written only when the response
                // carries them; a null keeps the value stored earlier.
                if (marketingAckFlag != null) {
                    if (marketingAckFlag != null) {
                        userSettings.putBoolean(RegistryKeys.MARKETING_ACK, marketingAckFlag.booleanValue());
                    } else {
                        userSettings.remove(RegistryKeys.MARKETING_ACK);
                    }
                }

                if (emailVerified != null) {
                    if (emailVerified != null) {
                        userSettings.putBoolean(RegistryKeys.STORED_EMAIL_VERIFIED, emailVerified.booleanValue());
                    } else {
                        userSettings.remove(RegistryKeys.STORED_EMAIL_VERIFIED);
                    }
                }

                String accountPasswordUrl = response.getXcgUrl();
                if (FormatUtils.isNotBlank(accountPasswordUrl)) {
                    AccountLinks.setPasswordUrl(accountPasswordUrl);
                }

                // With an update notice, the current client version is saved next to the update
                // URL and message, which records the version the notice was received for.
                UpdateInfo newVersion = response.getUpdate();
                if (newVersion != null) {
                    userSettings.putString(RegistryKeys.NEW_VERSION_URL, newVersion.url);
                    userSettings.putString(RegistryKeys.NEW_VERSION_CHECKED_VERSION, getClientInfo().version);
                    userSettings.putString(RegistryKeys.NEW_VERSION_MESSAGE, newVersion.message);
                }

                DebugLog.trace();
                // Unlike the other fields, a missing variant removes the stored value.
                // ClientInfoProvider compares this key with its cached config, so a change here
                // makes the next ClientConfig be rebuilt.
                String variant = response.getVariant();
                if (variant != null) {
                    persistentSettings.putString(PersistentRegistryKeys.APP_VARIANT, variant);
                } else {
                    persistentSettings.remove(PersistentRegistryKeys.APP_VARIANT);
                }
                // The log line count is written only when the response carries one; otherwise the
                // previous count stays.
                if (response.getLastLogLines() != null) {
                    persistentSettings.putInt(PersistentRegistryKeys.LAST_LOGS_LINES, response.getLastLogLines().intValue());
                }

                FeatureCustomization featureCustomization = response.getFeatureCustomization();
                if (featureCustomization != null) {
                    // Only an explicit Boolean.TRUE turns the switch on; null or false stores
                    // false.
                    boolean throwException = Boolean.TRUE.equals(featureCustomization.throwException);
                    DebugLog.trace();
                    callbacks.settings.putBoolean(CustomFeatureRegistryKeys.THROW_EXCEPTION, throwException);
                } else {
                    // A response without feature customization wipes every custom feature setting,
                    // not just the throw-exception switch.
                    callbacks.settings.clear();
                }
            }

        });
    }

}
