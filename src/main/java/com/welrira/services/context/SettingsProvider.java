package com.welrira.services.context;

import com.welrira.model.storage.TypedBundle;

/**
 * The app's settings as the registration packet carries them to the server.
 */
public interface SettingsProvider {

    TypedBundle.BundleProvider getSettings();
}
