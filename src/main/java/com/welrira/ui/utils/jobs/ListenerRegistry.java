/*
 * Holds per-requester-class state for the runner's request path: the waiters of that class's
 * running jobs in start order, at most one pending outcome, and the requester currently active.
 * All three are plain HashMaps with no locking of their own.
 */
package com.welrira.ui.utils.jobs;

import com.welrira.jobs.Job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ListenerRegistry {

    private final Map<Class<? extends JobListener>, List<CancellableJob>> listenersByClass = new HashMap<Class<? extends JobListener>, List<CancellableJob>>();
    final Map<Class<? extends JobListener>, PendingResult<?, ? extends Job<?>>> pendingResults = new HashMap<Class<? extends JobListener>, PendingResult<?, ? extends Job<?>>>();
    public final Map<Class<? extends JobListener>, JobListener> activeRequesters = new HashMap<Class<? extends JobListener>, JobListener>();

    ListenerRegistry() {
    }

    /**
     * Creates and stores an empty list on the first lookup, so even removeListener adds an entry
     * for a class not seen before.
     */
    final List<CancellableJob> listenersFor(Class<? extends JobListener> clazz) {
        List<CancellableJob> listeners = listenersByClass.get(clazz);

        if (listeners == null) {
            listeners = new ArrayList<CancellableJob>();

            listenersByClass.put(clazz, listeners);
        }

        return listeners;
    }

    final void removeListener(Class<? extends JobListener> clazz, CancellableJob cancellableJob) {
        listenersFor(clazz).remove(cancellableJob);
    }
}
