/*
 * Asks whether to restore default settings and, on yes, resets through SettingsResetter with the
 * session settings of the host CoreActivity. Every way out (yes, no or cancel) dismisses the
 * dialog and finishes the host activity.
 */
package com.welrira.ui.activity.menus.settings.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welrira.legacy.R;
import com.welrira.services.core.SettingsResetter;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

public final class DefaultSettingsDialog extends BaseDialog {

   private void dismissAndFinish() {
      this.dismiss();
      this.getActivity().finish();
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // Cancelling the dialog finishes the host activity too, just as the buttons do.
      this.dismissAndFinish();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this.getActivity());
      builder.setTitle(R.string.default_settings).setMessage(R.string.default_settings_delete_ack)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // The host must be a CoreActivity for the cast to succeed. The flag value -1 has all
            // 32 bits set, whereas MultiSelectResetDialog passes only the bits of the options the
            // user ticked.
            SettingsResetter.reset(DefaultSettingsDialog.this.getActivity(), ((CoreActivity) DefaultSettingsDialog.this.getActivity()).getContextService().session.settings, -1);
            DefaultSettingsDialog.this.dismissAndFinish();
         }
      }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            DefaultSettingsDialog.this.dismissAndFinish();
         }
      });
      return builder.create();
   }

   public static DefaultSettingsDialog newInstance() {
      return new DefaultSettingsDialog();
   }
}
