package com.welrira.sensors.listener;

/**
 * The sensor listener handed to ContextService (its analyticsTracker); nothing registers it with a
 * sensor yet.
 */
public final class SensorListener {
}
