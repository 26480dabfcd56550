/*
 * Handles the OK button of the legacy notice by opening a fixed web page through an ACTION_VIEW
 * intent and then closing the registration activity.
 */
package com.welrira.ui.activity.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class LegacyNoticeListener implements DialogInterface.OnClickListener
{
  private final LegacyRegistrationActivity.LegacyNoticeDialog dialog;

  LegacyNoticeListener(final LegacyRegistrationActivity.LegacyNoticeDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final DialogInterface dialog, int which)
  {

    // If no installed app can handle the view intent, startActivity throws
    // ActivityNotFoundException and forceClose is not reached.
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/legacy"));
    this.dialog.startActivity(intent);

    ((LegacyRegistrationActivity) this.dialog.getActivity()).forceClose();
  }
}
