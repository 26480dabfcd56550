package com.welrira.services.gps.config;

/**
 * The GPS settings handed to ContextService (its serviceConfig); nothing reads one of them yet.
 */
public final class GpsConfig {
}
