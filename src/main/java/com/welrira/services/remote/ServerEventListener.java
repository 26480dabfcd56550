package com.welrira.services.remote;

import com.welrira.net.protocol.objects.SystemConditionContainer;

/**
 * Receives the live statistics (e.g. users online) that each status reply may carry.
 */
public interface ServerEventListener {

    void onOnlineStatsReceived(SystemConditionContainer stats);
}
