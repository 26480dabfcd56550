package com.welrira.services.core;

/**
 * Whether the registration wizard that the start flow opened was finished; the start flow clears
 * it when it opens the wizard and sets it when the wizard returns RESULT_OK.
 */
public final class WizardState {

    public boolean completed;
}
