/*
 * Network job whose only work is calling resetUserData on the session service with the live remote
 * session; its result is always null.
 */
package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.services.core.SessionService;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

public final class RemoteCallJob extends NetworkJob {

  private final SessionService service;


  public RemoteCallJob(SessionService service) {
    this.service = service;
  }


  @Override
  protected final Object executeRemote(RemoteSession session) throws RemoteServiceException, IOException {
    this.service.resetUserData(session);
    return null;
  }
}
