/*
 * Handles the cancel button of the OAuth error dialog by calling forceClose on the host activity,
 * which must be an OAuthAuthorizeActivity for the cast to hold.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener
{
  private final OAuthAuthorizeActivity.ErrorDialogFragment dialog;

  CloseClickListener(final OAuthAuthorizeActivity.ErrorDialogFragment dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    ((OAuthAuthorizeActivity) this.dialog.getActivity()).forceClose();
  }
}
