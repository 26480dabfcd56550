package com.welrira.services.core.logs.storage;

import android.content.Context;

/**
 * Sets the sent flag of the stored entries with the given ids.
 */
final class SentMarkTask extends LogTask<Long> {

    SentMarkTask(Context context, Object lock, SendCallback callback) {
        super(context, lock, callback);
    }

    @Override
    protected final Boolean sendBatch(LogDatabaseHelper dbHelper, Long[] ids) {
        synchronized (lock) {
            return SentFlagUpdater.updateSentFlags(dbHelper, ids, true);
        }
    }
}
