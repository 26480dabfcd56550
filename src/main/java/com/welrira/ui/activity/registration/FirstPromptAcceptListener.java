/*
 * Handles the accept button of the first regulatory prompt by asking the host activity to run its
 * migration check and then launch registration; the host must be a LegacyRegistrationActivity for
 * the cast to hold.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

final class FirstPromptAcceptListener implements DialogInterface.OnClickListener
{
  private final LegacyRegistrationActivity.FirstRegulatoryPromptDialog dialog;

  FirstPromptAcceptListener(final LegacyRegistrationActivity.FirstRegulatoryPromptDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    ((LegacyRegistrationActivity) this.dialog.getActivity()).checkMigrationAndContinue();
  }
}
