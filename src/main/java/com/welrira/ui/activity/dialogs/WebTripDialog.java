/*
 * Offers three choices for an incoming route: save it, save it and open it for editing, or discard
 * it. Each is handed to the WebTripController pending under the action id from the arguments. Each
 * option takes the controller through takePending, dismisses the dialog and then calls the
 * matching controller method; if no controller is found, the click does nothing. Dismissal
 * broadcasts WEBTRIP_HANDLED with the route's sent time and the state of the don't-show-again box.
 * A help button opens a separate info dialog.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.core.IntentAction;
import com.welrira.services.core.TimestampIntentAction;
import com.welrira.ui.controller.WebTripController;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.Date;

@SuppressLint("InflateParams")
public final class WebTripDialog extends PendingRequestDialog  {
   /**
    * Set in onCreateDialog and read in dismiss, so dismiss needs the dialog to have been created
    * first.
    */
   private CheckBox dontShowAgain;

   public static WebTripDialog newInstance(final WebTripController controller, final String routeName, final Date sent) {
      final WebTripDialog dialog = new WebTripDialog();
      final Bundle args = new Bundle();
      // Only the controller's action id is stored; the controller itself is looked up by that id
      // when an option is picked.
      args.putInt("param.action_id", controller.actionId);
      args.putString("param.route_name", routeName);
      // Stored as epoch milliseconds and passed unchanged in the broadcast on dismiss.
      args.putLong("param.route_sent_time", sent.getTime());
      dialog.setArguments(args);
      return dialog;
   }

   @Override
   protected final int getActionId() {
      return this.getArguments().getInt("param.action_id");
   }

   protected final WebTripController getController() {
      // takePending removes the entry, so the controller is fetched at click time rather than
      // kept; the click handlers check the result for null.
      return (WebTripController)super.takePending();
   }

   @Override
   public final void dismiss() {
      final FragmentActivity context = this.getActivity();
      final long sent = this.getArguments().getLong("param.route_sent_time");
      final boolean dontShow = this.dontShowAgain.isChecked();
      IntentAction.WEBTRIP_HANDLED.send(context, new TimestampIntentAction(sent, dontShow));
      super.dismiss();
   }

   @Override
   public final Dialog onCreateDialog(final Bundle savedInstanceState) {
      final ViewGroup panel = (ViewGroup)this.getActivity().getLayoutInflater().inflate(R.layout.webplanner_trip, null);
      this.dontShowAgain = (CheckBox)panel.findViewById(R.id.webtripDontShow);
      ((TextView)panel.findViewById(R.id.route_name)).setText(this.getArguments().getString("param.route_name"));
      setupItem(panel.findViewById(R.id.webplaner_item_0), R.drawable.navigate, R.string.save_email, new View.OnClickListener() {
         @Override
         public final void onClick(final View v) {
            // The controller is taken before dismissing, so if none is pending the dialog stays
            // open.
            final WebTripController controller = WebTripDialog.this.getController();
            if(controller != null) {
               WebTripDialog.this.dismiss();
               controller.onSave();
            }
         }
      });
      setupItem(panel.findViewById(R.id.webplaner_item_1), R.drawable.edit, R.string.show, new View.OnClickListener() {
         @Override
         public final void onClick(final View v) {
            final WebTripController controller = WebTripDialog.this.getController();
            if(controller != null) {
               WebTripDialog.this.dismiss();
               controller.onSaveAndEdit(WebTripDialog.this.getActivity());
            }
         }
      });
      setupItem(panel.findViewById(R.id.webplaner_item_2), R.drawable.back, R.string.user_points_s_delete, new View.OnClickListener() {
         @Override
         public final void onClick(final View v) {
            final WebTripController controller = WebTripDialog.this.getController();
            if(controller != null) {
               WebTripDialog.this.dismiss();
               controller.onCancel();
            }
         }
      });
      // Help opens a second alert on top of this one; this dialog stays open.
      panel.findViewById(R.id.hint_button).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(final View v) {
            (new NaviAlertDialogBuilder(WebTripDialog.this.getActivity())).setTitle(R.string.help).setMessage(R.string.about_ct).setPositiveButton(R.string.ok, (DialogInterface.OnClickListener)null).show();
         }
      });
      // The dialog cannot be cancelled, so back presses and outside taps do not close it.
      this.setCancelable(false);
      return (new NaviAlertDialogBuilder(this.getActivity())).setIcon(R.drawable.incoming_route).setTitle(R.string.incoming_route).setView(panel).create();
   }

   /**
    * The row and its icon button get the same listener, so tapping either one triggers the option.
    */
   private static void setupItem(final View item, final int icon, final int text, final View.OnClickListener clickListener) {
      item.setOnClickListener(clickListener);
      ((TextView)item.findViewById(R.id.menu_field_label)).setText(text);
      final ImageButton button = (ImageButton)item.findViewById(R.id.menu_field_button);
      button.setImageResource(icon);
      button.setOnClickListener(clickListener);
   }
}
