/*
 * Base for the AsyncTasks LogDispatcher starts. The background step opens a fresh
 * LogDatabaseHelper and hands it, with the task's arguments, to sendBatch; the main-thread step
 * reports the outcome to the callback.
 */
package com.welrira.services.core.logs.storage;

import android.content.Context;
import android.os.AsyncTask;

abstract class LogTask<T> extends AsyncTask<T, Void, Boolean> {
     protected final Context context;
     protected final Object lock;
     protected final SendCallback callback;

     public LogTask(Context context, Object lock, SendCallback callback) {
      this.context = context;
      this.lock = lock;
      this.callback = callback;
  	}
     
   @Override
   protected Boolean doInBackground(T... params) {
       LogDatabaseHelper helper = new LogDatabaseHelper(this.context);
       return this.sendBatch(helper, params);
   }
     
	protected abstract Boolean sendBatch(LogDatabaseHelper dbHelper, T[] params);
    
    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      // A null result counts as failure, so finishSend gets true only for Boolean.TRUE.
      this.callback.finishSend(result != null && result.booleanValue());
    }
 }
