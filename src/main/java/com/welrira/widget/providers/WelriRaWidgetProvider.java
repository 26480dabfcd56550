/*
 * Drives the home-screen widget. buildRemoteViews picks a layout from the installed-app and
 * permission checks and wires its click targets and the two list adapters served by WidgetService.
 * onReceive handles the clear-cache broadcast, the recent/favorites tab switches and the package
 * and permission changes that can alter the layout choice. The other services call refreshWidgets
 * after new data is stored. A WidgetUpdateScheduler keeps the data refreshed and needs setContext
 * before each use.
 */
package com.welrira.widget.providers;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.welrira.Flavor;
import com.welrira.legacy.R;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.utils.InstalledAppChecker;
import com.welrira.widget.cache.RouteCacheStore;
import com.welrira.widget.exported.WidgetEntryPointActivity;
import com.welrira.widget.service.WidgetService;
import com.welrira.widget.service.WidgetUpdateScheduler;

import org.microemu.android.MicroEmulator;

public class WelriRaWidgetProvider extends AppWidgetProvider {
	private final String logTag = getClass().getSimpleName();
	/**
	 * Layout used for the cached remoteViews, compared on each build to decide whether the views
	 * must be rebuilt.
	 */
	private int lastLayoutId;
	private RemoteViews remoteViews;
	/**
	 * The scheduler is chosen by SDK level when the provider is created and holds no context until
	 * setContext is called.
	 */
	private WidgetUpdateScheduler updateScheduler = WidgetService.createUpdateScheduler();

    private static final String ACTION_RECENT_SELECTED = "com.welrira.services.widget.ACTION_RECENT_SELECTED";
    private static final String ACTION_FAVORITES_SELECTED = "com.welrira.services.widget.ACTION_FAVORITES_SELECTED";
	private static final String ACTION_PERMISSION_CHANGED = "com.welrira.services.widget.ACTION_PERMISSION_CHANGED";

	/**
	 * Returns the cached views unless there are none yet or the layout choice has changed, so
	 * click wiring and scheduleUpdates run only on a rebuild.
	 */
	private RemoteViews buildRemoteViews(Context context) {
        final boolean requiredAppInstalled = InstalledAppChecker.hasInstalledFlavorApp(context);
		// Phone state is always required, plus either fine or coarse location.
		final boolean permissionsGranted = PermissionsController.hasPermission(context, Manifest.permission.READ_PHONE_STATE) &&
            (PermissionsController.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionsController.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));

		// The flavor-app check wins: if that app is installed the result is widget_deprecated
		// whatever the grants. If it is not installed, phone state plus only coarse location gives
		// widget_layout, while missing phone state gives widget_no_permissions.
		final int layoutId = requiredAppInstalled ? R.layout.widget_deprecated : permissionsGranted ? R.layout.widget_layout : R.layout.widget_no_permissions;
		this.updateScheduler.setContext(context);
		if (this.remoteViews == null || this.lastLayoutId != layoutId) {
			final String packageName = context.getPackageName();
			this.lastLayoutId = layoutId;
			remoteViews = new RemoteViews(packageName, layoutId);
			this.remoteViews.setTextViewText(R.id.title, getAppLabel(context));

            final Intent appStartIntent = new Intent(context, MicroEmulator.class);

			// With missing permissions only the icon and info panel open the app. With the flavor
			// app installed and permissions granted, no click targets are wired at all.
			if(!permissionsGranted) {
                // Request codes keep the PendingIntents apart, because two intents that differ
                // only in extras would otherwise collide and FLAG_UPDATE_CURRENT would overwrite
                // one with the other.
                this.remoteViews.setOnClickPendingIntent(R.id.icon, getActivityPendingIntent(context, 10, appStartIntent));
                this.remoteViews.setOnClickPendingIntent(R.id.widget_info_panel, getActivityPendingIntent(context, 10, appStartIntent));
            } else if (!requiredAppInstalled) {
                this.remoteViews.setRemoteAdapter(R.id.recent_list, WidgetService.createRecentIntent(context));
                this.remoteViews.setRemoteAdapter(R.id.favorites_list, WidgetService.createFavoritesIntent(context));

                this.remoteViews.setEmptyView(R.id.recent_list, R.id.empty_view_recent);
                this.remoteViews.setEmptyView(R.id.favorites_list, R.id.empty_view_favorites);

                final Intent serviceIntent = WidgetEntryPointActivity.createIntent(context);

                this.remoteViews.setOnClickPendingIntent(R.id.icon, getActivityPendingIntent(context, 10, appStartIntent));

                final Intent searchIntent = MapViewActivity.exportedSearchIntent(context);
                this.remoteViews.setOnClickPendingIntent(R.id.search, getActivityPendingIntent(context, 11, MainMenuActivity.createActionIntent(context, MainMenuActivity.PROCEED_ACTION, searchIntent)));
                // The clear-cache intent is aimed at this provider, so onReceive sees it and takes
                // the clear-cache path.
                this.remoteViews.setOnClickPendingIntent(R.id.refresh, getBroadcastPendingIntent(context, 12, WidgetService.createClearCacheIntent(context).setComponent(getComponentName(context))));
                this.remoteViews.setOnClickPendingIntent(R.id.button_recent, getBroadcastPendingIntent(context, 13, createActionIntent(context, ACTION_RECENT_SELECTED)));
                this.remoteViews.setOnClickPendingIntent(R.id.button_favorite, getBroadcastPendingIntent(context, 14, createActionIntent(context, ACTION_FAVORITES_SELECTED)));

                this.remoteViews.setOnClickPendingIntent(R.id.empty_view_recent, getActivityPendingIntent(context, 15, appStartIntent));
                this.remoteViews.setOnClickPendingIntent(R.id.empty_view_favorites, getActivityPendingIntent(context, 16, appStartIntent));

                // Row clicks merge each row's fill-in intent from WidgetRemoteViewsFactory into
                // this template, which opens WidgetEntryPointActivity.
                this.remoteViews.setPendingIntentTemplate(R.id.recent_list, getActivityPendingIntent(context, 17, serviceIntent));
                this.remoteViews.setPendingIntentTemplate(R.id.favorites_list, getActivityPendingIntent(context, 18, serviceIntent));

                this.updateScheduler.scheduleUpdates();
            }

        }

