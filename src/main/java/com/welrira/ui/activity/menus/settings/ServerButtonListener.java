package com.welrira.ui.activity.menus.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Preset buttons of the server address dialog: the chosen preset is copied into the input, where
 * it can still be edited before OK.
 */
final class ServerButtonListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;
    private final EditText addressInput;

    ServerButtonListener(SettingsDebugActivity activity, EditText addressInput) {
        this.activity = activity;
        this.addressInput = addressInput;
    }

    @Override
    public final void onClick(View v) {
        addressInput.setText(((Button) v).getText());
    }
}
