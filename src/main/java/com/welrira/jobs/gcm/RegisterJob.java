/*
 * Registers the device for cloud messaging with the given sender IDs and returns the registration
 * ID that the messaging library gives back.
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

public final class RegisterJob extends Job {

  private final Context context;
  public final String[] senderIds;

  public RegisterJob(Context context, String... senderIds) {
    this.context = context;
    this.senderIds = senderIds;
  }

  @Override
  public final Object execute() throws JobException {
    // Checked first, so a Play Services status other than SUCCESS fails with that code in a
    // GcmException before registration is tried.
    int gps = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    if (gps != ConnectionResult.SUCCESS) {
      throw new GcmException(gps);
    }
    try {
      return GoogleCloudMessaging.getInstance(context).register(senderIds);
    } catch (IOException e) {
      getClass().getSimpleName();
      throw new JobException(R.string.gcm_error);
    }
  }
}
