/*
 * Shows the reset summary built by MultiSelectResetDialog followed by a question asking whether to
 * continue. On yes, it resets the flagged groups through SettingsResetter with the host
 * CoreActivity's session settings. Yes, no and cancel all dismiss the dialog and finish the host
 * activity.
 */
package com.welrira.ui.activity.menus.settings.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.services.core.SettingsResetter;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

public final class ResetConfirmDialog extends BaseDialog {

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      this.dismiss();
      this.getActivity().finish();
   }

   @Override
   public Dialog onCreateDialog(Bundle bundle) {
      Bundle arguments = this.getArguments();
      // extra.message must be present, because a null message makes the StringBuilder constructor
      // throw NullPointerException.
      final String message = arguments.getString("extra.message");
      // A missing flag set reads as 0, meaning no bits are chosen.
      final int resetFlags = arguments.getInt("extra.reset_flags", 0);
      StringBuilder text = new StringBuilder(message);
      text.append('\n');
      text.append(this.getString(R.string.ask_continue));
      return new NaviAlertDialogBuilder(this.getActivity()).setTitle(R.string.user_reset).setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(text)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // The host must be a CoreActivity for this cast to succeed. The reset runs before the
            // dialog is dismissed and the host activity finishes.
            SettingsResetter.reset(ResetConfirmDialog.this.getActivity(), ((CoreActivity) ResetConfirmDialog.this.getActivity()).getContextService().session.settings, resetFlags);
            ResetConfirmDialog.this.dismiss();
            ResetConfirmDialog.this.getActivity().finish();
         }
      }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ResetConfirmDialog.this.dismiss();
            ResetConfirmDialog.this.getActivity().finish();
         }
      }).create();
   }
}
