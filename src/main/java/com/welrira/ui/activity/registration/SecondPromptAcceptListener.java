/*
 * Handles the accept button of the second regulatory prompt the same way the first prompt's accept
 * does: the host LegacyRegistrationActivity checks migration and then launches registration.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

final class SecondPromptAcceptListener implements DialogInterface.OnClickListener
{
  private final LegacyRegistrationActivity.SecondRegulatoryPromptDialog dialog;

  SecondPromptAcceptListener(final LegacyRegistrationActivity.SecondRegulatoryPromptDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    ((LegacyRegistrationActivity) this.dialog.getActivity()).checkMigrationAndContinue();
  }
}
