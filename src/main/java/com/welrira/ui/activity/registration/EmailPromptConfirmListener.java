package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

/**
 * OK on the email prompt takes the user to the email field.
 */
final class EmailPromptConfirmListener implements DialogInterface.OnClickListener
{
  private final BaseEmailRegistrationActivity.EmailHelper helper;

  EmailPromptConfirmListener(final BaseEmailRegistrationActivity.EmailHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    dialog.dismiss();
    helper.getEmailField().requestFocus();
  }
}
