package com.welrira.ui.glmap.support;

/**
 * The map screen's dialog maker handed to ContextService (its dialogProvider); nothing asks it for
 * a dialog yet.
 */
public final class DialogFactory {
}
