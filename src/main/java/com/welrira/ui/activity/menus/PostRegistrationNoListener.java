package com.welrira.ui.activity.menus;

import android.content.DialogInterface;

/**
 * "No" to the offer that registration brought along: the dialog just closes.
 */
final class PostRegistrationNoListener implements DialogInterface.OnClickListener {
    PostRegistrationNoListener(final MainMenuActivity activity) {
        // nothing of the main menu is needed
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
