package com.welrira.services.context;

import com.welrira.services.market.IabException;

/**
 * Hands a failed store task's error to its callback, on the main thread.
 */
final class ErrorDelivery implements Runnable {
   private final MarketPurchaseHandler.FutureResultTask task;
   private final Throwable error;

   ErrorDelivery(MarketPurchaseHandler.FutureResultTask task, Throwable error) {
      this.task = task;
      this.error = error;
   }

   @Override
   public final void run() {
      this.task.callback.onError((IabException) this.error);
   }
}
