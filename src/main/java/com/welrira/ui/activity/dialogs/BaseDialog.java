/*
 * Common base for the dialog fragments here, with a helper that enables or disables a view and
 * ignores a null one.
 */
package com.welrira.ui.activity.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;

public abstract class BaseDialog extends DialogFragment {

    public static void setViewEnabled(boolean theState, View test) {
        if (null != test) {
            test.setEnabled(theState);
        }
    }
}
