/*
 * Button listener that forwards a click to the owning RegulationsDialog's notifyPositive, which
 * reports POSITIVE_CLICKED; it ignores the clicked dialog and the button index.
 */
package com.welrira.ui.activity.dialogs;

import android.content.DialogInterface;

final class EulaPositiveListener implements DialogInterface.OnClickListener {
   private final RegulationsDialog dialog;

   EulaPositiveListener(final RegulationsDialog dialog) {
      this.dialog = dialog;
   }

   public final void onClick(final DialogInterface dialog, final int which) {
      this.dialog.notifyPositive();
   }
}
