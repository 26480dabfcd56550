package com.welrira.ui.glmap.support;

/**
 * The map screen's view builder handed to ContextService (its uiBuilder); nothing builds with it
 * yet.
 */
public final class UiBuilder {
}
