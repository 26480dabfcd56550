/*
 * Callback that receives which service-time dialog produced a result, and that result.
 */
package com.welrira.ui.activity.misc;

public interface ServiceTimeDialogListener {
    void onDialogResult(ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper dialogType,
                        Object result);
}
