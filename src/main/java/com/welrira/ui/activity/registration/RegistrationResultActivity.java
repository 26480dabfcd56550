/*
 * Finishes itself when a pending service result arrives with code RESULT_CANCELED (value 0) or 1,
 * and leaves all other codes to the superclass; start launches it for a result with request code
 * 6144.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;

public class RegistrationResultActivity extends BrandsRegistrationActivity
{
  @Override
  protected final void handlePendingServiceResult(int requestCode, Intent data)
  {
    switch (requestCode)
    {
      case Activity.RESULT_CANCELED:
      case 1:
        finish();
        break;

      default:
        super.handlePendingServiceResult(requestCode, data);
    }
  }

  public static void start(Activity activity)
  {
    final Intent intent = new Intent(activity, RegistrationResultActivity.class);
    activity.startActivityForResult(intent, 6144);
  }
}
