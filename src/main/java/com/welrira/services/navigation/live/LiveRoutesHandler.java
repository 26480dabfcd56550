package com.welrira.services.navigation.live;

import com.welrira.jobs.Job;
import com.welrira.net.protocol.LiveRoutesOptions;
import com.welrira.services.map.MapManagerJobListener;
import com.welrira.services.navigation.state.RouteUpdateListener;

/**
 * Asks for live alternatives whenever the map manager reports a new or updated route, reads the
 * reply, and hears how the request job ended.
 */
public interface LiveRoutesHandler extends RouteUpdateListener, LiveRoutesOptions, MapManagerJobListener {

	/**
	 * Starts listening to the map manager's routes.
	 */
	void register();

	void onJobStarted(Job<Void> job);
}
