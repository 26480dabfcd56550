package com.welrira.ui.activity.menus.settings.consent;

import android.widget.CompoundButton;

import com.welrira.settings.DefaultRegistry;

/**
 * Forwards CT checkbox changes to the registry. Only a check has any effect.
 */
final class CtCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final DefaultRegistry settings;

    CtCheckListener(DefaultRegistry registry) {
        this.settings = registry;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConsentAdapter.CtConsentHolder.updateSending(this.settings, isChecked);
    }
}
