package com.welrira.ui.activity.registration;

/**
 * What the user chose to do on the regulatory screen of the registration wizard; it travels in
 * the "extra.result_action" extra by its name.
 */
public enum RegistrationAction {
    DEFAULT,
    GO_AHEAD,
    CREATE_NEW_USER,
    LOGIN;

    public static RegistrationAction fromName(String name) {
        return valueOf(name);
    }
}
