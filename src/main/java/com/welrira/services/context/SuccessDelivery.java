package com.welrira.services.context;

import org.json.JSONException;

/**
 * Hands a finished store task's result to its callback, on the main thread.
 */
final class SuccessDelivery implements Runnable {
   private final MarketPurchaseHandler.FutureResultTask task;
   private final Object result;

   SuccessDelivery(MarketPurchaseHandler.FutureResultTask task, Object result) {
      this.task = task;
      this.result = result;
   }

   @Override
   public final void run() {
      try {
         this.task.callback.onSuccess(this.result);
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
}
