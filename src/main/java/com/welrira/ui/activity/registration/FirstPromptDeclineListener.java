/*
 * Handles the decline button of the first regulatory prompt by moving the user on to the second
 * prompt.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

import com.welrira.ui.activity.core.CoreActivity;

final class FirstPromptDeclineListener implements DialogInterface.OnClickListener
{
  private final LegacyRegistrationActivity.FirstRegulatoryPromptDialog dialog;

  FirstPromptDeclineListener(final LegacyRegistrationActivity.FirstRegulatoryPromptDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    CoreActivity activity = (CoreActivity) this.dialog.getActivity();
    // The second prompt is shown only while the host is resumed, since showing a dialog fragment
    // after state is saved can throw; otherwise the tap just closes this prompt.
    if (activity.getResumed())
    {
      new LegacyRegistrationActivity.SecondRegulatoryPromptDialog().show(this.dialog.getFragmentManager(), "second");
    }
  }
}
