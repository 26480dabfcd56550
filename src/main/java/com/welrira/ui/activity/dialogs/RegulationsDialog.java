/*
 * Shows regulation text in a dialog that cannot be cancelled and reports the pressed button to the
 * listener inherited from EulaDialogFactory, as a RegulatoryHelper.ShowEulaAction. createClosable
 * gives a single close button that reports NEUTRAL_CLICKED. createAcknowledgeable gives a yes
 * button that reports POSITIVE_CLICKED through EulaPositiveListener, and a no button handled by
 * EulaNegativeListener.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.view.NaviAlertDialogBuilder;

public final class RegulationsDialog extends EulaDialogFactory {
   @NonNull
   @Override
   public final Dialog onCreateDialog(final Bundle savedInstanceState) {
      final String eulaText = this.getArguments().getString("eula");
      final boolean close = this.getArguments().getBoolean("close");
      // Cancelling is turned off on both the fragment and the builder, so back presses and outside
      // taps do not close the dialog.
      this.setCancelable(false);
      final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this.getActivity());
      builder.setTitle(R.string.regulations_title).setMessage(eulaText).setCancelable(false);
      if(close) {
         // In close mode the button sits in the positive slot but reports NEUTRAL_CLICKED.
         builder.setPositiveButton(R.string.close, new EulaNeutralListener(this));
      } else {
         builder.setPositiveButton(R.string.yes, new EulaPositiveListener(this)).setNegativeButton(R.string.no, new EulaNegativeListener(this));
      }

      return builder.create();
   }

   /**
    * Uses the listener inherited from EulaDialogFactory.
    */
   final void notifyNeutral() {
      listener.onEulaAction(RegulatoryHelper.ShowEulaAction.NEUTRAL_CLICKED);
   }

   final void notifyPositive() {
      listener.onEulaAction(RegulatoryHelper.ShowEulaAction.POSITIVE_CLICKED);
   }

   final void notifyNegative() {
      listener.onEulaAction(RegulatoryHelper.ShowEulaAction.NEGATIVE_CLICKED);
   }

   public static RegulationsDialog createClosable(final String eula) {
      return createInstance(eula, true);
   }

   public static RegulationsDialog createAcknowledgeable(final String eula) {
      return createInstance(eula, false);
   }

   private static RegulationsDialog createInstance(final String eula, final boolean close) {
      final RegulationsDialog dialog = new RegulationsDialog();
      final Bundle args = new Bundle();
      args.putString("eula", eula);
      args.putBoolean("close", close);
      dialog.setArguments(args);
      return dialog;
   }
}
