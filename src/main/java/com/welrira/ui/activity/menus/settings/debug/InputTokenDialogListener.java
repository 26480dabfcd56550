/*
 * On click, shows an alert dialog with an empty plain-text field for a token. OK passes the field
 * to the activity's handleToken through TokenInputConfirmListener, and Cancel uses the shared
 * DismissDialogListener.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

final class InputTokenDialogListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    InputTokenDialogListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Input token");

        final EditText input = new EditText(activity);
        input.setText("");
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        // The EditText itself is handed over, not its text, so the value is read only when OK is
        // pressed.
        alert.setPositiveButton("OK", new TokenInputConfirmListener(activity, input));
        alert.setNegativeButton("Cancel", DismissDialogListener.listener);

        alert.show();
    }
}
