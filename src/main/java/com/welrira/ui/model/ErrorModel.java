/*
 * Observable holder for the current error, which is either a plain message or a JobException. Each
 * setter notifies listeners, and clearErrors resets both fields.
 */
package com.welrira.ui.model;

import android.content.res.Resources;

import com.welrira.exceptions.JobException;

public final class ErrorModel extends ObservableModel {
    String errorMessage;
    JobException jobError;
    private Resources resources;

    public ErrorModel(Resources resources) {
        this.resources = resources;
    }

    public final void setJobError(JobException error) {
        this.jobError = error;
        this.notifyListeners();
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        this.notifyListeners();
    }

    /**
     * Notifies only when at least one error was set, so clearing an already empty model triggers
     * no further update.
     */
    public final void clearErrors() {
        boolean notify;
        if (this.errorMessage == null && this.jobError == null) {
            notify = false;
        } else {
            notify = true;
        }
        this.errorMessage = null;
        this.jobError = null;
        if (notify) {
            this.notifyListeners();
        }
    }
}
