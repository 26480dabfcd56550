/*
 * Handles the continue button of the OAuth error dialog by asking the dialog to rerun the SSO step
 * of its host activity.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener
{
  private final OAuthAuthorizeActivity.ErrorDialogFragment dialog;

  RetryClickListener(final OAuthAuthorizeActivity.ErrorDialogFragment dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    this.dialog.retry();
  }
}
