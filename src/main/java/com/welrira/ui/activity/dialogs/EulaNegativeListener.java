package com.welrira.ui.activity.dialogs;

import android.content.DialogInterface;

/**
 * Forwards the No click to notifyNegative; the button index is not used.
 */
final class EulaNegativeListener implements DialogInterface.OnClickListener {
   private final RegulationsDialog dialog;

   EulaNegativeListener(final RegulationsDialog dialog) {
      this.dialog = dialog;
   }

   public final void onClick(final DialogInterface dialog, final int which) {
      this.dialog.notifyNegative();
   }
}