        return remoteViews;
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK to the caller's intent in place, because the activity is started
	 * from outside any task.
	 */
	private static PendingIntent getActivityPendingIntent(Context context, int code, Intent intent) {
		return PendingIntent.getActivity(context, code, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getBroadcastPendingIntent(Context context, int code, Intent intent) {
		return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static Intent createActionIntent(Context context, String action) {
		return new Intent(context, WelriRaWidgetProvider.class).setAction(action);
	}

	private static ComponentName getComponentName(Context context) {
		return new ComponentName(context, WelriRaWidgetProvider.class);
	}

	/**
	 * The value passed in is a drawable or color resource id, applied through
	 * setBackgroundResource rather than as a raw color.
	 */
	private static void setViewBackground(RemoteViews remoteViews, int viewId, int color) {
		remoteViews.setInt(viewId, "setBackgroundResource", color);
	}

	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.updateAppWidget(appWidgetIds, buildRemoteViews(context));
	}

	/**
	 * Makes the list factories reload their data through onDataSetChanged.
	 */
	private static void notifyDataChanged(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_list);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.favorites_list);
	}

	/**
	 * Falls back to an empty title if the package lookup fails.
	 */
	private static String getAppLabel(Context context) {
		final PackageManager pm = context.getPackageManager();
		try {
			return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The clear-cache action is handled first and returns before super.onReceive, so it never
	 * reaches the standard widget callbacks. Any other action goes through super first and is then
	 * matched against the custom actions, but only if at least one widget is placed.
	 */
	@Override public void onReceive(Context context, Intent intent) {
        ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Broadcasting", "WelriRaWidgetProvider onReceive called %s", this);

        // The scheduler must have a context before updateScheduler.runImmediately or
        // buildRemoteViews uses it.
        this.updateScheduler.setContext(context);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName componentName = getComponentName(context);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        if (WidgetService.isClearCacheIntent(intent)) {
            // Order matters: the stored entries are cleared, the lists are told to reload, and
            // then a location and cache refresh is started.
            RouteCacheStore.INSTANCE.clearEntries(context);
            notifyDataChanged(appWidgetManager, appWidgetIds);
            updateScheduler.runImmediately();
            return;
        }

        super.onReceive(context, intent);
        if (appWidgetIds.length > 0) {
            final String action = intent.getAction();
            if (WelriRaWidgetProvider.ACTION_RECENT_SELECTED.equals(action)) {
                showFlipperChild(context, appWidgetManager, appWidgetIds, 0);
            } else if (WelriRaWidgetProvider.ACTION_FAVORITES_SELECTED.equals(action)) {
                showFlipperChild(context, appWidgetManager, appWidgetIds, 1);
            } else if (Flavor.GETNE.isGetne && Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                onUpdate(context, appWidgetManager, appWidgetIds);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ACTION_PERMISSION_CHANGED.equals(action)) {
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
        }
	}

	/**
	 * Switches the flipper to tab 0 (recent) or 1 (favorites). It does nothing when the flavor app
	 * is installed, since the views then use the deprecated layout.
	 */
	private void showFlipperChild(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int child) {
        if (!InstalledAppChecker.hasInstalledFlavorApp(context)) {
            final RemoteViews remoteViews = buildRemoteViews(context);
            remoteViews.setDisplayedChild(R.id.flipper, child);
            final int color = R.color.navi_auxiliary;
            final int accentColor = R.color.navi_accented;
            // For child 0, button_recent gets the accent and button_favorite the plain color. For
            // child 1 the two are swapped.
            setViewBackground(remoteViews, child == 0 ? R.id.button_recent : R.id.button_favorite, accentColor);
            setViewBackground(remoteViews, child == 1 ? R.id.button_recent : R.id.button_favorite, color);
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        }
    }

	/**
	 * Runs when the last widget is removed: it stops the list service and drops the cached views
	 * so the next build starts fresh.
	 */
	@Override public void onDisabled(Context context) {
		context.stopService(WidgetService.createServiceIntent(context));
		this.remoteViews = null;
	}

	/**
	 * Called by the location services after a new position is stored. It notifies only when some
	 * widget exists.
	 */
	public static void refreshWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(getComponentName(context));
		if (appWidgetIds.length > 0) {
			notifyDataChanged(appWidgetManager, appWidgetIds);
		}
	}

	/**
	 * Sends an explicit broadcast to this provider, which onReceive turns into a rebuild on API 23
	 * and above.
	 */
	public static void requestPermissionChangedUpdate(Context context) {
		final Intent permissionIntent = new Intent(context, WelriRaWidgetProvider.class);
		permissionIntent.setAction(WelriRaWidgetProvider.ACTION_PERMISSION_CHANGED);
		context.sendBroadcast(permissionIntent);
	}
}
