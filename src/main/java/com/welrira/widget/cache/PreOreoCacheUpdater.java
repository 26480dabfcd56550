package com.welrira.widget.cache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service counterpart of CacheUpdater, started by the pre-Oreo alarms: refreshes the stale rows of
 * the widget route cache and stops once the task has finished.
 */
public class PreOreoCacheUpdater extends Service {

    private RouteCacheTask cacheTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.cacheTask == null || !this.cacheTask.getRunning()) {
            this.cacheTask = new RouteCacheTask(this) {
                @Override
                protected final void onFinished() {
                    stopSelf();
                }
            };
            this.cacheTask.execute(RouteCacheStore.INSTANCE.loadEntries(this));
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
