package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

/**
 * A cancelled email prompt was not read, so it may be shown again.
 */
final class EmailPromptCancelListener implements DialogInterface.OnCancelListener
{
  private final BaseEmailRegistrationActivity.EmailHelper helper;

  EmailPromptCancelListener(final BaseEmailRegistrationActivity.EmailHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void onCancel(final DialogInterface dialog)
  {
    helper.promptShown = false;
  }
}
