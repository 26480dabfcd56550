package com.welrira.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's own alert dialog class. NaviAlertDialogBuilder fills it from the builder's parameters
 * where the platform dialogs need restyling (before Lollipop).
 */
public class NaviDialog extends AlertDialog {
    public NaviDialog(Context context) {
        super(context);
    }
}
