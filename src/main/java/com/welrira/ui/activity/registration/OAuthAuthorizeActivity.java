/*
 * Gets an OAuth token through an SSO web view and then submits the registration.
 * finishRegistration opens the web view under request code 776. Its result either stores the token
 * and calls submitRegistration, or shows a non-cancelable error dialog whose continue button
 * reruns finishRegistration and whose cancel button calls forceClose. Other request codes go to
 * the superclass.
 */
package com.welrira.ui.activity.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.SsoWebViewActivity;
import com.welrira.ui.activity.core.WifiManageableWebViewActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

import org.jetbrains.annotations.NotNull;

@SuppressLint("Registered")
public class OAuthAuthorizeActivity extends BrandsRegistrationActivity
{
  @Override
  protected void onActivityResultPostService(int requestCode, int resultCode, Intent data)
  {
    if (requestCode != 776)
    {
      super.onActivityResultPostService(requestCode, resultCode, data);
    }
    else if (resultCode == RESULT_OK && data != null && data.getStringExtra("token") != null)
    {
      getPreferences().putString(RegistryKeys.OAUTH_PLAY_TOKEN, data.getStringExtra("token"));

      submitRegistration();
    }
    else
    {
      // Uses the web view's sso_message when present; with no data or no message, the generic
      // authorize error string is shown.
      final String message = (data != null && data.getStringExtra("sso_message") != null) ? data.getStringExtra("sso_message") : getString(R.string.authorize_error_msg_1);
      ErrorDialogFragment.newInstance(message).show(getSupportFragmentManager(), "oops.dialog.tag");
    }
  }

  public static void start(Activity activity, String serviceID)
  {
    // Carries the service id in the service.id extra and uses request code 6144, the same code
    // that RegistrationResultActivity.start uses.
    activity.startActivityForResult(new Intent(activity, OAuthAuthorizeActivity.class).putExtra("service.id", serviceID), 6144);
  }

  @Override
  protected final void finishRegistration()
  {
    SsoWebViewActivity.startWithWifiState(this, WifiManageableWebViewActivity.WifiState.ASK, 776);
  }

  public static final class ErrorDialogFragment extends BaseDialog
  {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
      setCancelable(false);

      return new NaviAlertDialogBuilder(getActivity())
          .setMessage(getArguments().getString("key.message"))
          .setPositiveButton(R.string.do_continue, new RetryClickListener(this))
          .setNegativeButton(R.string.cancel, new CloseClickListener(this)).create();
    }

    /**
     * Retrying reruns the whole SSO step, so each retry opens a fresh web view.
     */
    final void retry()
    {
      ((OAuthAuthorizeActivity) this.getActivity()).finishRegistration();
    }

    /**
     * The message is stored in the arguments bundle under key.message, so it survives the fragment
     * being recreated; onCreateDialog reads it back from there.
     */
    public static ErrorDialogFragment newInstance(@NotNull final String message)
    {
      ErrorDialogFragment fragment = new ErrorDialogFragment();
      Bundle args = new Bundle();
      args.putString("key.message", message);
      fragment.setArguments(args);
      return fragment;
    }
  }

}
