/*
 * Shows an information dialog saying the app needs a restart, with an OK button that has no click
 * listener.
 */
package com.welrira.ui.activity.dialogs

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import com.welrira.legacy.R
import com.welrira.view.NaviAlertDialogBuilder

class RestartDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        NaviAlertDialogBuilder(activity)
            .setTitle(R.string.information)
            .setMessage(R.string.app_needs_restart)
            .setPositiveButton(R.string.ok, null).create()
}
