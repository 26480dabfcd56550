package com.welrira.services.remote;

/**
 * The remote service maker handed to ContextService (its remoteServiceProvider); the service's
 * remote service is injected itself, so nothing asks this one yet.
 */
public final class RemoteServiceFactory {
}
