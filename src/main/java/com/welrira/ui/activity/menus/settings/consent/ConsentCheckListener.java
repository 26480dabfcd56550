/*
 * Copies each checked change of a plain consent checkbox into its UserConsentParcelable through
 * ConsentHolder.setAccepted, with one listener per bound entry.
 */
package com.welrira.ui.activity.menus.settings.consent;

import android.widget.CompoundButton;

import com.welrira.constents.UserConsentParcelable;

final class ConsentCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final UserConsentParcelable consent;

    ConsentCheckListener(UserConsentParcelable consentParcelable) {
        this.consent = consentParcelable;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConsentAdapter.ConsentHolder.setAccepted(this.consent, isChecked);
    }
}
