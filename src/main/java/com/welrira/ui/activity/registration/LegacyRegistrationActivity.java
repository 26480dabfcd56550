/*
 * Runs the legacy registration path. A cancelled service result starts a chain of non-cancelable
 * regulatory dialogs whose listener classes call back into checkMigrationAndContinue or end in the
 * legacy notice, which closes the activity. Before OAuth authorization is launched, a flag in the
 * private preferences file "mig" decides whether a migration dialog is shown first.
 * markMigrationDone sets the flag from any Context, and onMigrationAccepted clears it.
 */
package com.welrira.ui.activity.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.dialogs.MigrationDialog;
import com.welrira.view.NaviAlertDialogBuilder;

public class LegacyRegistrationActivity extends GhostRegistrationActivity implements MigrationDialog.Listener
{
  @Override
  protected final void launchBrandsRegistration()
  {
    // Passes on the service id this activity was launched with, under the same extra key that
    // OAuthAuthorizeActivity.start writes.
    OAuthAuthorizeActivity.start(this, getIntent().getStringExtra("service.id"));
  }

  @Override
  protected void onActivityResultPostService(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
      case 5888:
        // Only GO_AHEAD continues; an OK result with another action or with no data leaves the
        // screen as it is.
        if (resultCode == RESULT_OK && data != null)
        {
          final RegistrationAction action = RegistrationAction.fromName(data.getStringExtra("extra.result_action"));
          if (action == RegistrationAction.GO_AHEAD)
          {
            checkMigrationAndContinue();
          }
        }
        else if (resultCode == RESULT_CANCELED)
        {
          // Cancellation starts the prompt chain: the first prompt, then on decline the second,
          // then the legacy notice.
          new FirstRegulatoryPromptDialog().show(getSupportFragmentManager(), "first");
        }
        break;

      default:
        super.onActivityResultPostService(requestCode, resultCode, data);
    }
  }

  final void checkMigrationAndContinue()
  {
    final SharedPreferences preferences = getSharedPreferences("mig", Context.MODE_PRIVATE);
    // The dialog is shown only while resumed; if the flag is true but the activity is paused,
    // registration launches without asking.
    if (preferences.getBoolean("mig", false) && getResumed())
    {
      new MigrationDialog().show(getSupportFragmentManager(), "migration");
    }
    else
    {
      launchBrandsRegistration();
    }
  }

  public static void markMigrationDone(Context context)
  {
    context.getSharedPreferences("mig", Context.MODE_PRIVATE).edit().putBoolean("mig", true).apply();
  }

  @Override
  public final void onMigrationAccepted()
  {
    // Clearing the file resets the flag to its default of false, so later checks skip the
    // migration dialog.
    this.getSharedPreferences("mig", Context.MODE_PRIVATE).edit().clear().apply();
    launchBrandsRegistration();
  }

  public static final class LegacyNoticeDialog extends BaseDialog
  {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
      // Being non-cancelable, back presses and outside taps cannot dismiss the dialog, so a button
      // choice is the only way forward.
      setCancelable(false);

      return new NaviAlertDialogBuilder(getActivity())
          .setMessage(R.string.oi_legacy)
          .setPositiveButton(R.string.ok, new LegacyNoticeListener(this))
          .create();
    }
  }

  public static final class FirstRegulatoryPromptDialog extends BaseDialog
  {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
      setCancelable(false);

      return new NaviAlertDialogBuilder(getActivity())
          .setMessage(R.string.oi_first_regulatory_prompt)
          .setPositiveButton(R.string.ack, new FirstPromptAcceptListener(this))
          .setNegativeButton(R.string.nak, new FirstPromptDeclineListener(this))
          .create();
    }
  }

  public static final class SecondRegulatoryPromptDialog extends BaseDialog
  {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
      setCancelable(false);

      return new NaviAlertDialogBuilder(getActivity())
          .setMessage(R.string.oi_second_regulatory_prompt)
          .setPositiveButton(R.string.ack, new SecondPromptAcceptListener(this))
          .setNegativeButton(R.string.nak, new SecondPromptDeclineListener(this))
          .create();
    }
  }

}
