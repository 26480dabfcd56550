/*
 * Lets a screen offer service packages and take payment for them. A subclass builds the offer list
 * with buildServiceList; a tap passes through an optional regulatory screen to
 * startServicePurchase, which sends Google Play packages to billing and SMS or WelriRa packages to
 * requestServicePayment. SMS packages are sent as one BatchSmsJob once SEND_SMS is granted, and
 * WelriRa packages run a DeviceConnectionJob. Most job outcomes and pending-service failures
 * become a local purchase-finished broadcast, which the receiver registered in onCreate turns into
 * onPurchaseSucceeded or onPurchaseFailed. The permission and single-service flags survive
 * recreation through the saved-instance bundle.
 */
package com.welrira.ui.activity.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.welrira.Flavor;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.exceptions.SmsJobException;
import com.welrira.jobs.AbstractSmsJob;
import com.welrira.jobs.BatchSmsJob;
import com.welrira.jobs.DeviceConnectionJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.RequestJob;
import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.NoticeRequest;
import com.welrira.net.protocol.objects.ServiceGroup;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.ServiceTerms;
import com.welrira.services.context.ContextService;
import com.welrira.services.context.PurchaseIntents;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.ECommerceTracker;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.ui.activity.registration.RegistrationAction;
import com.welrira.ui.activity.registration.SSOLoginActivity;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.ui.utils.items.HeaderItem;
import com.welrira.ui.utils.items.IconActionItem;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.connectivity.ConnectivityMonitor;
import com.welrira.utils.connectivity.ConnectivityStatus;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base implementation for any activity that has to be able to handle some payment action.
 */
public abstract class PaymentSupportedActivity extends IconListActivity implements JobListener {

  static final String TAG = "PaymentSupportedActivity";

  /**
   * Bundle keys under which onSaveInstanceState stores the three flags that onCreate restores.
   */
  private static final String PARAM_GRANTING_PERMISSION = "param.granting.permission";
  private static final String PARAM_SKIP_SERVICES_SIZE_CHECK = "param.skip.services.size.check";
  private static final String PARAM_ONLY_ONE_SERVICE_MODE = "param.only.one.service.mode";

