package com.welrira.services.map;

/**
 * Takes the tiles of a download batch, then the end of the batch on the main thread.
 */
public interface DownloadCallback extends TileSink {

    void onBatchFinished();
}
