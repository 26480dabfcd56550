package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

/**
 * Brings up the logged-in session. The settings, favourites, history and stored routes are
 * synchronised by the session's log-in itself (its job queue runs the digest sync before any job
 * gets the session), so this job ends once that is done; a failure ends it with an error.
 */
public class SynchronizationJob extends NetworkJob<Void> {

	@Override
	protected Void executeRemote(RemoteSession session) throws RemoteServiceException, IOException {
		return null;
	}
}
