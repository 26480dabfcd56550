/*
 * Request job that sends a messaging registration ID to the server, optionally with the current
 * version, and expects a BareRequest131118 reply.
 */
package com.welrira.jobs.gcm;

import com.welrira.jobs.RequestJob;
import com.welrira.net.protocol.messages.BareRequest131118;
import com.welrira.net.protocol.request.GcmRegistrationRequest;

public final class GcmRequestJob extends RequestJob<BareRequest131118> {


  public GcmRequestJob(String registrationId) {
    super(new GcmRegistrationRequest(registrationId), BareRequest131118.class);
  }


  public GcmRequestJob(String registrationId, Integer currentVersion) {
    super(new GcmRegistrationRequest(registrationId, currentVersion), BareRequest131118.class);
  }
}
