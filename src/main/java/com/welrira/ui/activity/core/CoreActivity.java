/*
 * Base activity that ties each screen to the bound context service, runtime permission dialogs,
 * crash reporting and server messages. onResume checks location permission, registers the roaming
 * receiver and binds the service. When the service reports ready, notifyServiceReady installs this
 * activity as message listener, replays a deferred activity result and calls onServiceBound, which
 * passes the event on to the registered ServiceBindingListener fragments. onPause undoes this: it
 * flushes pending favorite location operations, unbinds and clears the connection, and removes its
 * listeners. The resumed flag is set in onPostResume and cleared at the end of onPause; it gates
 * popups, deferred results and service readiness, while permission dialog state lives in the
 * PermissionsController and survives recreation through the saved instance state.
 */
package com.welrira.ui.activity.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welrira.Application;
import com.welrira.crash.CrashReportType;
import com.welrira.crash.CrashReporter;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.FavoriteLocationsJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.RequestJob;
import com.welrira.jobs.StringRequestJob;
import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.model.FavoritesService;
import com.welrira.model.FavoritesStore;
import com.welrira.net.protocol.messages.EmptyResponse;
import com.welrira.net.protocol.messages.HashResponse;
import com.welrira.net.protocol.messages.MessageTextRequest;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationOperation;
import com.welrira.net.protocol.objects.PopupMessage;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.WebplannerRouteDeclaration;
import com.welrira.net.protocol.request.MyCtAgreementRequest;
import com.welrira.services.background.AppStateNotifications;
import com.welrira.services.background.AppStateNotifier;
import com.welrira.services.context.ContextNotifier;
import com.welrira.services.context.ContextService;
import com.welrira.services.context.ContextServiceBase;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.CrashLogReporter;
import com.welrira.services.core.IntentAction;
import com.welrira.services.core.SessionService;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.services.notifications2.MessageListener;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.ui.activity.dialogs.PromptAnswerDialog;
import com.welrira.ui.activity.map.fragments.RouteFragment;
import com.welrira.ui.activity.misc.ReportCrashActivity;
import com.welrira.ui.controller.PermissionAlternativeClickListener;
import com.welrira.ui.controller.PermissionConfirmClickListener;
import com.welrira.ui.controller.PermissionDenyClickListener;
import com.welrira.ui.controller.PermissionNeutralClickListener;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.ui.utils.ColorUtils;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.ui.utils.jobs.ResumableActivity;
import com.welrira.utils.CompatUtils;
import com.welrira.utils.FormatUtils;
import com.welrira.view.ExpansiveImageContainer;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.widget.providers.WelriRaWidgetProvider;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Subclasses adjust behaviour through the protected hooks isForwarded, getScreenPriority,
 * onServiceBound, onActivityResultPreService, onActivityResultPostService, the pick callbacks and
 * onVariantChanged.
 */
