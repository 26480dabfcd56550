/*
 * Receives, on the main thread, the list of purchases that consumePurchases actually consumed, and
 * feeds them back into the handler's reporting loop.
 */
package com.welrira.services.context;

import com.welrira.services.market.IabException;
import com.welrira.services.market.Purchase;

import java.util.List;

final class PurchaseListCallback implements MarketPurchaseHandler.PurchaseCallback {
   final MarketPurchaseHandler marketHandler;

   PurchaseListCallback(MarketPurchaseHandler marketHandler) {
      this.marketHandler = marketHandler;
   }

   /**
    * An error reaching this callback is rethrown on the main thread as a RuntimeException.
    */
   @Override
   public final void onError(IabException error) {
      String tag = MarketPurchaseHandler.TAG;
      throw new RuntimeException(error);
   }

   @Override
   public final void onSuccess(Object result) {
      List purchases = (List)result;

      for (Purchase purchase : (List<Purchase>)purchases) {
         String tag = MarketPurchaseHandler.TAG;
         (new Object[1])[0] = purchase.sku;
         // Each consumed purchase is added to the handler's shared events, which the next job
         // takes.
         this.marketHandler.events.addConsumedPurchase(purchase);
      }

      // An empty list means nothing was consumed, so the handler polls again in five minutes.
      // Otherwise pollRunnable sends the consumed events right away.
      if (purchases.isEmpty()) {
         this.marketHandler.scheduleRetry();
      } else {
         this.marketHandler.pollRunnable.run();
      }

   }
}
