/*
 * Connects the app's purchase flow to the Play Store billing service (com.android.vending) and
 * reports what it finds to the server. The constructor binds the billing service through
 * IabHelper. When setup finishes, queryPurchases reads the inventory on a single-thread market
 * executor, and FutureResultTask hands the result back on the main thread. The handler then stores
 * a JSON token that getToken waits for, and starts pollRunnable, which sends the gathered events
 * in a PurchaseSyncJob once credentials exist. A server reply with a payload leads to consuming
 * the listed purchases and sending them again. Failures reschedule through Handler delays of two
 * or five minutes, and release shuts everything down.
 */
package com.welrira.services.context;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.exceptions.AppMarketException;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.Job;
import com.welrira.jobs.NetworkJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.PurchaseResponse;
import com.welrira.net.protocol.objects.ProductInfo;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.request.PurchaseRequest;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.market.IabException;
import com.welrira.services.market.IabHelper;
import com.welrira.services.market.IabResult;
import com.welrira.services.market.IabServiceConnection;
import com.welrira.services.market.Inventory;
import com.welrira.services.market.Purchase;
import com.welrira.services.remote.RemoteSession;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.ThreadFactories;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;

/**
 * One object serves as billing-setup listener, purchase-result listener and job outcome callback.
 * It therefore receives IabHelper setup, buy-flow results and the outcomes of the jobs it runs
 * through JobRunner.
 */
class MarketPurchaseHandler extends PurchaseHandler implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener, JobOutcomeCallback {
   static final String TAG = "l";
   /**
    * Bound to the main looper. Executor results, the credential polling and the delayed retries
    * are all posted here, so inventory results are processed on the main thread.
    */
   private final Handler handler;
   /**
    * A cached pool whose threads block in Future.get while market tasks run. It is kept separate
    * from marketExecutor so that waiting never occupies the single market thread.
    */
   private final ExecutorService completionExecutor;
   /**
    * Has a single thread, so inventory queries and consume calls run one after another and never
    * overlap on the helper.
    */
   private final ExecutorService marketExecutor;
   final IabHelper marketHelper;
   private final CoreServiceContext context;
   /**
    * Set by release. pollRunnable and scheduleRetry check it so that no new polling is posted
    * after disposal.
    */
   boolean disposed;
   // Waits until credentials are available, then sends the collected purchase events.
   final Runnable pollRunnable = new Runnable() {
      @Override
      public final void run() {
         CredentialStore store = MarketPurchaseHandler.this.context.credentialStore;
         // If the credential store is missing or the handler is disposed, the loop ends without
         // rescheduling itself.
         if (store != null && !MarketPurchaseHandler.this.disposed) {
            // When credentials exist, the collected events are sent as a non-refresh job.
            // Otherwise the check repeats every 5000 ms until they appear.
            if (store.hasCredentials()) {
               MarketPurchaseHandler.this.notifyListener(true);
            } else {
               String tag = MarketPurchaseHandler.TAG;
               MarketPurchaseHandler.this.handler.postDelayed(this, 5000L);
            }
         }

      }
   };
   /**
    * Purchase events waiting to be sent. createJob hands this object to a job and replaces it with
    * an empty one, so an event queued here goes out in exactly one job.
    */
   GooglePlayEvents events;
   /**
    * True after billing setup fails. launchPurchase then neither starts a buy flow nor sets
    * pendingRequest.
    */
   private boolean setupFailed;
   /**
    * The request whose buy flow is running. While it is non-null, launchPurchase starts nothing
    * new; onIabPurchaseFinished clears it.
    */
   private ServicePackage pendingRequest;
   /**
    * A one-element array, so that a stored null JSON still counts as set. A null array means not
    * yet known; an array holding null means known, with no inventory.
    */
   private volatile String[] token;

