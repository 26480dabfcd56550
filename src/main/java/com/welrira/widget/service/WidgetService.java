/*
 * Serves the widget's list adapters by giving each bind a WidgetRemoteViewsFactory for the
 * intent's type. It also builds the service, list and clear-cache intents the provider wires up,
 * and picks the update scheduler for the running SDK level.
 */
package com.welrira.widget.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
	private static final String TAG = "WidgetService";

	/**
	 * Limited to this package. The provider also sets its own component on it before wrapping it
	 * in a broadcast PendingIntent.
	 */
	public static Intent createClearCacheIntent(Context context) {
		return new Intent(ACTION_CLEAR_INFO_CACHE).setPackage(context.getPackageName());
	}

    @Override
    public void onCreate() {
        super.onCreate();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetRemoteViewsFactory(this, intent);
	}

	public static Intent createServiceIntent(Context context) {
		return new Intent(context, WidgetService.class);
	}

	public static Intent createRecentIntent(Context context) {
		return WidgetRemoteViewsFactory.toRecentIntent(createServiceIntent(context));
	}

	public static Intent createFavoritesIntent(Context context) {
		return WidgetRemoteViewsFactory.toFavoritesIntent(createServiceIntent(context));
	}

	public static boolean isClearCacheIntent(Intent intent) {
		return ACTION_CLEAR_INFO_CACHE.equals(intent.getAction());
	}

	/**
	 * API 26 and above use the job-based OreoWidgetScheduler, and lower levels use AlarmManager
	 * through PreOreoWidgetScheduler.
	 */
	public static WidgetUpdateScheduler createUpdateScheduler() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new OreoWidgetScheduler();
		} else {
			return new PreOreoWidgetScheduler();
		}
	}

    private final static String ACTION_CLEAR_INFO_CACHE = "com.welrira.services.widget.ACTION_CLEAR_INFO_CACHE";
}
