/*
 * Shared stateless dialog handler that only dismisses the dialog on any button; the static
 * dismissListener is its single instance.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;

final class MyProfileDismissListener implements DialogInterface.OnClickListener {

    static final DialogInterface.OnClickListener dismissListener = new MyProfileDismissListener();

    private MyProfileDismissListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
