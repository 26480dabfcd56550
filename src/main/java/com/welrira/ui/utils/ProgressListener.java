package com.welrira.ui.utils;

/**
 * Told of the progress of a download, in percent.
 */
public interface ProgressListener {

    void onProgress(int percent);
}
