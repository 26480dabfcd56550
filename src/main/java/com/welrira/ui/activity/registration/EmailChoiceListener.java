package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Puts the device account picked from the list into the email field.
 */
final class EmailChoiceListener implements DialogInterface.OnClickListener
{
  private final BaseEmailRegistrationActivity.EmailHelper helper;
  private final EditText emailField;

  EmailChoiceListener(final BaseEmailRegistrationActivity.EmailHelper helper, final EditText emailField)
  {
    this.helper = helper;
    this.emailField = emailField;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    emailField.setText(helper.accounts[which]);
    dialog.dismiss();
  }
}
