/*
 * Supplies the option strings that the registration spinners offer.
 */
package com.welrira.ui.activity.registration;

public interface RegistrationOptionsSource {
    abstract String[] getOptions();
}
