package com.welrira.ui.utils.jobs;

/**
 * Value of a finished job. An empty result (skipped, cancelled or interrupted job) reaches the
 * callback as onComplete, never as onResult with null.
 */
final class JobResult<V> {

    final boolean empty;
    final V value;

    JobResult(V value) {
        this(value, false);
    }

    private JobResult(V value, boolean empty) {
        this.value = value;
        this.empty = empty;
    }

    static <V> JobResult<V> empty() {
        return new JobResult<V>(null, true);
    }
}
