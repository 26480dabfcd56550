package com.welrira.ui.activity.dialogs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Dialog fragment that reports to its activity when the activity is a DialogHost.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The hosting activity as DialogHost, or null when it is none (or the fragment is detached).
     */
    protected DialogHost getDialogHost() {
        final FragmentActivity activity = getActivity();
        return activity instanceof DialogHost ? (DialogHost) activity : null;
    }
}