   /**
    * Creates both executors and the helper, then starts the asynchronous bind. The setup result
    * arrives in onIabSetupFinished, either through the service connection or directly below when
    * no billing service exists.
    */
   MarketPurchaseHandler(CoreServiceContext cx) {
      this.context = cx;
      this.handler = new Handler(cx.getMainLooper());
      this.completionExecutor = Executors.newCachedThreadPool(ThreadFactories.named("MarketCompletionHandler"));
      this.marketExecutor = Executors.newSingleThreadExecutor(ThreadFactories.named("MarketExecutor"));
      this.events = new GooglePlayEvents();
      this.marketHelper = new IabHelper(cx, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiGPMddrd9jhKjleSANZOnLu/33IO+xNcfsX2++utF/MxCSmTZB7VQKiRdTVBmFyjzIPuL6x6NwZiX1UdLw9XzWPE1VdWdfb9DeNF9OHJMmwWXyGAiN8LzWYEFj6YmMc0bB5rc4DwQ6NbPjhZ/gIlPMcSlO3QLNVJgvtCvY8d4gunxL5lNWj13TzcndeU47HoEE0s9ISX0o5vXTIWxgtXLA527Nn4rUOhavi+9WIBpuRbv9A3IvH/f/iT/srC0Mq/tZWRiei00qsQ8CgdcgOYFHisomeNpQMxFWywDauJz5E3ZZhp4umRWDQFlbharuY7hWjbHAeYC5g0Fu4opjVSYwIDAQAB");
      IabHelper helper = this.marketHelper;
      // The helper refuses a second setup with an IllegalStateException.
      helper.checkNotDisposed();
      if (helper.setupDone) {
         throw new IllegalStateException("IAB helper is already set up.");
      }

      helper.serviceConnection = new IabServiceConnection(helper, this);
      Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      intent.setPackage("com.android.vending");
      // A bind is attempted only when at least one service answers the billing intent.
      List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(intent, 0);
      if (services != null && !services.isEmpty()) {
         helper.context.bindService(intent, helper.serviceConnection, 1);
         return;
      }

      // With no billing service, setup is reported as failed with response 3 at once, on the
      // thread running this constructor.
      this.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
   }

   /**
    * Outcome of a job started by notifyListener: when it completes, the inventory is read again.
    */
   @Override
   public final void onComplete(Job job) {
      this.queryPurchases();
   }

   /**
    * A job result is a PurchaseResponse; its payload decides whether purchases are consumed or a
    * retry is scheduled.
    */
   @Override
   public final void onResult(Job job, Object result) {
      this.handleResponse((PurchaseResponse)result);
   }

   /**
    * A job error re-queries the inventory after two minutes.
    */
   @Override
   public final void onError(Job job, JobException error) {
      this.scheduleQueryDelayed();
   }

   /**
    * Success starts the first inventory query. Failure marks setupFailed and stores a null token,
    * so threads waiting in getToken are released at once with null.
    */
   @Override
   public final void onIabSetupFinished(IabResult result) {
      if (result.isSuccess()) {
         this.queryPurchases();
      } else {
         this.setupFailed = true;
         this.storeToken((Inventory)null);
      }

   }

   /**
    * Adds the inventory to the given events, together with the helper's subscription-support flag,
    * and returns the result of that call.
    */
   private GooglePlayEvents bindEvents(GooglePlayEvents events, Inventory inventory) {
      IabHelper helper = this.marketHelper;
      helper.checkNotDisposed();
      return events.addBillingSupport(inventory, helper.subscriptionsSupported);
   }

   /**
    * Called by IabHelper when a buy flow ends, or directly by launchPurchase on an early failure.
    * On success, the bought item must match the pending request's sku and item type; otherwise an
    * IllegalStateException is thrown before any broadcast is sent.
    */
   @Override
   public final void onIabPurchaseFinished(IabResult result, Purchase info) {
      Intent intent;
      if (result.isSuccess() && info != null) {
         String sku = info.sku;
         ProductInfo product = this.pendingRequest.googlePlayProduct;
         if (!sku.equals(product.sku) || !info.itemType.equals(product.itemType)) {
            throw new IllegalStateException();
         }

         Object[] logArgs = new Object[]{info.orderId, sku, info.token};
         // The purchase is queued in events and sent at once as a non-refresh job, and a success
         // broadcast is built for the request.
         this.events.addPurchase(info);
         this.notifyListener(false);
         intent = PurchaseIntents.success(this.pendingRequest, (String)null, false);
      } else {
         ServicePackage request = this.pendingRequest;
         int statusCode = result.response;
         Integer statusMessage;
         // Only response codes 1, 7 and 8 map to a user-visible message. Any other code produces a
         // failure broadcast with no message.
         switch(statusCode) {
         case 1:
            statusMessage = R.string.user_canceled;
            break;
         case 7:
            statusMessage = R.string.service_already_owned;
            break;
         case 8:
            statusMessage = R.string.item_not_owned;
            break;
         default:
            statusMessage = null;
         }

         intent = PurchaseIntents.failure(request, statusMessage, (String)null);
      }

      // Cleared in both branches so that a new purchase can start. The outcome goes out as a local
      // broadcast inside the app.
      this.pendingRequest = null;
      LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
   }

   /**
    * Blocks for up to about 30 seconds, waking every second or on the notifyAll in storeToken. For
    * example, starting at elapsed time 10000 ms, the deadline is 40000 ms. It returns the stored
    * JSON, which is null after a failed setup, or returns null on interrupt or timeout. The
    * inventory-based token is stored from a main-thread callback, so a call made on the main
    * thread would block that delivery and could end only by timeout.
    */
   @Override
   public final synchronized String getToken() {
      long deadline = SystemClock.elapsedRealtime() + 30000L;

      do {
         if (this.token != null) {
            return this.token[0];
         }

         try {
            this.wait(1000L);
         } catch (InterruptedException e) {
            return null;
         }
      } while(SystemClock.elapsedRealtime() <= deadline);

      return null;
   }

   /**
    * Replaces the token only while it is missing or holds null, so a later successful query can
    * upgrade an earlier null but never overwrites stored JSON. The JSON is built from a new
    * GooglePlayEvents, which leaves the shared events queue untouched. Waiters are woken in every
    * case.
    */
   private synchronized void storeToken(Inventory inventory) {
      if (this.token == null || this.token[0] == null) {
         String json;
         if (inventory != null) {
            GooglePlayEvents events = new GooglePlayEvents();
            events = this.bindEvents(events, inventory);
            json = events.toJson();
         } else {
            json = null;
         }

         this.token = new String[]{json};
      }

      this.notifyAll();
   }

   /**
    * Stops polling, shuts down both executors with shutdownNow and tears down the helper,
    * unbinding only if a service was connected. Afterwards submitTask returns false and both
    * disposed flags are set; nothing here restarts the helper.
    */
   @Override
   final void release() {
      this.handler.removeCallbacks(this.pollRunnable);
      this.completionExecutor.shutdownNow();
      this.marketExecutor.shutdownNow();
      IabHelper helper = this.marketHelper;
      helper.setupDone = false;
      if (helper.serviceConnection != null && helper.context != null && helper.service != null) {
         helper.context.unbindService(helper.serviceConnection);
      }

      helper.disposed = true;
      helper.context = null;
      helper.service = null;
      helper.serviceConnection = null;
      helper.purchaseListener = null;
      this.disposed = true;
   }

   /**
    * Returns false only when the request has no Play product. In every other case it returns true,
    * even when nothing started because another purchase is pending or setup failed. A product not
    * marked purchasable opens its store page instead of a buy flow.
    */
   @Override
   public final boolean launchPurchase(Activity activity, ServicePackage purchaseRequest) {
      ProductInfo product = purchaseRequest.googlePlayProduct;
      if (product == null) {
         return false;
      } else {
         if (this.pendingRequest == null) {
            String sku = product.sku;
            Boolean isPurchasable = product.purchasable;
            if (!(isPurchasable != null && isPurchasable.booleanValue())) {
               Intent intent = (new Intent("android.intent.action.VIEW")).setData(Uri.parse("market://details?id=" + sku));
               activity.startActivity(intent);
            } else if (!this.setupFailed) {
               this.pendingRequest = purchaseRequest;
               // The credential store's password field is passed as the developer payload of the
               // buy intent.
               String payload = this.context.credentialStore.password;
               IabHelper helper = this.marketHelper;
               String itemType = product.itemType;
               helper.checkNotDisposed();
               helper.checkSetupDone("launchPurchaseFlow");
               // Only one helper async operation may run at a time; a second one is refused with
               // an IllegalStateException.
               if (helper.asyncInProgress) {
                  throw new IllegalStateException("Can't start async operation (launchPurchaseFlow) because another async operation("
                        + helper.asyncOperation + ") is in progress.");
               }

               helper.asyncOperation = "launchPurchaseFlow";
               helper.asyncInProgress = true;
               // Each early failure clears the helper's async flag before reporting, so the next
               // operation can start. The failure is delivered through onIabPurchaseFinished like
               // a real purchase result.
               if ("subs".equals(itemType) && !helper.subscriptionsSupported) {
                  IabResult failure = new IabResult(-1009, "Subscriptions are not available.");
                  helper.flagEndAsync();
                  this.onIabPurchaseFinished(failure, null);
               } else if (helper.service != null && helper.context != null) {
                  try {
                     new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ").append(itemType);
                     // Requests a buy intent with API version 3; a non-zero response code means
                     // the store refused it.
                     Bundle buyIntent = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, itemType, payload);
                     int response = IabHelper.getResponseCodeFromBundle(buyIntent);
                     if (response != 0) {
                        new StringBuilder("Unable to buy item, Error response: ").append(IabHelper.getResponseDesc(response));
                        helper.flagEndAsync();
                        IabResult failure = new IabResult(response, "Unable to buy item");
                        this.onIabPurchaseFinished(failure, null);
                     } else {
                        PendingIntent pendingIntent = (PendingIntent)buyIntent.getParcelable("BUY_INTENT");
                        new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: 257");
                        // handleActivityResult later matches request code 257. Until the flow
                        // ends, the helper keeps this object as its purchase listener.
                        helper.requestCode = 257;
                        helper.purchaseListener = this;
                        helper.purchasingItemType = itemType;
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 257, new Intent(), 0, 0, 0);
                     }
                  } catch (IntentSender.SendIntentException e) {
                     e.printStackTrace();
                     helper.flagEndAsync();
                     IabResult failure = new IabResult(-1004, "Failed to send intent.");
                     this.onIabPurchaseFinished(failure, null);
                  } catch (RemoteException e) {
                     e.printStackTrace();
                     helper.flagEndAsync();
                     IabResult failure = new IabResult(-1001, "Remote exception while starting purchase flow");
                     this.onIabPurchaseFinished(failure, null);
                  }
               } else {
                  IabResult failure = new IabResult(-1008, "Service error.");
                  helper.flagEndAsync();
                  this.onIabPurchaseFinished(failure, null);
               }
            }
         }

         return true;
      }
   }

   /**
    * Must be forwarded from the hosting Activity so that the helper can finish a flow started with
    * request code 257.
    */
   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      this.marketHelper.handleActivityResult(requestCode, resultCode, data);
   }

   /**
    * Replaces any queued poll with one five minutes (300000 ms) later. Removing first means this
    * method leaves at most one pollRunnable waiting.
    */
   final void scheduleRetry() {
      if (!this.disposed) {
         this.handler.removeCallbacks(this.pollRunnable);
         this.handler.postDelayed(this.pollRunnable, 300000L);
      }

   }

   // Runs the task on the market executor and delivers its result on the main thread.
   private <T> boolean submitTask(Callable<T> task, MarketPurchaseHandler.PurchaseCallback<T> callback) {
      // The task runs on marketExecutor while a completion thread waits for its Future. After
      // release, either submit is rejected and the method returns false. If marketExecutor
      // accepted the task, it may still run even though no completion thread waits for it.
      try {
         Future future = this.marketExecutor.submit(task);
         this.completionExecutor.submit(new FutureResultTask(future, callback));
         return true;
      } catch (RejectedExecutionException e) {
         return false;
      }
   }

   /**
    * On success, the token is stored, the inventory is added to the queued events, and
    * pollRunnable runs immediately on the main thread to send them. On failure, a null token
    * releases getToken waiters and a poll is scheduled in five minutes.
    */
   final void queryPurchases() {
      this.queryInventoryAsync(new MarketPurchaseHandler.PurchaseCallback() {
         @Override
         public final void onSuccess(Object result) {
            Inventory inventory = (Inventory)result;

            MarketPurchaseHandler.this.storeToken(inventory);
            MarketPurchaseHandler.this.bindEvents(MarketPurchaseHandler.this.events, inventory);
            MarketPurchaseHandler.this.pollRunnable.run();
         }

         @Override
         public final void onError(IabException error) {
            MarketPurchaseHandler.this.storeToken((Inventory)null);
            String tag = MarketPurchaseHandler.TAG;
            (new Object[1])[0] = error.message;
            MarketPurchaseHandler.this.scheduleRetry();
         }
      });
   }

   /**
    * Runs InventoryQuery on the market executor. A submit rejected after release is dropped
    * without calling the callback.
    */
   private void queryInventoryAsync(MarketPurchaseHandler.PurchaseCallback<Inventory> callback) {
      this.submitTask(new InventoryQuery(this), callback);
   }

   /**
    * Runs on the market executor. It consumes each purchase in turn and returns only those that
    * succeeded, so an empty result means that every consume failed or the input was empty.
    */
   final List consumePurchases(List purchases) {
      List successes = new ArrayList<>();
      for (Purchase purchase : (List<Purchase>)purchases) {
         try {
            this.marketHelper.consume(purchase);
            successes.add(purchase);
         } catch (IabException error) {
            Object[] logArgs = new Object[]{purchase.sku, error.message};
         }
      }

      return successes;
   }

   /**
    * Does nothing when there is no JobRunner; otherwise runs a non-refresh job with this object as
    * its outcome callback.
    */
   private void notifyListener(boolean update) {
      JobRunner runner = this.context.jobRunner;
      if (runner != null) {
         runner.execute(this, this.createJob(update, false));
      }
   }

   /**
    * The job takes the current events and the field is reset, so events added after this call go
    * to the next job.
    */
   private MarketPurchaseHandler.PurchaseSyncJob createJob(boolean refresh, boolean finished) {
      MarketPurchaseHandler.PurchaseSyncJob job = new MarketPurchaseHandler.PurchaseSyncJob(this.events, refresh, finished);
      this.events = new GooglePlayEvents();
      return job;
   }

   /**
    * Hands the queued events to a job with both refresh and state update set, for callers that run
    * the job themselves.
    */
   @Override
   public final Job<?> getJob() {
      return this.createJob(true, true);
   }

   /**
    * For PurchaseSyncJob outcomes, the wrapper performs the same follow-ups as this class's own
    * callbacks. When the context is a ContextService, it then invalidates that service's
    * ContextRegistry before passing the outcome on. Other jobs get only the invalidation.
    */
   @Override
   public final <V, T extends Job<V>> JobOutcomeCallback<V, T> wrapCallback(final JobOutcomeCallback<V, T> callback) {
      return new JobOutcomeCallback<V, T>() {
         @Override
         public final void onComplete(T job) {
            if (job instanceof MarketPurchaseHandler.PurchaseSyncJob) {
               MarketPurchaseHandler.this.queryPurchases();
            }

            if (MarketPurchaseHandler.this.context instanceof ContextService) {
               ((ContextService)MarketPurchaseHandler.this.context).contextManager.invalidate();
            }

            callback.onComplete(job);
         }

         @Override
         public final void onResult(T job, V result) {
            if (job instanceof MarketPurchaseHandler.PurchaseSyncJob) {
               MarketPurchaseHandler.this.handleResponse((PurchaseResponse)result);
            }

            if (MarketPurchaseHandler.this.context instanceof ContextService) {
               ((ContextService)MarketPurchaseHandler.this.context).contextManager.invalidate();
            }

            callback.onResult(job, result);
         }

         @Override
         public final void onError(T job, JobException error) {
            if (job instanceof MarketPurchaseHandler.PurchaseSyncJob) {
               MarketPurchaseHandler.this.scheduleQueryDelayed();
            }

            if (MarketPurchaseHandler.this.context instanceof ContextService) {
               ((ContextService)MarketPurchaseHandler.this.context).contextManager.invalidate();
            }

            callback.onError(job, error);
         }
      };
   }

   /**
    * A blank payload ends the round with a retry in five minutes. Otherwise, the inventory is read
    * again and the purchases named in the payload are parsed against it. They are consumed on the
    * market executor, and PurchaseListCallback records and sends the ones that were consumed.
    */
   public final void handleResponse(final PurchaseResponse response) {
      final String payload = response.getPayload();
      if(FormatUtils.isNotBlank((CharSequence)payload)) {
         this.queryInventoryAsync(new MarketPurchaseHandler.PurchaseCallback() {
            @Override
            public final void onSuccess(Object result) throws JSONException {
               Inventory inventory = (Inventory)result;
               final List purchases = MarketPurchaseHandler.this.events.parseRestoreEvents(payload, inventory);
               MarketPurchaseHandler.PurchaseCallback<List<Purchase>> callback = new PurchaseListCallback(MarketPurchaseHandler.this);
               MarketPurchaseHandler.this.submitTask(() -> MarketPurchaseHandler.this.consumePurchases(purchases), callback);
            }

            @Override
            public final void onError(IabException error) {
               String tag = MarketPurchaseHandler.TAG;
               (new Object[1])[0] = error.message;
               MarketPurchaseHandler.this.scheduleRetry();
            }
         });
      } else {
         this.scheduleRetry();
      }

   }

   /**
    * Re-queries after two minutes. Unlike scheduleRetry, it neither removes earlier posts nor
    * checks disposed; after release, the query's submit is simply rejected.
    */
   public final void scheduleQueryDelayed() {
      this.handler.postDelayed(this::queryPurchases, 120000L);
   }

   /**
    * Waits on a completion thread until the market task ends, then posts the result or an
    * IabException to the main handler. An interrupt, such as one from shutdownNow, or any other
    * exception delivers nothing, so the callback is not called.
    */
   final class FutureResultTask<T> implements Runnable {
      private final Future<T> future;
      final MarketPurchaseHandler.PurchaseCallback<T> callback;

      FutureResultTask(Future<T> future, MarketPurchaseHandler.PurchaseCallback<T> callback) {
         this.future = future;
         this.callback = callback;
      }

      @Override
      public final void run() {
         try {
            Object result = this.future.get();
            MarketPurchaseHandler.this.handler.post(new SuccessDelivery(this, result));
         } catch (InterruptedException e) {
            return;
         } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof IabException) {
               MarketPurchaseHandler.this.handler.post(new ErrorDelivery(this, cause));
            } else {
               String tag = MarketPurchaseHandler.TAG;
            }
         }

      }
   }

   /**
    * FutureResultTask posts both methods to the main handler, so they run on the main thread.
    */
   interface PurchaseCallback<T> {
      void onSuccess(T result) throws JSONException;

      void onError(IabException error);
   }

   /**
    * Sends queued events to the server through the RemoteSession given to executeRemote. It runs
    * its blocking inventory query inside the job itself, not on the market executor.
    */
   final class PurchaseSyncJob extends NetworkJob {
      private final GooglePlayEvents events;
      private final boolean refresh;
      private final boolean updateState;

      private PurchaseSyncJob(GooglePlayEvents events, boolean refresh, boolean updateState) {
         this.events = events;
         this.refresh = refresh;
         this.updateState = updateState;
      }

      @Override
      protected final Object executeRemote(RemoteSession session) throws RemoteServiceException, IOException {
         return this.fetchRemote(session);
      }

      /**
       * An inventory failure becomes an AppMarketException. With updateState set, the events
       * receive the inventory first. If the first reply carries a payload, the listed purchases
       * are consumed, a second request is sent with them, and that reply is returned instead.
       */
      private PurchaseResponse fetchRemote(RemoteSession session) throws RemoteServiceException, IOException {
         Inventory inventory;
         try {
            inventory = MarketPurchaseHandler.this.marketHelper.queryInventory();
         } catch (IabException error) {
            String tag = MarketPurchaseHandler.TAG;
            (new Object[1])[0] = error.message;
            throw new AppMarketException();
         }

         if (this.updateState) {
            MarketPurchaseHandler.this.bindEvents(this.events, inventory);
         }

         PurchaseResponse response = this.sendRequest(session, this.events);
         String activationPayload = null;
         if (response != null) {
            activationPayload = response.getPayload();
         }

         if (this.updateState && FormatUtils.isNotBlank((CharSequence)activationPayload)) {
            try {
               return this.sendRequest(session, this.buildEvents(inventory, activationPayload));
            } catch (JSONException e) {
               // A malformed payload surfaces as an unchecked RuntimeException that wraps the
               // JSONException.
               throw new RuntimeException(e);
            }
         } else {
            return response;
         }
      }

      /**
       * Only purchases whose consume call succeeds are added; failed ones are skipped.
       */
      private GooglePlayEvents buildEvents(Inventory inventory, String payload) throws JSONException {
         GooglePlayEvents events = new GooglePlayEvents();
         for (Purchase purchase : events.parseRestoreEvents(payload, inventory)) {
            try {
               MarketPurchaseHandler.this.marketHelper.consume(purchase);
               events.addConsumedPurchase(purchase);
            } catch (IabException error) {
               String tag = MarketPurchaseHandler.TAG;
               Object[] logArgs = new Object[]{purchase.sku, error.message};
            }
         }

         return events;
      }

      /**
       * A reply of any other type is returned as null, which fetchRemote treats as having no
       * payload.
       */
      private PurchaseResponse sendRequest(RemoteSession session, GooglePlayEvents events) throws RemoteServiceException, IOException {
         BaseResponse response = session.send(new PurchaseRequest(events.toJson(), this.refresh));
         return response instanceof PurchaseResponse ? (PurchaseResponse)response : null;
      }
   }
}
