/*
 * Button listener that forwards a click to the owning RegulationsDialog's notifyNeutral, which
 * reports NEUTRAL_CLICKED; it ignores the clicked dialog and the button index.
 */
package com.welrira.ui.activity.dialogs;

import android.content.DialogInterface;

final class EulaNeutralListener implements DialogInterface.OnClickListener {
   private final RegulationsDialog dialog;

   EulaNeutralListener(final RegulationsDialog dialog) {
      this.dialog = dialog;
   }

   public final void onClick(final DialogInterface dialog, final int which) {
      this.dialog.notifyNeutral();
   }
}
