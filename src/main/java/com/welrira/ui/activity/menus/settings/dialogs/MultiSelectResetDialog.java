/*
 * Offers a checklist of data groups to reset, each carrying one bit flag, and hands the chosen
 * bits to ResetConfirmDialog. onCreateDialog builds the option list, restores ticks saved by
 * onSaveInstanceState, and wires up MultiSelectItemListener to keep each option's checked field
 * current. On confirm, the ticked options are OR'd into one flag set and listed in the
 * confirmation message. With nothing ticked, or on cancel, the dialog closes and the host activity
 * finishes.
 */
package com.welrira.ui.activity.menus.settings.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.menus.MultiChoiceDialogs;
import com.welrira.ui.activity.menus.SelectableItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MultiSelectResetDialog extends BaseDialog {

   /**
    * Options in display order. An index into this array is the list position used both by the item
    * listener and by the saved flag array.
    */
   ResetOption[] items;


   @Override
   public void onSaveInstanceState(Bundle outBundle) {
      super.onSaveInstanceState(outBundle);
      boolean[] checkedFlags = new boolean[this.items.length];
      ResetOption[] options = this.items;
      int count = options.length;

      int index = 0;

      int slot;
      // slot and index advance together, so checkedFlags[i] ends up equal to items[i].checked.
      for(slot = 0; index < count; ++slot) {
         checkedFlags[slot] = options[index].checked;
         ++index;
      }

      outBundle.putBooleanArray("extra.flags", checkedFlags);
   }

   @Override
   @NonNull
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Each flag is a distinct bit (1, 2, 8, 16, 32, 64), so any selection ORs into a unique
      // value. Bit 4 is added only below.
      List<ResetOption> options = new ArrayList<>(Arrays.asList(new MultiSelectResetDialog.ResetOption[]{
            new MultiSelectResetDialog.ResetOption(1, this.getString(R.string.my_points)),
            new MultiSelectResetDialog.ResetOption(2, this.getString(R.string.route_point_ss_recent)),
            new MultiSelectResetDialog.ResetOption(64, this.getString(R.string.settings)),
            new MultiSelectResetDialog.ResetOption(8, this.getString(R.string.route_recently_planned)),
            new MultiSelectResetDialog.ResetOption(32, this.getString(R.string.on_board_css_on_board_comp)),
            new MultiSelectResetDialog.ResetOption(16, this.getString(R.string.stored_trips))}));
      // The messages option is offered only when has_received is true, and it always goes last.
      if(this.getArguments().getBoolean("has_received")) {
         options.add(new MultiSelectResetDialog.ResetOption(4, this.getString(R.string.monapi_show_msgs)));
      }

      this.items = options.toArray(new MultiSelectResetDialog.ResetOption[options.size()]);
      // Restoring by index works because the list is rebuilt in the same order. has_received comes
      // from the fragment arguments, so the list length also matches the saved array.
      if(savedInstanceState != null && savedInstanceState.containsKey("extra.flags")) {
         boolean[] savedFlags = savedInstanceState.getBooleanArray("extra.flags");
         for(int i = 0; i < this.items.length; ++i) {
            this.items[i].checked = savedFlags[i];
         }
      }

      return MultiChoiceDialogs.createMultiChoiceDialog(this.getActivity(), this.items, new MultiSelectItemListener(this), new MultiChoiceDialogs.ConfirmListener() {
         @Override
         public void onConfirm() {
            StringBuilder message = new StringBuilder(MultiSelectResetDialog.this.getString(R.string.reset_agreement));
            message.append('\n');
            message.append('\n');
            ResetOption[] options = MultiSelectResetDialog.this.items;
            int flags = 0;

            // Example: ticking my points (1) and settings (64) gives flags 65. The message is then
            // the agreement text, a blank line, and those two labels in list order, one per line.
            for(ResetOption option : options) {
               if(option.checked) {
                  flags |= option.flag;
                  message.append(option.label);
                  message.append('\n');
               }
            }

            FragmentActivity activity = MultiSelectResetDialog.this.getActivity();
            if(flags != 0) {
               // The confirmation is shown only while the CoreActivity reports itself resumed;
               // otherwise confirm does nothing.
               if(((CoreActivity)activity).getResumed()) {
                  String text = message.toString();
                  ResetConfirmDialog confirmDialog = new ResetConfirmDialog();
                  Bundle arguments = new Bundle();
                  arguments.putString("extra.message", text);
                  // The confirm dialog receives both the finished message and the flag set, so it
                  // needs nothing more from this dialog.
                  arguments.putInt("extra.reset_flags", flags);
                  confirmDialog.setArguments(arguments);
                  confirmDialog.show(activity.getSupportFragmentManager(), "cleanup_dialog");
               }
            } else {
               MultiSelectResetDialog.this.dismiss();
               activity.finish();
            }

         }
      }, new MultiChoiceDialogs.CancelListener() {
         @Override
         public void onCancel() {
            MultiSelectResetDialog.this.dismiss();
            MultiSelectResetDialog.this.getActivity().finish();
         }
      });
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      this.dismiss();
      this.getActivity().finish();
   }

   public static MultiSelectResetDialog newInstance(boolean hasReceived) {
      MultiSelectResetDialog dialog = new MultiSelectResetDialog();
      Bundle bundle = new Bundle();
      bundle.putBoolean("has_received", hasReceived);
      dialog.setArguments(bundle);
      return dialog;
   }

   /**
    * One checklist entry: the label shown, its reset bit, and the tick state that the item
    * listener and the restore step keep current.
    */
   static final class ResetOption implements SelectableItems.SelectableItem {

      final String label;
      final int flag;
      boolean checked;


      ResetOption(int flag, String label) {
         this.label = label;
         this.flag = flag;
      }

      @Override
      public final CharSequence getLabel() {
         return this.label;
      }

      @Override
      public final boolean isChecked() {
         return this.checked;
      }
   }
}
