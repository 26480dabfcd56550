/*
 * Runs the startup flow's registration check as its own screen, optionally after a message dialog.
 * The static starters choose between result and plain launches, with or without a message. On
 * proceeding, the screen performs the startup actions, returns RESULT_OK and finishes; while
 * marketing runs, it shows a waiting layout.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Activity that does a regular registration and ghost check.
 * For version /with marketing/ it shows a simple layout to wait for the returned action to be performed
 */
public final class RegistrationCheckActivity extends StartupFlowActivity {

  public static void startForResult(Activity source, int requestCode) {
    source.startActivityForResult(new Intent(source, RegistrationCheckActivity.class), requestCode);
  }

  public static void startForResultWithMessage(Activity source, String customMsg) {
    // The message variant always uses request code 2563.
    source.startActivityForResult(new Intent(source, RegistrationCheckActivity.class).putExtra("message", customMsg), 2563);
  }

  public static void start(Activity source) {
    source.startActivity(new Intent(source, RegistrationCheckActivity.class));
  }

  public static void startWithMessage(Activity source, String customMsg) {
    source.startActivity(new Intent(source, RegistrationCheckActivity.class).putExtra("message", customMsg));
  }

  @Override
  protected final void onServiceBound(final boolean firstBinding, final ContextService contextMgr) {
    final boolean firstStartup = contextMgr.startupFlow.isFirstStartup();
    // On a rebind or first startup, super runs here and also again below, either directly or from
    // the dialog's OK button.
    if (!firstBinding || firstStartup) {
      super.onServiceBound(firstBinding, contextMgr);
    }
    String message = getIntent().getStringExtra("message");
    if (FormatUtils.isNotEmpty(message)) {
      new NaviAlertDialogBuilder(this).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
          RegistrationCheckActivity.super.onServiceBound(firstBinding, contextMgr);
        }
      }).show();
    } else {
      super.onServiceBound(firstBinding, contextMgr);
    }
  }

  @Override
  protected final void onProceed() {
    final ContextService service = getContextService();
    service.startupFlow.performStartupActions();
    // Callers that start this screen with startForResult receive RESULT_OK here;
    // PaymentSupportedActivity handles its request 263 whatever the result is.
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected final void onMarketingStarted() {
    super.onMarketingStarted();
    setContentView(R.layout.ghost_registration_layout);
  }
}
