package com.welrira.jobs;

import com.welrira.anomaly.AnomalyReporters;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.exceptions.RoamingException;
import com.welrira.resources.ResourceIds;
import com.welrira.services.WorkIndicator;
import com.welrira.services.WorkIndicator.WorkType;
import com.welrira.services.remote.RemoteSession;
import com.welrira.services.remote.SessionConnectionManager;

import java.io.IOException;

public abstract class NetworkJob<V> extends Job<V> {
	private static final String TAG = "ae";
	public SessionConnectionManager remoteConnection;
	/**
	 * Optional, and may be set from another thread. setWorkState reads it once so the null check
	 * and the call see the same object.
	 */
	public volatile WorkIndicator workIndicator;

	public NetworkJob() {
		this(null);
	}

	public NetworkJob(CancelListener callback) {
		super(callback);
	}

	private void setWorkState(WorkType work) {
		WorkIndicator indicator = this.workIndicator;
		if (indicator != null) {
			indicator.setWorkType(work);
		}
	}

	/**
	 * Also aborts a connect in progress, so execute() does not stay blocked in connect().
	 */
	@Override
	public final synchronized void cancel() {
		super.cancel();
		SessionConnectionManager connection = this.remoteConnection;
		if (connection != null) {
			connection.cancel();
		}
	}

	protected abstract V executeRemote(RemoteSession session) throws RemoteServiceException, IOException;

	public WorkType getWorkType() {
		return WorkType.GENERIC_NETWORK;
	}

	@Override
	public final V execute() {
        try {
            // Must be set before execute(); it is read once so every branch uses the same manager.
            SessionConnectionManager connectionManager = this.remoteConnection;

            try {
                RemoteSession session;
                Object result;
                setWorkState(WorkType.CONNECTING);
                session = connectionManager.connect();
                setWorkState(getWorkType());
                // A job cancelled while connecting skips the remote call and returns null.
                result = this.cancelled ? null : executeRemote(session);
                setWorkState(WorkType.NONE);
                return (V) result;
            } catch (ConnectionException e) {
                ConnectionException ex = e;
                AnomalyReporters.getReporter().report(ex, "catch 1 / roaming: " + ex.roaming);
                // Roaming failures are rethrown as RoamingException with their own work state.
                if (ex.roaming) {
                    ex = new RoamingException();
                    setWorkState(WorkType.DISCONNECTED_ROAMING);
                } else {
                	setWorkState(WorkType.DISCONNECTED);
                }
                throw ex;
            } catch (IOException e) {
                // An IOException caused by cancellation is reported but returns null instead of an
                // error.
                if (!this.cancelled && !connectionManager.isCancelled()) {
                    AnomalyReporters.getReporter().report(e, "catch 2");
                    setWorkState(WorkType.DISCONNECTED);
                    throw new ConnectionException();
                }

                Object[] logValues = new Object[2];
                logValues[0] = this.cancelled;
                logValues[1] = connectionManager.isCancelled();
                AnomalyReporters.getReporter().report(e, "catch 2 / isCancelled(): " + logValues[0] + " / scm.wasConnectingCanceled(): " + logValues[1]);
                setWorkState(WorkType.NONE);
                return null;
            } catch (RuntimeException e) {
                AnomalyReporters.getReporter().report(e, "catch 3");
                setWorkState(WorkType.NONE);
                // Unexpected runtime failures reach callers as JobException with the internal
                // error message.
                throw new JobException(ResourceIds.string.internal_error);
            } catch (JobException e) {
                AnomalyReporters.getReporter().report(e, "catch 4");
                setWorkState(WorkType.NONE);
                throw e;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is erased, so the throwable is rethrown unchanged. The return type only lets
		// callers write throw rethrowUnchecked(...).
		throw (T) thrown;
	}
}
