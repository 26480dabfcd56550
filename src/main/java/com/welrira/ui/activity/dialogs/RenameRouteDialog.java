package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.ui.controller.RenameController;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Asks for a route's new name, starting from its current one. OK hands the typed name to the
 * pending rename controller; Cancel drops it.
 */
public final class RenameRouteDialog extends PendingRequestDialog {

   public static RenameRouteDialog newInstance(final RenameController controller, final String currentName) {
      final RenameRouteDialog dialog = new RenameRouteDialog();
      final Bundle args = new Bundle();
      // As in WebTripDialog, only the action id is stored and the controller is taken later.
      args.putInt("param.action_id", controller.actionId);
      args.putString("param.route_name", currentName);
      dialog.setArguments(args);
      return dialog;
   }

   @Override
   protected final int getActionId() {
      return this.getArguments().getInt("param.action_id");
   }

   @Override
   public final Dialog onCreateDialog(final Bundle savedInstanceState) {
      final EditText name = new EditText(this.getActivity());
      name.setSingleLine(true);
      name.setText(this.getArguments().getString("param.route_name"));
      return (new NaviAlertDialogBuilder(this.getActivity())).setTitle(R.string.route_menu_rename).setView(name)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(final DialogInterface dialog, final int which) {
                  final RenameController controller = (RenameController) RenameRouteDialog.this.takePending();
                  if (controller != null) {
                     controller.onRename(name.getText().toString());
                  }
               }
            })
            .setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null).create();
   }
}
