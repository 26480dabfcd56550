package com.welrira.ui.activity.menus;

import com.welrira.services.context.ContextRegistry;

/**
 * Sets MainMenuActivity's package-private injected field for the component.
 */
public final class MainMenuActivityInjector {

    private MainMenuActivityInjector() {
    }

    public static void injectContextRegistry(MainMenuActivity activity, ContextRegistry registry) {
        activity.contextRegistry = registry;
    }
}
