package com.welrira.services.core;

import android.content.Context;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads results by key through network jobs and keeps the last ones: a key that has a result gives
 * it at once, a key being loaded collects the listeners until its job ends, and any other key
 * starts a job. The cache keeps the most recently used keys up to its capacity.
 *
 * @param <R> the result
 * @param <K> the cache key
 * @param <P> the job's reply
 * @param <J> the job
 */
public abstract class AsyncService<R, K, P, J extends Job> {

    /**
     * Told of a key's result, on the main thread.
     */
    public interface Listener<R> {
        /**
         * The job for the key ended; null when it gave no result.
         */
        void onCarParksLoaded(Object loaded);

        /**
         * The key already had this result.
         */
        void onCarParksChanged(Object changed);
    }

    protected final Context context;
    protected final JobRunner jobRunner;
    protected final Map<K, Task> tasks;

    protected AsyncService(Context context, JobRunner jobRunner, final int capacity) {
        this.context = context;
        this.jobRunner = jobRunner;
        this.tasks = new LinkedHashMap<K, Task>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, Task> eldest) {
                return size() > capacity;
            }
        };
    }

    /**
     * A new, empty task for a key that is not cached.
     */
    protected abstract Task createLoader();

    /**
     * Drops the key's result; a job still running for it delivers to its listeners but is not
     * kept.
     */
    public final synchronized void invalidate(K key) {
        tasks.remove(key);
    }

    /**
     * False only when a job was needed and the runner refused it.
     */
    public final synchronized boolean load(K key, Listener<R> listener) {
        Task task = tasks.get(key);
        if (task == null) {
            task = createLoader();
            tasks.put(key, task);
        }
        final Object result = task.getResult();
        if (result != null) {
            listener.onCarParksChanged(result);
            return true;
        }
        task.listeners.add(listener);
        if (task.running) {
            return true;
        }
        task.running = true;
        @SuppressWarnings("unchecked")
        final Job<Object> job = task.toJob(key);
        if (!jobRunner.execute(task, job)) {
            task.running = false;
            task.listeners.remove(listener);
            return false;
        }
        return true;
    }

    /**
     * One key's job and result.
     */
    public abstract class Task implements JobOutcomeCallback<Object, Job<Object>> {
        final List<Listener<R>> listeners = new ArrayList<Listener<R>>();
        boolean running;

        protected abstract Job toJob(Object cacheKey);

        /**
         * Makes the result from the finished job and its reply, and keeps it.
         */
        protected abstract Object buildResult(Job job, Object payload);

        /**
         * The kept result, or null.
         */
        protected abstract Object getResult();

        @Override
        public final void onResult(Job<Object> job, Object payload) {
            deliver(buildResult(job, payload));
        }

        @Override
        public final void onError(Job<Object> job, JobException e) {
            deliver(null);
        }

        @Override
        public final void onComplete(Job<Object> job) {
            deliver(null);
        }

        private void deliver(Object result) {
            final List<Listener<R>> waiting;
            synchronized (AsyncService.this) {
                running = false;
                waiting = new ArrayList<Listener<R>>(listeners);
                listeners.clear();
            }
            for (Listener<R> listener : waiting) {
                listener.onCarParksLoaded(result);
            }
        }
    }
}
