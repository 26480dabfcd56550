/*
 * Unregisters the device from cloud messaging after confirming that Play Services is available;
 * the result is always null.
 */
package com.welrira.jobs.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welrira.exceptions.JobException;
import com.welrira.gcm.GcmException;
import com.welrira.jobs.Job;
import com.welrira.legacy.R;

import java.io.IOException;

public final class UnregisterJob extends Job {

  private final Context context;

  public UnregisterJob(Context context) {
    this.context = context;
  }

  @Override
  public final Object execute() throws JobException {
    // Any status other than SUCCESS is thrown as a GcmException carrying that code, before
    // unregister is tried.
    int gps = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    if (gps != ConnectionResult.SUCCESS) {
      throw new GcmException(gps);
    }
    try {
      GoogleCloudMessaging.getInstance(context).unregister();
    } catch (IOException e) {
      getClass().getSimpleName();
      throw new JobException(R.string.gcm_error);
    }
    return null;
  }
}
