/*
 * Handles the decline button of the second regulatory prompt by showing the legacy notice, the
 * last dialog in the chain.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;

import com.welrira.ui.activity.core.CoreActivity;

final class SecondPromptDeclineListener implements DialogInterface.OnClickListener
{
  private final LegacyRegistrationActivity.SecondRegulatoryPromptDialog dialog;

  SecondPromptDeclineListener(final LegacyRegistrationActivity.SecondRegulatoryPromptDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {
    CoreActivity activity = (CoreActivity) this.dialog.getActivity();
    // The notice is shown only while the host is resumed; otherwise the tap closes this prompt and
    // nothing follows.
    if (activity.getResumed())
    {
      new LegacyRegistrationActivity.LegacyNoticeDialog().show(this.dialog.getFragmentManager(), "legacy");
    }
  }
}
