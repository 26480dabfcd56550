/*
 * Runs jobs on background executors and brings each outcome back to the main thread. Every job
 * gets an id from a process-wide sequence and stays in runningJobs until its worker ends. A
 * JobWaiter thread blocks on the job's future and posts the result or error through the
 * main-looper handler. startThread delivers straight to a callback. startRequest routes through
 * the registry by requester class and keeps an outcome pending while no requester of that class is
 * active, until resumeRequest hands it over. Subclasses decide how dialogs are shown and how a
 * finish is signalled.
 */
package com.welrira.ui.utils.jobs;

import android.content.Context;
import android.os.Handler;

import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.BlockingWaitJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.NetworkJob;
import com.welrira.jobs.AbstractSmsJob;
import com.welrira.legacy.R;
import com.welrira.services.WorkIndicator;
import com.welrira.services.remote.RemoteConnectionMonitor;
import com.welrira.utils.ThreadFactories;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public abstract class JobRunner extends JobNotifier {

    /**
     * Static, so ids are unique across all runners in the process. Counting starts at 0, and -1 is
     * reserved by isValidJobId to mean rejected.
     */
    private static final AtomicLong jobIdSequence = new AtomicLong();

    /**
     * Written by callers, worker threads and JobWaiter.cancel, hence synchronized. DialogJobRunner
     * looks jobs up here by id, both to cancel them and to decide whether a finish still needs
     * sending.
     */
    public final Map<Long, Job<?>> runningJobs = Collections.synchronizedMap(new HashMap<Long, Job<?>>());

    private final RemoteConnectionMonitor connectivity;
    private final Context context;
    private final Handler mainHandler;
    /**
     * jobExecutor is a cached pool, so ordinary jobs run in parallel. smsExecutor has one thread,
     * so SMS jobs run one at a time in submission order.
     */
    public final ExecutorService jobExecutor, smsExecutor;
    /**
     * A single thread shared by network jobs and the connection monitor.
     */
    public final ScheduledExecutorService netExecutor;
    private final JobStateTracker stateTracker;
    public final ListenerRegistry registry = new ListenerRegistry();

    public JobRunner(Context ctx, RemoteConnectionMonitor timeout, JobStateTracker lifecycleEventPublisher) {
        context = ctx;
        mainHandler = new Handler(context.getMainLooper());
        jobExecutor = Executors.newCachedThreadPool(ThreadFactories.named("JobExec"));
        smsExecutor = Executors.newSingleThreadExecutor(ThreadFactories.named("SmsExec"));
        netExecutor = Executors.newSingleThreadScheduledExecutor(ThreadFactories.named("NetExec"));
        stateTracker = lifecycleEventPublisher;
        // The monitor runs at once and then 3 seconds after each run ends. Because they share one
        // thread, a long network job postpones the next check, and a check delays the next network
        // job.
        netExecutor.scheduleWithFixedDelay(timeout, 0, 3, TimeUnit.SECONDS);
        connectivity = timeout;
    }

    /**
     * Asynchronously executes given job
     *
     * @param job                job to be run
     * @param jobCallback        Object to be informed about job finish/error end
     * @param blockingJobChecker work indicator handed to network jobs
     */
    public final <V, T extends Job<V>> boolean execute(JobOutcomeCallback<V, T> jobCallback, T job, WorkIndicator blockingJobChecker) {
        // Direct-callback path with blocking set to true and an empty message; it returns false
        // only when the executor rejected the job.
        long jobId = startThread(jobCallback, job, "", true, blockingJobChecker);

        return isValidJobId(jobId);
    }

    public final <V, T extends Job<V>> boolean execute(JobOutcomeCallback<V, T> jobCallback, T job) {
        // The cast picks this overload, since a bare null would also match the ResumableActivity
        // overload.
        return execute(jobCallback, job, (WorkIndicator) null);
    }

    public final <V, T extends Job<V>> boolean execute(T job, JobListener requester) {
        long jobId = startRequest(requester, job, null, true);

        return isValidJobId(jobId);
    }
    
    public final <V, T extends Job<V>> boolean execute(T job, JobListener requester, String progressMessage) {
        long jobId = startRequest(requester, job, progressMessage, true);

        return isValidJobId(jobId);
    }

    public final <V, T extends Job<V>> boolean execute(JobOutcomeCallback<V, T> listener, T job, ResumableActivity resumableActivity) {
        return execute(listener, job, R.string.please_wait, resumableActivity);
    }

    public final <V, T extends Job<V>> boolean execute(JobOutcomeCallback<V, T> listener, T job, int progressMessage, ResumableActivity resumableActivity) {
        return execute(listener, job, context.getString(progressMessage), resumableActivity);
    }

    public final <V, T extends Job<V>> boolean execute(T job, JobListener requester, ResumableActivity callingActivity) {
        return executeWithDialog(job, requester, callingActivity, "");
    }

    public final <V, T extends Job<V>> boolean execute(JobOutcomeCallback<V, T> listener, T job, String progressMessage, ResumableActivity resumableActivity) {
        // No work indicator and a maxRunTime of 0, so the dialog may close on the first finish
        // once the activity is resumed.
        return executeWithDialog(listener, job, null, progressMessage, resumableActivity, 0);
    }

    public abstract <V, T extends Job<V>> boolean executeWithDialog(JobOutcomeCallback<V, T> listener, T job, WorkIndicator workIndicator, String message, ResumableActivity resumableActivity, long maxRunTime);

    public abstract <V, T extends Job<V>> boolean executeWithDialog(T job, JobListener requester, ResumableActivity callingActivity, String progressMessage);

    /**
     * Separate thread will be started and waiting on a job result.
     *
     * @return id of the started job, or -1 if the job was rejected
     */
    protected final <V, T extends Job<V>> long startThread(final JobOutcomeCallback<V, T> listener, final T job, String message, boolean blocking, WorkIndicator workIndicator) {
        // The id is drawn before submission so the worker can remove it when done; on rejection
        // the number is used up anyway. A null listener is tolerated, and the outcome is then
        // dropped.
        final long jobId = jobIdSequence.getAndIncrement();
        final Future<JobResult<V>> jobFuture = submitJob(jobId, job, workIndicator);

        if (jobFuture != null) {
            // Starts one new thread per job, which only waits on the future; the blocking flag is
            // stored just to be returned by isBlocking.
            new JobWaiter<V, T>(job, jobId, jobFuture, message, blocking) {

                @Override
                protected void onResult(JobResult<V> result) {
                    if (listener != null) {
                        notifyResult(job, result, listener);
                    }
                }

                @Override
                protected void onError(JobException e) {
                    notifyError(job, e, listener);
                }
            }.start();

            return jobId;
        } else {

            return -1;
        }
    }

    /**
     * The outcome is delivered to the requester currently registered for the
     * requester's class, or kept pending until one is resumed.
     *
     * @return id of the started job, or -1 if the job was rejected
     */
    protected final <V, T extends Job<V>> long startRequest(JobListener requester, final T job, String message, boolean blocking) {
        // Outcomes are keyed by the requester's class rather than the instance, so a new instance
        // of the same class registered through resumeRequest receives them. The waiter is listed
        // before it starts, so its removeListener always finds it, and onJobStarted runs before
        // any outcome can be posted.
        long jobId = jobIdSequence.getAndIncrement();
        Future<JobResult<V>> jrFuture = submitJob(jobId, job, null);

        if (jrFuture != null) {
            final Class<? extends JobListener> listenerClass = requester.getClass();
            JobWaiter<V, T> listener = new JobWaiter<V, T>(job, jobId, jrFuture, message, blocking) {

                @Override
                protected void onResult(JobResult<V> result) {
                    // Runs on the main thread. The waiter leaves the list first, so resumeRequest
                    // no longer announces this job.
                    registry.removeListener(listenerClass, this);
                    JobListener activeRequester = registry.activeRequesters.get(listenerClass);

                    if (activeRequester != null) {
                        notifyResult(job, result, activeRequester.getCallback(job));
                    } else {
                        // One slot per class, so a later outcome arriving while no requester is
                        // active overwrites an earlier pending one.
                        registry.pendingResults.put(listenerClass, new PendingResult<>(job, result));
                    }
                }

                @Override
                protected void onError(JobException e) {
                    registry.removeListener(listenerClass, this);
                    JobListener activeListener = registry.activeRequesters.get(listenerClass);

                    if (activeListener != null) {
                        notifyError(job, e, activeListener.getCallback(job));
                    } else {
                        registry.pendingResults.put(listenerClass, new PendingResult<>(job, e));
                    }
                }
            };

            registry.listenersFor(listenerClass).add(listener);
            requester.onJobStarted(message, blocking, job);
            listener.start();

            return jobId;
        } else {
            return -1;
        }
    }

    /**
     * Network jobs get the connection monitor and the given work indicator before submission; only
     * the direct-callback path can pass a non-null indicator.
     */
    private <V, T extends Job<V>> Future<JobResult<V>> submitJob(final long jobId, final T job, final WorkIndicator workIndicator) {
        ExecutorService selectedExecutor;

        if (job instanceof NetworkJob) {
            NetworkJob networkJob = (NetworkJob) job;

            networkJob.remoteConnection = connectivity;
            networkJob.workIndicator = workIndicator;
            selectedExecutor = netExecutor;

        } else if (job instanceof AbstractSmsJob) {
            selectedExecutor = smsExecutor;
        } else
            selectedExecutor = jobExecutor;

        try {
            // The job is entered before submission and removed in the worker's finally block,
            // on rejection or on cancellation, so the map never keeps a finished job.
            runningJobs.put(jobId, job);

            return selectedExecutor.submit(new Callable<JobResult<V>>() {

                @Override
                public JobResult<V> call() throws JobException {
                    // Called on the worker thread and paired with onJobFinished in the finally
                    // block, also when shouldRun is false.
                    stateTracker.onJobStarted(job);
                    try {
                        if (!job.shouldRun()) {
                            // An empty result reaches callbacks as onComplete.
                            return JobResult.empty();
                        } else {
                            V result = job.execute();

                            // A job cancelled during execute has its value discarded.
                            if (job.cancelled) {
                                return JobResult.empty();
                            } else if (!(job instanceof BlockingWaitJob) && job instanceof NetworkJob && connectivity.isCancelled()) {
                                return JobResult.empty();
                            } else {
                                return new JobResult<V>(result);
                            }
                        }
                    } catch (JobException e) {
                        // An error from a job that was not cancelled runs onFinished and
                        // propagates, reaching the waiter as an ExecutionException. A cancelled
                        // job's error becomes an empty result instead.
                        if (!job.cancelled) {
                            job.onFinished();
                            throw e;
                        } else {
                            return JobResult.empty();
                        }
                    } finally {
                        runningJobs.remove(jobId);
                        stateTracker.onJobFinished(job);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // On rejection the map entry is undone and null is returned, which both start methods
            // turn into -1.
            runningJobs.remove(jobId);

            return null;
        }
    }

    /**
     * Hands a stored outcome to the new requester and re-announces running work. The pending
     * outcome is removed in both modes, so clearPending discards it and also cancels every listed
     * waiter. Without clearPending, the last-listed waiter's tag, blocking flag and job go to
     * onJobStarted, and the method returns true only if such a waiter exists. For example, one
     * pending result and no running job delivers the result and returns false. Either way the
     * requester becomes the active one for its class.
     */
    public final boolean resumeRequest(JobListener newRequester, boolean clearPending) {
        Class<? extends JobListener> requesterClass = newRequester.getClass();
        PendingResult<?, ? extends Job<?>> pendingResult = registry.pendingResults.remove(requesterClass);
        List<CancellableJob> listeners = registry.listenersFor(requesterClass);

        if (!clearPending) {
            if (pendingResult != null) {
                // The callback is raw because the pending entry's types are wildcards, so
                // JobNotifier's typed helpers cannot be used here. A null callback drops the
                // outcome.
                JobOutcomeCallback callback = newRequester.getCallback(pendingResult.job);
                if (callback != null) {
                    if (pendingResult.error != null) {
                        callback.onError(pendingResult.job, pendingResult.error);
                    } else if (pendingResult.result.empty) {
                        callback.onComplete(pendingResult.job);
                    } else {
                        callback.onResult(pendingResult.job, pendingResult.result.value);
                    }
                }
            }
            int lastIndex = listeners.size() - 1;

            if (lastIndex >= 0) {
                CancellableJob lastJob = listeners.get(lastIndex);
                newRequester.onJobStarted(lastJob.getTag(), lastJob.isBlocking(), lastJob.getJob());

            } else {
                clearPending = true;
            }
        } else {
            // cancel does not remove a waiter from this list, so the list is cleared after the
            // loop.
            for (CancellableJob listener : listeners) {
                listener.cancel();
            }
            listeners.clear();
        }

        registry.activeRequesters.put(requesterClass, newRequester);

        return !clearPending;
    }

    public final void removeRequester(JobListener requester) {
        // Outcomes arriving after this are kept pending for the class.
        registry.activeRequesters.remove(requester.getClass());
    }

    protected abstract void notifyJobFinished(Context context, long jobId);

    public abstract void notifyJobFinishedIfUnregistered(Context context, long jobId);


    protected static boolean isValidJobId(long jobId) {
        return jobId != -1;
    }

    /**
     * Waits on one job's future and hands the outcome to the main thread. Both post methods skip
     * delivery once the future is cancelled, so a cancelled job gets no callback and only the
     * finish notice that cancel sent itself. On delivery, notifyFinished runs before the callback.
     */
    private abstract class JobWaiter<V, T extends Job<V>> extends Thread implements CancellableJob {

        protected final T job;
        private final long jobId;
        private final Future<JobResult<V>> future;
        private final String tag;
        private final boolean tracked;

        public JobWaiter(T job, long jobId, Future<JobResult<V>> future, String tag, boolean tracked) {
            this.job = job;
            this.jobId = jobId;
            this.future = future;
            this.tag = tag;
            this.tracked = tracked;
        }

        protected abstract void onResult(JobResult<V> result);

        protected abstract void onError(JobException e);

        private void postResult(final JobResult<V> result) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!future.isCancelled()) {
                        notifyFinished();
                        onResult(result);
                    }
                }
            });
        }

        private void postError(final JobException e) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!future.isCancelled()) {
                        notifyFinished();
                        onError(e);
                    }
                }
            });
        }

        @Override
        public void run() {
            try {
                JobResult<V> result = future.get();
                postResult(result);
            } catch (InterruptedException e) {
                // An interrupted wait or a cancelled future maps to an empty result, which
                // postResult then drops if the future was cancelled.
                postResult(JobResult.<V>empty());
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();

                if (cause instanceof JobException) {
                    postError((JobException) cause);
                } else {
                    // Failures other than JobException are replaced by a generic internal-error
                    // JobException.
                    postError(new JobException(R.string.internal_error));
                }
            } catch (CancellationException e) {
                postResult(JobResult.<V>empty());
            }
        }

        private void notifyFinished() {
            notifyJobFinished(context, jobId);
        }

        @Override
        public final void cancel() {
            // cancel(true) interrupts a running worker and returns false for a job that is already
            // done, which then gets no second notice. The explicit remove covers a task cancelled
            // before it started, whose finally block never runs.
            if (future.cancel(true)) {
                runningJobs.remove(jobId);
                notifyFinished();
            }
        }

        @Override
        public final T getJob() {
            return job;
        }

        @Override
        public final String getTag() {
            return tag;
        }

        @Override
        public final boolean isBlocking() {
            return tracked;
        }


    }
}
