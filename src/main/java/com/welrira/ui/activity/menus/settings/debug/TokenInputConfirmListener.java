/*
 * OK-button handler for the token dialog that passes its EditText to the activity's handleToken,
 * so the text is read when the button is pressed rather than when the dialog was built.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.content.DialogInterface;
import android.widget.EditText;

final class TokenInputConfirmListener implements DialogInterface.OnClickListener {
    private final SettingsDebugActivity activity;
    private final EditText editText;

    TokenInputConfirmListener(final SettingsDebugActivity activity, final EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        activity.handleToken(editText);
    }
}