  /**
   * Receives the purchase-finished local broadcast. It is registered in onCreate and unregistered
   * in onDestroy, so broadcasts sent outside that span do not reach this activity.
   */
  private BroadcastReceiver purchaseReceiver;
  /**
   * Last purchase-result broadcast, held while Wi-Fi is switched back on so that case 262 can
   * process it later; handlePurchaseResult clears it.
   */
  private Intent pendingIntent;
  /** Set while the user is asked for the SEND_SMS permission; the SMS payment is resumed once it is granted */
  private boolean grantingPermission;
  /**
   * Set when a result for request 260 arrives, so later buildServiceList calls keep the current
   * onlyOneServiceMode instead of recomputing it and starting an automatic purchase again.
   */
  private boolean skipServicesSizeCheck;
  /**
   * True when the offer list had exactly one group holding one package and direct purchase was
   * requested; in that mode cancelling request 258 or 260 finishes the activity.
   */
  private boolean onlyOneServiceMode;
  /**
   * Passed to askForPermission; it is true only for the first SEND_SMS request made by this
   * instance and is not saved across recreation.
   */
  private boolean askPermissionFirstTime = true;
  /**
   * Taken from the context service in onServiceBound and read by the errno 64 handler; it is null
   * until the service is bound.
   */
  ConnectivityStatus wifiController;
  /** Set while Wi-Fi has to be switched back after a payment that required it disabled */
  private boolean wifiDisablePending = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // While Wi-Fi must be switched back, the result is only stored and the Wi-Fi enable screen is
    // started with request 262; case 262 then processes the stored intent.
    purchaseReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(final Context context, final Intent intent) {
        pendingIntent = intent;
        if (wifiDisablePending) {
          WiFiControlSupportActivity.startWifiEnable(PaymentSupportedActivity.this, 262);
          return;
        }
        handlePurchaseResult(pendingIntent);
      }
    };

    // Restoring the flags here, before the service binds, lets onServiceBound resume an SMS
    // payment that was waiting on the permission dialog.
    if (savedInstanceState != null) {
      grantingPermission = savedInstanceState.getBoolean(PARAM_GRANTING_PERMISSION);
      skipServicesSizeCheck = savedInstanceState.getBoolean(PARAM_SKIP_SERVICES_SIZE_CHECK);
      onlyOneServiceMode = savedInstanceState.getBoolean(PARAM_ONLY_ONE_SERVICE_MODE);
    }

    getLocalBroadcastManager().registerReceiver(purchaseReceiver, new IntentFilter("com.welrira.services.context.ACTION_PURCHASE_FINISHED"));
  }

  /**
   * The success extra picks the branch. The message id is boxed only when the extra is present, so
   * onPurchaseFailed can tell a missing id from a real one. The stored intent is cleared
   * afterwards so case 262 does not process it twice.
   */
  private void handlePurchaseResult(Intent intent) {
    ServicePackage offer = ServicePackage.fromChunk(DataChunkParcelable.fromIntent(intent, "extra.service_package"));
    final String message = intent.getStringExtra("extra.message");
    if (intent.getBooleanExtra("extra.success", false)) {
      onPurchaseSucceeded(offer, message, intent.getBooleanExtra("extra.unknown.sms.status", false));
    } else {
      Integer messageId = intent.hasExtra("extra.message_id") ? Integer.valueOf(intent.getIntExtra("extra.message_id", -1)) : null;
      onPurchaseFailed(offer, messageId, message);
    }
    pendingIntent = null;
  }

  @Override
  protected void onServiceBound(boolean firstBinding, final ContextService contextMgrService) {
    super.onServiceBound(firstBinding, contextMgrService);

    // Registers this activity with the job runner again; onPause removes it.
    contextMgrService.jobRunner.resumeRequest(this, false);

    Intent intent = getIntent();
    // The package that startServicePurchase stored in this activity's own intent.
    final ServicePackage offer = ServicePackage.fromChunk(DataChunkParcelable.fromIntent(intent, INTENT_EXTRA_SERVICE));

    // Payment resumes only when requestServicePayment started the permission dialog
    // (grantingPermission) and SEND_SMS is now granted. The flag is cleared first so that a later
    // rebind does not pay a second time.
    if (PermissionsController.isMarshmallowOrLater() && offer != null && PermissionsController.hasPermission(this, Manifest.permission.SEND_SMS) && grantingPermission) {
      grantingPermission = false;
      requestServicePayment(offer);
    }
    wifiController = contextMgrService.connectivityStatus;
  }

  /**
   * Called when top activity in task is expected to go to background.
   */
  @Override
  protected void onPause() {
    // Removes this activity from the job runner while paused; onServiceBound adds it back through
    // resumeRequest.
    JobRunner jobExecutor = getJobExecutor();
    if (jobExecutor != null) {
      jobExecutor.removeRequester(this);
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Unregistering before super stops the local broadcast manager from keeping a reference to
    // this destroyed activity.
    getLocalBroadcastManager().unregisterReceiver(purchaseReceiver);
    purchaseReceiver = null;
    super.onDestroy();
  }

  /**
   * onPurchase succeeded
   * called when services were purchased correctly
   */
  protected void onPurchaseSucceeded(ServicePackage offer, String message, boolean unknownSmsResult) {
    // Sends an e-commerce purchase event (with the Play SKU when present) and the conversion, then
    // returns RESULT_OK and finishes the screen. offer must not be null, since its fields are read
    // directly.
    ECommerceTracker ga = new ECommerceTracker(this.getApplication())
            .withCategory(Category.GOOGLE_PLAY)
            .withAction(Action.PURCHASE)
            .withCustomLabel(offer.label);

    if (offer.googlePlayProduct != null) {
      ga.product.setId(offer.googlePlayProduct.sku);
    }
    ga.product.setName(offer.name);
    ga.withProductAction("purchase");
    ga.send2();
    logAdwordsConversion(offer.adwordsConversion);

    FacebookEventLogger fbLogger = new FacebookEventLogger(this);
    String contentId = offer.name;
    Bundle fbParams = new Bundle();
    // When the package name is blank, no purchase event is logged.
    if (FormatUtils.isNotBlank(contentId)) {
      fbParams.putString("fb_content_id", contentId);
      fbLogger.logEvent("fb_mobile_purchase", fbParams);
    }

    setResult(RESULT_OK);

    // When the service is not bound, the invalidation is skipped but the activity still finishes.
    ContextService service = getContextService();
    if (service != null) {
      service.contextManager.invalidate();
    }
    finish();
  }

  /**
   * Called with the purchase result once it has been shown to the user
   * @param result
   * @param service
   * @param message
   * @param unknownSmsStatus true if Android is unable to determine whether the message has been sent or not
   */
  protected abstract void onPurchaseResultReady(boolean result, ServicePackage service, String message, boolean unknownSmsStatus);

  /**
   * onPurchase failed
   * called when services were not purchased correctly
   */
  protected void onPurchaseFailed(ServicePackage offer, Integer messageId, String message) {
    // An explicit message takes precedence over the resource id; with neither, no toast is shown.
    // offer must not be null, because welriRaPayment is read below.
    if (message != null) {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    } else if (messageId != null) {
      Toast.makeText(this, messageId.intValue(), Toast.LENGTH_LONG).show();
    }
    // Only WelriRa payments start the registration check. Its result (263) ends in
    // onPurchaseFinished.
    if (offer.welriRaPayment != null) {
      RegistrationCheckActivity.startForResult(this, 263);
    }
  }

  @Override
  protected boolean onActivityResultPreService(int requestCode, int resultCode, Intent data) {
    // For request 260 only the flags change here, and false is returned; payment for the same code
    // is handled in onActivityResultPostService.
    if (requestCode == 260) {
      skipServicesSizeCheck = true;
      // Single-service mode stays on only when the user cancelled: for example, true with
      // RESULT_OK gives false, so a later cancel elsewhere no longer closes the screen.
      onlyOneServiceMode = onlyOneServiceMode && (resultCode == RESULT_CANCELED);
      return false;
    }
    return super.onActivityResultPreService(requestCode, resultCode, data);
  }

  @Override
  protected void onActivityResultPostService(final int requestCode, final int resultCode, final Intent data) {
    // Each case either returns after handling its result or breaks out with nothing more done;
    // only codes not listed reach super through the default branch.
    switch (requestCode) {
      case 257:
        getContextService().billingManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
          onServicePurchased();
          return;
        }
        break;
      case 263:
        onPurchaseFinished();
        return;
      // Result of the regulatory screen started by confirmServicePurchase; on OK the package it
      // returns is purchased.
      case 258:
        if (resultCode == RESULT_OK) {
          // if selected service is acquired by regulation
          startServicePurchase(ServicePackage.fromChunk(DataChunkParcelable.fromIntent(data, "extra.service")));
          return;
        } else {
          if (onlyOneServiceMode) {
            finish();
            return;
          }
        }
        break;
      case 259:
        DebugLog.log();
        // Only results that carry a pending package are handled; any other result for 259 is
        // dropped.
        if (data != null && data.hasExtra("extra.pending.service")) {
          handlePendingServiceResult(resultCode, data);
          return;
        }
        break;
      case 260:
        // data must be non-null here, because the extra is read without a check.
        final ServicePackage pendingService = ServicePackage.fromChunk((DataChunkParcelable) data.getParcelableExtra("extra.pending.service"));
        if (resultCode == RESULT_OK) {
          // Accepting sends the acceptance to the server and starts the payment right away.
          getJobExecutor().execute(null, new RequestJob(new com.welrira.net.protocol.request.ServiceAcceptanceRequest(true, pendingService.id, pendingService.name), com.welrira.net.protocol.messages.ServiceAcceptanceResponse.class));
          requestServicePayment(pendingService);
          trackServiceDisplayed(Label.BUY_SERVICE_ACCEPTED, pendingService.name);
          return;
        } else if (resultCode == RESULT_CANCELED) {
          onPermissionDenied();
          trackServiceDisplayed(Label.BUY_SERVICE_DENIED, pendingService.name);
          if (onlyOneServiceMode) {
            finish();
            return;
          }
        }
        break;
      // The Wi-Fi prompt asked to switch Wi-Fi off. On OK the payment goes ahead, and
      // wifiDisablePending makes the receiver restore Wi-Fi before it shows the result.
      case 261:
        if (resultCode == RESULT_OK) {
          wifiDisablePending = true;
          handlePendingServiceResult(resultCode, data);
          return;
        } else if (Flavor.ORANGE.isGetne && data != null && data.hasExtra("extra.pending.service")) {
        // if wifi is canceled the service cannot be purchased, so just send message and stop payment process
          ServicePackage pendingServiceCanceled = ServicePackage.fromChunk((DataChunkParcelable) data.getParcelableExtra("extra.pending.service"));
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingServiceCanceled, null, PaymentSupportedActivity.this.getString(R.string.payment_wifi_disabled_required)));
          return;
        }
        break;
      // Wi-Fi has been switched back on, so the result the receiver held back is processed now.
      case 262:
        wifiDisablePending = false;
        if (pendingIntent != null) {
          handlePurchaseResult(pendingIntent);
          return;
        }
        break;
      default:
        super.onActivityResultPostService(requestCode, resultCode, data);
        return;
    }
  }

  /**
   * Handles service data returned by PendingServiceActivity
   * @param resultCode
   * @param data
   */
  private void handlePendingServiceResult(final int resultCode, final Intent data) {
    // Shared by requests 259 and 261; 261 always passes RESULT_OK. An error message from the login
    // screen becomes a failure broadcast. Any result other than OK broadcasts a failure with no
    // message, which gives no toast and starts only the registration check, and only for WelriRa
    // packages.
    final ServicePackage pendingService = ServicePackage.fromChunk((DataChunkParcelable) data.getParcelableExtra("extra.pending.service"));
    if (resultCode == RESULT_OK) {
      String errorMessage = SSOLoginActivity.getErrorMessage(data);
      if (errorMessage != null) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingService, null, errorMessage));
      } else {
        DebugLog.log();
        requestServicePayment(pendingService);
      }
    } else {
      LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingService, null, null));
    }
  }

  /**
   * Hook for starting service real purchase or navigating to offer details
   */
  public final void startServicePurchase(final ServicePackage offer) {
    // Does nothing while the service is unbound. For SMS and WelriRa packages, the package is
    // stored in the activity intent so onServiceBound can find it after a permission round trip. A
    // non-blank detailed description shows the details screen first; otherwise payment starts at
    // once. UNKNOWN packages are ignored.
    final ContextService service = getContextService();
    if (service != null) {
      switch (ServiceType.fromService(offer)) {
        case GP:
          service.billingManager.launchPurchase(this, offer);
          break;
        case SMS:
        case NE:
          final String detailedDescription = offer.detailedDescription;
          (new Object[1])[0] = detailedDescription;
          getIntent().putExtra(INTENT_EXTRA_SERVICE, DataChunkParcelable.fromBuilder(offer));
          if (FormatUtils.isNotBlank(detailedDescription)) {
            ServiceDetailsActivity.start(this, offer, isSmsPurchaseSupported());
          } else {
            requestServicePayment(offer);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Subclasses override this to tell the details screen whether SMS purchase is offered; the
   * default is false.
   */
  protected boolean isSmsPurchaseSupported() {
    return false;
  }

  /**
   * The tracked label is the label's text followed by the name with each whitespace run replaced
   * by one underscore; for example, "Gold  plan" becomes "Gold_plan". detailedDesc must not be
   * null.
   */
  private void trackServiceDisplayed(Label label, String detailedDesc) {
    new EventTracker(this.getApplication())
        .withCategory(Category.BUY_SERVICES)
        .withAction(Action.SERVICE_DISPLAYED)
        .withCustomLabel(label.toString() + detailedDesc.replaceAll("\\s+", "_"))
        .send2();
  }

  /**
   * fromService takes the first match in this order: Play product, then WelriRa payment, then
   * non-empty messages, so a package with several of these gets the earliest. IOS and WP are never
   * returned. messages must be non-null when the first two checks fail.
   */
  private static enum ServiceType {
    GP, NE, SMS, IOS, WP, UNKNOWN;
    public static ServiceType fromService(final ServicePackage offer) {
      if (offer.googlePlayProduct != null) {
        return GP;
      }
      if (offer.welriRaPayment != null) {
        return NE;
      }
      if (offer.messages.length > 0) {
        return SMS;
      }
      return UNKNOWN;
    }
  }

  /**
   * When SEND_SMS is granted, the whole message batch runs as one job behind a progress dialog;
   * nothing is sent when no job runner is available. Without the permission on Marshmallow or
   * later, the permission is requested; below that, nothing happens. WelriRa packages run a
   * DeviceConnectionJob with the current connection type, and other kinds are ignored.
   */
  private final void requestServicePayment(final ServicePackage offer) {
    switch (ServiceType.fromService(offer)) {
      case SMS:
        // Marshmallow: check we have an SMS permission
        if (PermissionsController.hasPermission(this, Manifest.permission.SEND_SMS)) {
          (new Object[1])[0] = offer.messages.length;

          final JobRunner jobExecutor = getJobExecutor();
          if (jobExecutor != null) {
            final BatchSmsJob smsJobs = new BatchSmsJob(this, offer);
            jobExecutor.executeWithDialog(smsJobs, PaymentSupportedActivity.this, PaymentSupportedActivity.this, getString(R.string.pay_sms_ms_sending));
          }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          askForPermission(Manifest.permission.SEND_SMS, false, askPermissionFirstTime);
          // Marks the request so that onServiceBound pays once the user grants the permission.
          grantingPermission = true;
          askPermissionFirstTime = false;
        }
        break;
      case NE:
        (new Object[1])[0] = offer;
        getJobExecutor().executeWithDialog(new DeviceConnectionJob(offer, ConnectivityMonitor.getConnectionType(this)), this, this, getString(R.string.please_wait));
        break;
    }
  }


  @Override
  public <V, T extends Job<V>> void onJobStarted(String tag, boolean indeterminate, T job) {}

  @Override
  public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
    if (job instanceof BatchSmsJob) {
      return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new NoOpJobListener() {
        @Override
        public final void onError(final Job failedJob, final JobException ex) {
          final BatchSmsJob smsJob = (BatchSmsJob) failedJob;
          String tag = TAG;
          // The message id carried by an SmsJobException becomes the text of the failure toast.
          if (ex instanceof SmsJobException) {
            final SmsJobException smsJobException = (SmsJobException) ex;
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(smsJob.request, ex != null ? Integer.valueOf(smsJobException.getMessageId()) : null, null));
          } else {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(smsJob.request, null, null));
          }
        }

        @Override
        public final void onResult(final Job finishedJob, final Object result) {
          final BatchSmsJob smsJob = (BatchSmsJob) finishedJob;
          final List resultTypes = (List) result;
          String tag = TAG;
          new StringBuilder("SMS job finished OK ").append(resultTypes);
          // The batch counts as a success even when some sends ended in an unknown state; that
          // case is flagged so the result screen can explain it.
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.success(smsJob.request, null, resultTypes.contains(AbstractSmsJob.SmsJobResultType.UNKNOWN_STATE)));
        }
      };
    } else if (job instanceof DeviceConnectionJob) {
      return (JobOutcomeCallback<V, T>) (JobOutcomeCallback) new NoOpJobListener() {
        @Override
        public final void onError(final Job failedJob, final JobException ex) {
          final ServicePackage pendingService = ((DeviceConnectionJob) failedJob).device;
          if (ex instanceof RemoteServiceException) {
            final ErrorResponse errorResponse = ((RemoteServiceException) ex).protocolError;
            final int errno = errorResponse.getErrno();
            DebugLog.log();
            // 61 opens a login screen that carries the package, and its result is handled in
            // onActivityResultPostService. 14 registers the returned credentials and fails with
            // the server's message. 64 either prompts for Wi-Fi or fails. Any other errno fails
            // with the server's message.
            switch (errno) {
              case 61:
                if (Flavor.PLAY.isGetne) {
                  SsoWebViewActivity.startWithPendingService(PaymentSupportedActivity.this, WifiManageableWebViewActivity.WifiState.ASK, pendingService);
                } else {
                  SSOLoginActivity.startWithPendingService(PaymentSupportedActivity.this, pendingService);
                }
                break;
              case 14:
                ServiceTerms tokenSet = errorResponse.getTokenSet();
                getContextService().remoteAuth.onRegistered(errorResponse.getErrca(), tokenSet);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingService, null, errorResponse.getLocMsg()));
                break;
              case 64:
                // When this flavor flag is off, errno 64 ends with no broadcast at all.
                if (Flavor.ORANGE.isGetne) {
                  if (wifiController.isWifiEnabled() && wifiController.isWifiConnected()) {
                    WiFiControlSupportActivity.startWifiPromptWithService(PaymentSupportedActivity.this, getString(R.string.payment_do_wifi_disabled), pendingService);
                  } else {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingService, null, PaymentSupportedActivity.this.getString(R.string.payment_orange_network_required)));
                  }
                }
                return;
              default:
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingService, null, errorResponse.getLocMsg()));
                break;
            }
          } else {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.failure(pendingService, null, null));
          }
        }

        @Override
        public final void onResult(final Job finishedJob, final Object result) {
          final DeviceConnectionJob connectionJob = (DeviceConnectionJob) finishedJob;
          final NoticeRequest response = (NoticeRequest) result;
          // The response text becomes the success message; on this path the unknown-SMS flag is
          // always false.
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(PurchaseIntents.success(connectionJob.device, response.getMessage(), false));
        }
      };
    }
    return null;
  }


  /**
   * Called when a Google Play purchase returned RESULT_OK
   */
  protected void onServicePurchased() {}

  /**
   * Called when user denied permission to access SMS sending or declined the service purchase
   */
  protected void onPermissionDenied() {}

  /**
   * Called when the registration check started after a failed purchase returns
   */
  public void onPurchaseFinished() {}

  @Override
  public void onNegativeClicked(String tag) {
    // Declining the SMS permission dialog counts as a permission denial; declines from other
    // dialogs go to super.
    if (PermissionsController.containsPermission(SystemPermissionModel.Permission.SMS, tag)) {
      this.onPermissionDenied();
    } else {
      super.onNegativeClicked(tag);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // askPermissionFirstTime and wifiDisablePending are not saved, so they reset when the activity
    // is recreated.
    outState.putBoolean(PARAM_GRANTING_PERMISSION, grantingPermission);
    outState.putBoolean(PARAM_SKIP_SERVICES_SIZE_CHECK, this.skipServicesSizeCheck);
    outState.putBoolean(PARAM_ONLY_ONE_SERVICE_MODE, this.onlyOneServiceMode);
    super.onSaveInstanceState(outState);
  }

  /**
   * Shows purchase result (called when payment was done correctly or not)
   *
   * @param offer
   * @param resultMessageId
   * @param result
   * @param customMsg
   */
  protected final void showPurchaseResult(final ServicePackage offer, final Integer resultMessageId, final boolean result, String customMsg, final boolean unknownSmsSent) {
    // With no customMsg, an unknown SMS status uses the package's non-blank description, or else
    // the fallback text followed by the resolved id text on a new line. Otherwise the message is
    // the success or failure message followed by that text; for example, result true with "Done"
    // and id text "Ref" gives "Done\nRef". A non-blank message shows a non-cancelable dialog whose
    // OK passes a null message on; a blank one is passed on directly.
    if (customMsg == null) {
      String message = resultMessageId == null ? null : getString(resultMessageId.intValue());
      if (unknownSmsSent) {
        final String unknownSmsStatusDescription = offer.unknownSmsStatusDescription;
        if (FormatUtils.isNotBlank(unknownSmsStatusDescription)) {
          customMsg = unknownSmsStatusDescription;
        } else {
          customMsg = getString(R.string.unknown_sms_status_fallback) + (message == null ? "" : "\n" + message);
        }
      } else {
        customMsg = (result ? offer.successMessage : offer.failureMessage) + (message == null ? "" : "\n" + message);
      }
    }
    if (FormatUtils.isNotBlank(customMsg)) {
      new NaviAlertDialogBuilder(this)
          .setTitle(R.string.information)
          .setView(DialogViews.createLinkifiedView(this, customMsg, null))
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              onPurchaseResultReady(result, offer, null, unknownSmsSent);
            }
          })
          .setCancelable(false)
          .show();
    } else {
      onPurchaseResultReady(result, offer, customMsg, unknownSmsSent);
    }
  }

  /**
   * Used to build real service list to buy (both SMS and GP). In case there is only one service it will be automatically started (registration form will pop up)
   * @param servicePackageList
   * @param needsRegulation
   * @param directPurchaseImmediate
   */
  protected final ListAdapter buildServiceList(final OrderPrompt servicePackageList, final boolean needsRegulation, final boolean directPurchaseImmediate) {
    // A null list gives an empty adapter. The single-service check runs before the rows are built,
    // so its confirmation starts while the adapter is still being created. For example, one group
    // with one package and directPurchaseImmediate confirms at once, while one group with two
    // packages does not.
    final List<ListItem> items = new ArrayList<>();

    if (servicePackageList != null) {
      // There is only one group, containing only one service - let's just go with it immediately (if flag directPurchaseImmediate is true)
      if (!skipServicesSizeCheck) {
        onlyOneServiceMode = (servicePackageList != null && servicePackageList.elements.length == 1) && ((ServiceGroup) servicePackageList.elements[0]).elements.length == 1 && directPurchaseImmediate;
        if (onlyOneServiceMode)
          confirmServicePurchase(needsRegulation, (ServicePackage) ((ServiceGroup) servicePackageList.elements[0]).elements[0]);
      }
      for (Iterator groups = servicePackageList.iterator(); groups.hasNext();) {
        final ServiceGroup group = (ServiceGroup) groups.next();
        items.add(new HeaderItem(group.name));
        for (Iterator offers = group.iterator(); offers.hasNext();) {
          final ServicePackage offer = (ServicePackage) offers.next();
          // Each row's click confirms the package captured for that row.
          items.add(new IconActionItem(offer.title, offer.subtitle, offer.label, offer.note, loadIcon(offer.iconId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              confirmServicePurchase(needsRegulation, offer);
            }
          }));
        }
      }
    }
    return createListAdapter(items);
  }

  private void confirmServicePurchase(boolean needsRegulation, final ServicePackage pendingService) {
    (new Object[1])[0] = needsRegulation;
    // With regulation required, the package goes to the regulatory screen and the purchase
    // continues in case 258; otherwise it starts at once.
    if (needsRegulation) {
      DialogRegulatoryActivity.start(this, 258, DataChunkParcelable.fromBuilder(pendingService), RegistrationAction.DEFAULT);
    } else {
      startServicePurchase(pendingService);
    }
  }

  /**
   * Key under which startServicePurchase stores the package in this activity's intent, for
   * onServiceBound to read.
   */
  protected static final String INTENT_EXTRA_SERVICE = "service.package.to.buy";

}