public abstract class CoreActivity extends BaseActivity implements CrashReporter,
        MessageListener, ServiceBindingHost, PermissionHostActivity, PermissionsController.PermissionDialogCallback, ResumableActivity {

    /**
     * Threshold returned by getScreenPriority unless a subclass overrides it; with 0, every popup
     * whose priority is 0 or more is shown.
     */
    private static final byte DEFAULT_SCREEN_PRIORITY = 0;

    /**
     * Passed to requestPermissions so that onRequestPermissionsResult can tell these results
     * apart; results with any other code go to super.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1283;

    /**
     * A result with this code is handled in onActivityResultPostService, which passes RESULT_OK to
     * notifyMyCtEnabled as the user's acceptance.
     */
    private static final int REQUEST_MY_CT_ENABLE = 1024;

    /**
     * Used only by showBackgroundRunningNotification.
     */
    private final AppStateNotifications appLifecycleNotifier = new AppStateNotifier(this);

    /**
     * Created in onCreate before the isForwarded check, so it exists even for an activity that
     * closes at once; onResume and onPause use it without a null check.
     */
    private DefaultRegistry preferences;

    private PersistentRegistry persistentPreferences;

    /**
     * Non-null only from bindCoreService in onResume until onPause; onServiceReady checks it, so a
     * readiness callback that arrives after onPause is ignored.
     */
    private ContextServiceBase contextServiceConnection;

    private PermissionsController permissionsController;

    /**
     * Created lazily; always read it through getBindingListeners, never directly.
     */
    private Collection<ServiceBindingListener> bindingListeners;

    /**
     * Registered on both registries in onResume and removed in onPause, so onVariantChanged runs
     * only for changes made while the activity is resumed. Of the persistent keys only APP_VARIANT
     * triggers anything; all other keys are ignored.
     */
    private final PreferenceStore.Listener nePreferencesListener = (source, key) -> {
        if (key instanceof PersistentRegistryKeys) {
            PersistentRegistryKeys persistedKey = (PersistentRegistryKeys) key;
            switch (persistedKey) {
                case APP_VARIANT:
                    onVariantChanged();
                    break;
            }
        }
    };

    public final PersistentRegistry getPersistentPreferences() {
        return persistentPreferences;
    }

    public final DefaultRegistry getPreferences() {
        return preferences;
    }

    /**
     * Returns null whenever no connection exists, that is before onResume binds or after onPause.
     * The field is copied into a local so it cannot change between the check and the use, and the
     * cast assumes the connection's service is a ContextService.
     */
    @Nullable
    public final ContextService getContextService() {
        final ContextServiceBase connection = contextServiceConnection;
        return connection != null ? (ContextService) connection.getService() : null;
    }

    /**
     * Returns null while unbound, so every caller must check the result.
     */
    public final SessionService getUserSettings() {
        CoreServiceContext context = getContextService();
        return context != null ? context.session : null;
    }

    /**
     * Returns null while unbound; sendServerPopupResponse and notifyMyCtEnabled call execute on
     * the result directly, so they must run only while the service is bound.
     */
    public final JobRunner getJobExecutor() {
        CoreServiceContext context = getContextService();
        return context != null ? context.jobRunner : null;
    }

    /**
     * Goes through getUserSettings and returns null when there is no service.
     */
    public NotificationBadge getServerMessagesManager() {
        SessionService serviceProvider = getUserSettings();
        return serviceProvider != null ? serviceProvider.settings.serverMessages : null;
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        // Fragments that implement ServiceBindingListener are registered here, before super, so
        // later onServiceBound calls reach them.
        if (fragment instanceof ServiceBindingListener) {
            register((ServiceBindingListener) fragment);
        }
        super.onAttachFragment(fragment);
    }

    /**
     * False until the first notifyServiceReady. onServiceBound receives its negation, so
     * firstConnection is true only for the first readiness in this activity's life, even across
     * the unbind and rebind done by onPause and onResume.
     */
    private boolean subsequentConnection;

    /**
     * A LinkedHashSet notifies listeners in registration order and ignores a fragment that is
     * registered twice.
     */
    private Collection<ServiceBindingListener> getBindingListeners() {
        if (bindingListeners == null) {
            bindingListeners = new LinkedHashSet<>();
        }
        return bindingListeners;
    }

    /**
     * setHost gives the listener a reference back to this activity, which it can use to call
     * unregister.
     */
    private void register(final ServiceBindingListener listener) {
        getBindingListeners().add(listener);
        listener.setHost(this);
    }

    @Override
    public void unregister(final ServiceBindingListener listener) {
        getBindingListeners().remove(listener);
    }

    @Override
    public void onPopupMessageReceived(final PopupMessage message) {
        // The check and the dialog run on the UI thread, and resumed is read there. Example: on a
        // screen with the default priority 0, a popup of priority 0 is shown; on a screen whose
        // getScreenPriority returns 5, a popup of priority 3 is dropped.
        runOnUiThread(() -> {
            if (resumed && message.priority >= getScreenPriority()) {
                PromptAnswerDialog.newInstance(message).show(getSupportFragmentManager(), "server_popup_message_dialog");
            }
        });
    }

    @Override
    public void onRouteDeclarationReceived(final WebplannerRouteDeclaration routeDeclaration) {
        // The route is shared only when the service is bound and WEBTRIP_ALLOWED is set; otherwise
        // the declaration is dropped without notice.
        runOnUiThread(() -> {
            CoreServiceContext context = getContextService();
            if (context != null && getPreferences().getBoolean(RegistryKeys.WEBTRIP_ALLOWED)) {
                context.routes.shareRoute(routeDeclaration, CoreActivity.this);
            }
        });
    }

    /**
     * A readiness report that arrives while closing or not resumed is dropped, and
     * subsequentConnection stays unchanged, so the next accepted report still counts as the first
     * connection.
     */
    private void notifyServiceReady(final ContextService context) {
        if (closing || !getResumed()) {
            return;
        }

        // Popup and route messages reach this activity only from this point; onPause clears the
        // listener again.
        context.getMessageDispatcher().setListener(this);
        // Sends crash logs saved earlier by reportCrash, tagged with the service's client id.
        ReportCrashActivity.sendPendingReports(this, "https://crash-reports.example/client_crash_logger/", context.clientInfo.clientId);

        // A result stored by onActivityResult while the service was gone is replayed once;
        // clearing resultHandler before posting prevents a second replay. Posting defers the
        // replay past the current callback, and the resumed recheck drops it if onPause ran in
        // between.
        if (resumed && resultHandler != null) {
            final PendingActivityResult result = resultHandler;
            resultHandler = null;
            handler.post(() -> {
                if (resumed) {
                    onActivityResultPostService(result.requestCode, result.resultCode, result.data);
                }
            });
        }

        onServiceBound(!subsequentConnection, context);
        subsequentConnection = true;
    }

    /**
     * Does nothing without a bound service, because the client id comes from it. Otherwise the log
     * is written first and then handed to sendReport; a DIALOG type sets the boolean passed to
     * saveCrashLog, and a TOAST type also shows a toast through the app controller.
     */
    @Override
    public void reportCrash(final Thread t, final Exception ex, final int classifier, CrashReportType type) {
        CoreServiceContext context = getContextService();
        if (context == null) {
            return;
        }

        final CrashLogReporter logger = new CrashLogReporter(this);
        logger.saveCrashLog(t, ex, new Date(System.currentTimeMillis()), CoreServiceContext.CLIENT_VERSION, "app-android-release-brands", "default", "201805230753:d99af0a:283", CrashReportType.DIALOG == type, classifier);
        ReportCrashActivity.sendReport(this, "https://crash-reports.example/client_crash_logger/", context.clientInfo.clientId, logger, true);

        if (CrashReportType.TOAST == type) {
            context.appController.showToast(R.string.report_crash_message);
        }
    }

    /**
     * Screens whose layout lacks the container are left unchanged.
     */
    public void refreshBackground() {
        ExpansiveImageContainer container = (ExpansiveImageContainer) findViewById(R.id.expansive_image_container);
        if (container != null) {
            container.updateVariantLogo();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        clientEventLogger.logSystem(getClass().getSimpleName(), "onCreate @ %s, orientation %s", this, ClientEventLogger.orientationName(getResources().getConfiguration().orientation));

        super.onCreate(savedInstanceState);

        // Both registries are created before the forwarding check, because onResume and onPause
        // add and remove listeners on them even for a forwarded activity.
        persistentPreferences = new PersistentRegistry(this);
        preferences = new DefaultRegistry(this);

        // A forwarded activity closes at once through forceClose and skips the permission
        // controller and window setup, so permissionsController stays null for it.
        if (isForwarded()) {
            forceClose();
            return;
        }

        permissionsController = new PermissionsController(this, this);
        // Restores the dialog state written by onSaveInstanceState, so a recreated activity keeps
        // its current dialog and show counter; a missing counter restarts at 0.
        if (savedInstanceState != null) {
            permissionsController.previousDialog = PermissionsController.DialogType.fromName(savedInstanceState.getString("previous.dialog.type"));
            permissionsController.currentDialog = PermissionsController.DialogType.fromName(savedInstanceState.getString("current.dialog.type"));
            permissionsController.dialogShowsCounter = savedInstanceState.getInt("current.dialog.shows.counter", 0);
        }

        // Makes the hardware volume keys adjust media volume while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        changeStatusBarColor();

        setTitle(null);

        // FLAG_DISMISS_KEYGUARD lets the window appear over a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        disableStatusBarForMonkeys();
    }

    /**
     * Acts only while the system reports the monkey test tool. It then adds a system overlay
     * window as tall as the status bar that intercepts every touch there, so random taps cannot
     * open the notification shade. Any failure to add the window is printed and otherwise ignored.
     */
    private void disableStatusBarForMonkeys() {
        if (!ActivityManager.isUserAMonkey()) {
            return;
        }

        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();

        // Get Status bar height
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Define the position of the window within the screen
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        localLayoutParams.height = getResources().getDimensionPixelSize(resId);
        localLayoutParams.format = PixelFormat.TRANSPARENT;

        // Swallows all touches over the status bar
        class StatusBarBlockerView extends ViewGroup {
            public StatusBarBlockerView(Context context) {
                super(context);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            }
        }

        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // NOT_TOUCH_MODAL lets touches outside the strip pass to the windows below, and
        // NOT_FOCUSABLE keeps key input away from the overlay.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        StatusBarBlockerView statusBarBlockerView = new StatusBarBlockerView(this);

        if (manager != null) {
            try {
                manager.addView(statusBarBlockerView, localLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On Lollipop and later both the status bar and the navigation bar are painted black; earlier
     * versions keep the theme's colours.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeStatusBarColor() {
        if (CompatUtils.isLollipopOrHigher()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ColorUtils.getColor(getResources(), R.color.black));
            getWindow().setNavigationBarColor(ColorUtils.getColor(getResources(), R.color.black));
        }
    }

    @Override
    protected void onResume() {
        clientEventLogger.logSystem(getClass().getSimpleName(), "onResume @ %s", this);
        super.onResume();

        preferences.addListener(nePreferencesListener);
        persistentPreferences.addListener(nePreferencesListener);

        // Location is checked only when SHOULD_CHECK_LOCATION_PERMISSION is stored and true.
        // noAction is true, so when no dialog is built the permission is requested directly. If
        // the check fails, the receiver and the service binding are skipped until a later resume.
        boolean permissionOk = !shouldCheckForLocationPermission() || askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, false, true);

        if (!isForwarded() && permissionOk) {
            getLocalBroadcastManager().registerReceiver(roamingReceiver, new IntentFilter("com.welrira.actions.ROAMING_ACTION"));
            refreshBackground();
            bindCoreService();
        }

        // Runs on every resume, even when binding was skipped.
        closeBackgroundCloseNotification();
    }

    /**
     * Both conditions are needed, so an absent key counts as no check.
     */
    protected boolean shouldCheckForLocationPermission() {
        return getPreferences().contains(RegistryKeys.SHOULD_CHECK_LOCATION_PERMISSION) && getPreferences().getBoolean(RegistryKeys.SHOULD_CHECK_LOCATION_PERMISSION);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first result is examined; for location this is ACCESS_FINE_LOCATION, given the
        // order requestPermission uses. A denial calls askForPermission again with
        // alwaysShowRationale true, which leads to the RENEWAL_DIALOG branch. Widgets are
        // refreshed whether the permission was granted or denied.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                askForPermission(permissions[0], true, false);
            }
            WelriRaWidgetProvider.refreshWidgets(this);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Registered in onResume for the ROAMING_ACTION broadcast; a broadcast without the isRoam
     * extra defaults to false and shows nothing.
     */
    private final BroadcastReceiver roamingReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent.getBooleanExtra("isRoam", false)) {
                showRoamingWarn();
            }
        }
    };

    /**
     * Each call shows the context manager's notification for the launch intent and then creates a
     * fresh connection; onPause unbinds it and sets the field to null.
     */
    private void bindCoreService() {
        final Application neapp = Application.asNaviApplication(getApplication());
        if (neapp != null) {
            final ContextNotifier contextManager = neapp.contextManager;
            if (contextManager != null) {
                contextManager.showNotification(getIntent());
            }
        }

        contextServiceConnection = new ContextServiceBase() {
            @Override
            public final void onServiceReady(final CoreServiceContext context) {
                if (contextServiceConnection != null) {
                    notifyServiceReady((ContextService) context);
                }
            }

            @Override
            public final boolean shouldConnect() {
                // Runtime permissions do not exist below M, so the connection always proceeds
                // there. On M and later, binding waits for READ_PHONE_STATE, and askForPermission
                // shows the EXPLAIN_DIALOG while it is missing.
                return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || askForPermission(Manifest.permission.READ_PHONE_STATE, false, false);
            }
        };
        contextServiceConnection.bind(this);
    }

    /**
     * checkSystemGpsPermission passes this as noAction, so only its first call per activity
     * instance may request the permission without a dialog.
     */
    private boolean firstAsk = true;

    /**
     * Same as the four-argument form with isSpecialPermissionIntent false.
     */
    protected boolean askForPermission(final String permission, final boolean alwaysShowRationale, boolean noAction) {
        return askForPermission(permission, alwaysShowRationale, noAction, false);
    }

    /**
     * Returns true when the permission name is empty or the permission is already granted, and
     * false otherwise. False means a dialog may now be showing or a request may have started, so
     * the caller must wait for onRequestPermissionsResult or a button callback before going on.
     */
    @TargetApi(23)
    protected boolean askForPermission(final String permission, final boolean alwaysShowRationale, boolean noAction, boolean isSpecialPermissionIntent) {
        if (FormatUtils.isEmpty(permission)) {
            return true;
        }

        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = null;

            final DefaultRegistry preferences = getPreferences();
            // A missing GPS permission clears SHOULD_CHECK_LOCATION_PERMISSION, so onResume stops
            // checking until checkSystemGpsPermission sets it again after a grant.
            if (PermissionsController.containsPermission(SystemPermissionModel.Permission.GPS, permission)) {
                preferences.putBoolean(RegistryKeys.SHOULD_CHECK_LOCATION_PERMISSION, false);
            }

            String realPermission = null;
            // shouldShowRequestPermissionRationale takes a single permission name, so each group
            // name is mapped to one of its members; all other names pass through unchanged.
            if (Manifest.permission_group.LOCATION.equals(permission)) {
                realPermission = Manifest.permission.ACCESS_FINE_LOCATION;
            } else if (Manifest.permission_group.STORAGE.equals(permission)) {
                realPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else if (Manifest.permission_group.SMS.equals(permission)) {
                realPermission = Manifest.permission.SEND_SMS;
            } else if (Manifest.permission_group.CAMERA.equals(permission)) {
                realPermission = Manifest.permission.CAMERA;
            } else {
                realPermission = permission;
            }

            final boolean shouldShowRationale = shouldShowRequestPermissionRationale(realPermission);
            final boolean shouldShowRenewalDialog;
            final PermissionsController.DialogType dialogType;

            // The dialog is chosen in this order: READ_PHONE_STATE without alwaysShowRationale
            // gets EXPLAIN; a system rationale, unless forced or a special intent, gets RATIONALE;
            // a forced call gets RENEWAL, and the confirm listener learns whether the system has
            // stopped offering a rationale; any other case gets no dialog. Example:
            // ACCESS_FINE_LOCATION denied once, asked from onResume, takes the RATIONALE branch.
            if (Manifest.permission.READ_PHONE_STATE.equals(permission) && !alwaysShowRationale) {
                shouldShowRenewalDialog = false;
                dialogType = PermissionsController.DialogType.EXPLAIN_DIALOG;
            } else if (shouldShowRationale && !alwaysShowRationale && !isSpecialPermissionIntent) {
                shouldShowRenewalDialog = false;
                dialogType = PermissionsController.DialogType.RATIONALE_DIALOG;
            } else if (alwaysShowRationale) {
                shouldShowRenewalDialog = !shouldShowRationale;
                dialogType = PermissionsController.DialogType.RENEWAL_DIALOG;
            } else {
                shouldShowRenewalDialog = false;
                dialogType = null;
            }

            // Only one permission dialog is built at a time: while a dialog is current nothing is
            // built, and with noAction the request goes out directly. Permissions that
            // SystemPermissionModel does not know also get no dialog.
            if (dialogType != null && permissionsController.currentDialog == PermissionsController.DialogType.NONE) {
                final SystemPermissionModel.Permission p = SystemPermissionModel.Permission.fromManifestName(permission);
                if (p != null) {
                    final Activity activity = permissionsController.activity;
                    final PersistentRegistry registry = new PersistentRegistry(activity);
                    // For GPS, messages stored in the persistent registry replace the rationale
                    // text and the denied text when present.
                    if (p == SystemPermissionModel.Permission.GPS && registry.contains(PersistentRegistryKeys.ORANGE_ASK_FOR_GPS_MESSAGE)) {
                        p.rationaleDialog.setMessage(registry.getString(PersistentRegistryKeys.ORANGE_ASK_FOR_GPS_MESSAGE));
                    }
                    if (p == SystemPermissionModel.Permission.GPS && registry.contains(PersistentRegistryKeys.ORANGE_ASK_FOR_GPS_MESSAGE_RATIONALE)) {
                        p.deniedDialog.setMessage(registry.getString(PersistentRegistryKeys.ORANGE_ASK_FOR_GPS_MESSAGE_RATIONALE));
                    }

                    SystemPermissionModel.PermissionDialog content = null;
                    boolean supportedType = true;
                    // EXPLAIN and RATIONALE use the rationale text; RENEWAL leaves content null so
                    // that the denied text is used below.
                    switch (dialogType) {
                        case EXPLAIN_DIALOG:
                        case RATIONALE_DIALOG:
                            content = p.rationaleDialog;
                            break;
                        case RENEWAL_DIALOG:
                            content = null;
                            break;
                        default:
                            supportedType = false;
                            break;
                    }

                    if (supportedType) {
                        if (content == null) {
                            content = p.deniedDialog;
                        }
                        builder = new NaviAlertDialogBuilder(activity);
                        builder.setCancelable(false);
                        if (content.hasIcon()) {
                            builder.setTitle(content.icon);
                        }
                        // The "[brand_name]" placeholder in the message is replaced with the
                        // application name string.
                        final String message = content.getMessage(activity).replace("[brand_name]", activity.getString(R.string.name));
                        switch (p) {
                            // An AGREEMENT message is shown through createLinkifiedView; every
                            // other permission gets a plain message.
                            case AGREEMENT:
                                builder.setView(DialogViews.createLinkifiedView(activity, message, null));
                                break;
                            default:
                                builder.setMessage(message);
                                break;
                        }
                        // A button id of 0 or less means that button is absent from this dialog
                        // content.
                        if (content.positiveButton > 0) {
                            builder.setPositiveButton(content.positiveButton, new PermissionConfirmClickListener(permissionsController, shouldShowRenewalDialog, permission));
                        }
                        if (content.negativeButton > 0) {
                            builder.setNegativeButton(content.negativeButton, new PermissionDenyClickListener(permissionsController, permission));
                        }
                        // without a positive button the alternative action takes its place
                        if (content.neutralButton > 0 && content.positiveButton <= 0) {
                            builder.setPositiveButton(content.neutralButton, new PermissionAlternativeClickListener(permissionsController, permission));
                        } else if (content.neutralButton > 0) {
                            builder.setNeutralButton(content.neutralButton, new PermissionNeutralClickListener(permissionsController, permission));
                        }
                    }

                    // Counts consecutive shows of the same dialog type. Example: RATIONALE,
                    // RATIONALE, then RENEWAL gives 0, 1, 0, assuming the first RATIONALE differs
                    // from the previous type.
                    if (permissionsController.previousDialog == dialogType) {
                        permissionsController.dialogShowsCounter++;
                    } else {
                        permissionsController.dialogShowsCounter = 0;
                        permissionsController.previousDialog = dialogType;
                    }
                    // Marks the dialog as current, which blocks further dialogs through the NONE
                    // check above.
                    permissionsController.currentDialog = dialogType;
                }
            }

            // When no dialog was built, noAction requests the permission at once through
            // onNeutralClicked.
            if (builder != null) {
                builder.show();
            } else if (noAction) {
                onNeutralClicked(permission);
            }

            return false;
        }

        return true;
    }

    /**
     * Saves the state that onCreate restores; name() requires currentDialog and previousDialog to
     * be non-null at this point.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        PermissionsController controller = permissionsController;
        outState.putString("current.dialog.type", controller.currentDialog.name());
        outState.putString("previous.dialog.type", controller.previousDialog.name());
        outState.putInt("current.dialog.shows.counter", controller.dialogShowsCounter);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onPause() {
        clientEventLogger.logSystem(getClass().getSimpleName(), "onPause @ %s", this);
        final ContextService context = getContextService();
        if (context != null) {
            context.getMessageDispatcher().setListener(null);
            // The favorites are flushed before unbinding, because the job executor comes from the
            // service.
            updateUserLocations(getJobExecutor(), context.session.settings.userLocations);
        }
        if (contextServiceConnection != null) {
            contextServiceConnection.unbind(this);
            contextServiceConnection = null;
        }

        getLocalBroadcastManager().unregisterReceiver(roamingReceiver);

        preferences.removeListener(nePreferencesListener);
        persistentPreferences.removeListener(nePreferencesListener);

        super.onPause();

        // Cleared after super.onPause, matching onPostResume, which sets it.
        resumed = false;
    }

    @Override
    public boolean getResumed() {
        return resumed;
    }

    /**
     * dirty is cleared even when nothing is sent. operations is not emptied here. With
     * no executor, the job is dropped.
     */
    private void updateUserLocations(final JobRunner executor, final FavoritesService favorites) {
        // The operations are copied under the store's lock, so the job gets a snapshot even if the
        // list changes later; an empty list returns without creating a job.
        final FavoritesStore store = favorites.store;
        store.dirty = false;
        final FavoriteLocationOperation[] operations;
        synchronized (store) {
            if (store.operations.isEmpty()) {
                operations = null;
            } else {
                operations = store.operations.toArray(new FavoriteLocationOperation[store.operations.size()]);
            }
        }
        if (operations == null || operations.length == 0) {
            return;
        }

        final FavoriteLocationsJob job = new FavoriteLocationsJob(operations);
        if (executor != null) {
            executor.execute(new JobCallbackActivity() {
                @Override
                public final void onResult(final Job job, final Object result) {
                    // update revision digest
                    final RevisionDigest digest = ((HashResponse) result).getHash();

                    // The result is cast to HashResponse, and its digest is broadcast through the
                    // local broadcast manager so receivers inside the app can update their
                    // revision.
                    getLocalBroadcastManager().sendBroadcast(FavoriteLocationsJob.createDigestUpdateIntent(digest));
                }

                @Override
                public final void onError(final Job job, final JobException e) {
                    // nop
                }

                @Override
                public final void onComplete(final Job job) {
                    // nop
                }
            }, job);
        }
    }

    /**
     * @param firstConnection inital connection after activity start, as opposed to onwards reconnects.
     */
    protected void onServiceBound(final boolean firstConnection, final ContextService context) {
        clientEventLogger.logSystem(TAG, "onServicesBound @ %s", this);
        context.brightnessController.attachActivity(this);

        if (!context.networkState.isConnected()) {
            showRoamingWarn();
        }

        for (final ServiceBindingListener listener : getBindingListeners()) {
            listener.onServiceBound();
        }
    }

    /**
     * On M and later, a granted location permission notifies the service and sets
     * SHOULD_CHECK_LOCATION_PERMISSION, so later resumes check it again. Below M the permission
     * counts as granted. When it is not granted, a dialog is shown, or on the first call only the
     * request goes out directly.
     */
    protected void checkSystemGpsPermission(final ContextService context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, false, firstAsk)) {
            context.onLocationPermissionGranted();
            getPreferences().putBoolean(RegistryKeys.SHOULD_CHECK_LOCATION_PERMISSION, true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.onLocationPermissionGranted();
        }

        firstAsk = false;
    }

    /**
     * Location, storage and SMS are requested as pairs, so both members are asked for together.
     * Example: permission_group.LOCATION requests ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION.
     * Results come back to onRequestPermissionsResult; below M nothing is requested.
     */
    private void requestPermission(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions;
            if ((Manifest.permission_group.LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION
                    .equals(permission))) {
                permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
            } else if ((Manifest.permission_group.STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission
                    .WRITE_EXTERNAL_STORAGE.equals(permission))) {
                permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
            } else if (Manifest.permission_group.SMS.equals(permission) || Manifest.permission.SEND_SMS.equals(permission) || Manifest.permission.RECEIVE_SMS.equals(permission)) {
                permissions = new String[] { Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS };
            } else {
                permissions = new String[] { permission };
            }
            requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onPositiveClicked(String permission) {
        requestPermission(permission);
    }

    @Override
    public void onNeutralClicked(String permission) {
        requestPermission(permission);
    }

    /**
     * Refusing a permission closes the whole app through forceClose.
     */
    @Override
    public void onNegativeClicked(String permission) {
        forceClose();
    }

    /**
     * Opens the system details page for this package, where the user can grant a permission the
     * system no longer prompts for.
     */
    @Override
    public void onPositiveAlternativeAction(String permission) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public PermissionsController getPermissionsController() {
        return permissionsController;
    }

    /**
     * Both brightness methods dereference the service without a check, so they need a bound
     * service.
     */
    @Override
    public void ensureSystemBrightnessModeAuto() {
        getContextService().brightnessController.enableAutoBrightness();
    }

    @Override
    public void ensureSystemBrightnessModeManual() {
        getContextService().brightnessController.enableManualBrightness();
    }

    /**
     * Sends the popup answer as a StringRequestJob. The response is cast to MessageTextRequest,
     * and only a non-empty message is shown, as a linkified information dialog with an OK button.
     */
    public void sendServerPopupResponse(final String popupId, final String popupResponse) {
        // send response to server
        getJobExecutor().execute(new JobCallbackActivity() {
            @Override
            public final void onResult(final Job task, final Object response) {
                final String message = ((MessageTextRequest) response).getMessage();
                if (FormatUtils.isNotEmpty(message)) {
                    new NaviAlertDialogBuilder(CoreActivity.this).setTitle(R.string.information).setView(DialogViews.createLinkifiedView(CoreActivity.this, message, null))
                            .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss()).show();
                }
            }
        }, new StringRequestJob(popupId, popupResponse), this);
    }

    /**
     * Set only by forceClose and never cleared; once set, notifyServiceReady ignores every
     * readiness report.
     */
    private volatile boolean closing;

    protected final void startActivity(final Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    protected final void startActivityForResult(final Class<? extends Activity> activityClass, final int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    /**
     * Zamknij wszystkie osierocone okna/dialogi.
     */
    public final void forceClose() {
        final CoreServiceContext context = getContextService();
        if (context != null) {
            context.appController.setClosedByUser(true);
        }

        closing = true;
        getPreferences().putBoolean(RegistryKeys.SHOULD_CHECK_LOCATION_PERMISSION, false);
        IntentAction.KILL_ALL.send(this);
    }

    @Override
    protected void onStart() {
        // The service is started on every onStart, before onResume binds to it, so it keeps
        // running beyond the binding; from O on it must be started as a foreground service. The
        // bluetooth start extra is passed on as the initialize flag and is false when absent.
        super.onStart();
        Intent serviceIntent = ContextServiceBase.createIntent(this, this.getIntent());
        serviceIntent.putExtra("param_initialize_service_on_start", getIntent().getBooleanExtra("com.welrira.bluetooth.BluetoothAutostartReceiver.EXTRA_STARTED_BY_BLUETOOTH", false));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    /**
     * True only when a telephony manager exists and reports a phone type other than NONE.
     */
    protected final boolean isCallAvailable() {
        final TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return (telephony != null) && (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Shown when no service is bound or roaming has not been accepted, so without a service the
     * warning always appears.
     */
    protected void showRoamingWarn() {
        final CoreServiceContext context = getContextService();
        if (context == null || !context.roamingAccepted) {
            RoamingWarningActivity.start(this);
        }
    }

    /**
     * Handler() uses the Looper of the thread that constructs the activity; the posts in
     * onActivityResult and notifyServiceReady run there.
     */
    private final Handler handler = new Handler();

    /**
     * Holds at most one deferred result; a newer result replaces one that has not been replayed
     * yet.
     */
    private PendingActivityResult resultHandler;
    /**
     * True only between onPostResume and the end of onPause.
     */
    private boolean resumed;
    private final EventLogger clientEventLogger = ClientEventLogger.getInstance();

    /**
     * Return true to consume a result while the service is gone; the default false defers it to
     * onActivityResultPostService.
     */
    protected boolean onActivityResultPreService(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }

    /**
     * Example: a result delivered before onPostResume finds resumed false, so serviceGone is true;
     * if the pre-service hook returns false, the result is stored and notifyServiceReady replays
     * it. If the hook returns true, nothing more happens. While bound and resumed, the result is
     * posted and dispatched.
     */
    @Override
    protected final void onActivityResult(final int code, final int result, final Intent data) {
        final boolean serviceGone = !resumed || getContextService() == null;
        if (serviceGone && !onActivityResultPreService(code, result, data)) {
            resultHandler = new PendingActivityResult(code, result, data);
        } else if (!serviceGone) {
            handler.post(() -> {
                if (resumed) {
                    onActivityResultPostService(code, result, data);
                }
            });
        }
    }

    /**
     * Request codes not listed here go on to the inherited onActivityResult.
     */
    protected void onActivityResultPostService(final int code, final int result, final Intent data) {
        switch (code) {
            case REQUEST_MY_CT_ENABLE:
                notifyMyCtEnabled(result == RESULT_OK);
                break;
            case RouteFragment.PICK_PHONE_NUMBER_REQUEST:
                // A picked contact without a readable number counts as a cancelled pick.
                final String number = result == RESULT_OK ? readPickedPhoneNumber(data) : null;
                if (number != null) {
                    onPhoneNumberPicked(number);
                } else {
                    onPickCancelled();
                }
                break;
            default:
                super.onActivityResult(code, result, data);
                break;
        }
    }

    /**
     * Returns the NUMBER column of the first row; it returns null for missing data, a missing URI,
     * a null cursor or an empty result. The cursor is closed in finally, even when reading throws.
     */
    private String readPickedPhoneNumber(final Intent data) {
        final Uri contact = data != null ? data.getData() : null;
        if (contact == null) {
            return null;
        }
        final Cursor cursor = getContentResolver().query(contact, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A phone number chosen in the contact picker started with RouteFragment.PICK_PHONE_NUMBER_REQUEST.
     */
    protected void onPhoneNumberPicked(String number) {
    }

    /**
     * A location chosen in a point picker.
     */
    protected void onLocationPicked(FavoriteLocation location) {
    }

    /**
     * The picker was left without a choice.
     */
    protected void onPickCancelled() {
    }

    @Override
    protected void onPostResume() {
        // Set before super, so code run from super.onPostResume already sees the activity as
        // resumed.
        resumed = true;
        super.onPostResume();
    }

    /**
     * True when at least one activity can handle an sms: SENDTO intent.
     */
    public boolean canSentSMS() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        @SuppressWarnings("rawtypes") List activities = getPackageManager().queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * True when at least one activity can handle a tel: DIAL intent.
     */
    public boolean canDial() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        return getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    /**
     * Returns null when no variant has been stored.
     */
    public String getAppVariant() {
        return persistentPreferences.getString(PersistentRegistryKeys.APP_VARIANT, (String) null);
    }

    /**
     * A null variant removes the key instead of storing null; changes to APP_VARIANT are what
     * nePreferencesListener reacts to.
     */
    public void setAppVariant(String newVariant) {
        DebugLog.trace();
        if (newVariant != null) {
            persistentPreferences.putString(PersistentRegistryKeys.APP_VARIANT, newVariant);
        } else {
            persistentPreferences.remove(PersistentRegistryKeys.APP_VARIANT);
        }
    }

    /**
     * Wyślij na serwer zgodę dla Mojego CT.
     *
     * @param accepted wybór użytkownika dot. udziału w Mojym CT
     */
    public void notifyMyCtEnabled(final boolean accepted) {
        final MyCtAgreementRequest request = new MyCtAgreementRequest(accepted, System.currentTimeMillis());
        final JobOutcomeCallback cb = new JobOutcomeCallback() {
            @Override
            public final void onResult(final Job job, final Object result) {
                // zapisz wybór po pozytywnej odpowiedzi
                getPreferences().putBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT, accepted);
            }

            @Override
            public final void onError(final Job job, final JobException e) {
                new NaviAlertDialogBuilder(CoreActivity.this)
                        .setTitle(R.string.my_ct_title)
                        .setMessage(getString(R.string.my_ct_accept_error) + "\n\n" + e.getUserMessage(CoreActivity.this))
                        .setPositiveButton(R.string.yes, new MyCtRetryClickListener(CoreActivity.this, accepted))
                        .setNegativeButton(R.string.no, null)
                        .show();
            }

            @Override
            public final void onComplete(final Job job) {
                // nop
            }
        };

        getJobExecutor().execute(cb, new RequestJob(request, EmptyResponse.class), this);
    }

    @Override
    protected void onDestroy() {
        clientEventLogger.logSystem(getClass().getSimpleName(), "onDestroy @ %s", this);
        super.onDestroy();
    }

    /**
     * By default only redraws the variant logo through refreshBackground.
     */
    protected void onVariantChanged() {
        refreshBackground();
    }

    protected final void showBackgroundRunningNotification() {
        appLifecycleNotifier.showAutoStartNotification();
    }

    /**
     * Subclasses that return true close in onCreate and skip receiver registration and binding in
     * onResume.
     */
    protected boolean isForwarded() {
        return false;
    }

    protected final void closeBackgroundRunningNotification() {
        NaviNotificationCompat.cancelNotification(this, 9);
    }

    protected final void closeBackgroundCloseNotification() {
        NaviNotificationCompat.cancelNotification(this, 10);
        NaviNotificationCompat.cancelNotification(this, 11);
    }

    @Override
    public boolean shouldFinishActivity() {
        return false;
    }

    /**
     * Subclasses return a higher value to hide popups whose priority is lower.
     */
    protected byte getScreenPriority() {
        return DEFAULT_SCREEN_PRIORITY;
    }


    /**
     * Being an inner class, every callback is tied to this activity instance; the no-argument
     * constructor turns off the network failure toast.
     */
    public abstract class JobCallbackActivity<V, T extends Job<V>> extends ContextJobCallback<V, T> {
        protected JobCallbackActivity() {
            this(false);
        }

        protected JobCallbackActivity(boolean showNetFailureToast) {
            super(CoreActivity.this, showNetFailureToast);
        }
    }
}
