package com.welrira.services.map;

import com.welrira.jobs.Job;
import com.welrira.net.protocol.request.MapTilesRequest;

/**
 * Makes the job that downloads the tiles of a request.
 */
public interface TileProvider {

    Job<Void> createJob(MapTilesRequest request, DownloadCallback listener);
}
