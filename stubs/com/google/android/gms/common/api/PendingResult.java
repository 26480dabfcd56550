// Stand-in for Google Play services' PendingResult (not served by any registry here): in this
// build every call's outcome is known at once, so a callback set on it is called right away.
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
