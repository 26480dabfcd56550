package com.welrira.gcm;

import com.welrira.services.context.ContextService;

/**
 * Gives the bound context service, or null while it is not bound.
 */
public interface ContextProvider {

    ContextService getContextService();
}
