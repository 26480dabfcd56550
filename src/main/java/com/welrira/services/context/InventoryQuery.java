package com.welrira.services.context;

import com.welrira.services.market.Inventory;

import java.util.concurrent.Callable;

/**
 * Asks the store what the user owns; run on the market executor, since the store call blocks.
 */
final class InventoryQuery implements Callable<Inventory> {
   private final MarketPurchaseHandler marketHandler;

   InventoryQuery(MarketPurchaseHandler marketHandler) {
      this.marketHandler = marketHandler;
   }

   @Override
   public final Inventory call() throws Exception {
      return this.marketHandler.marketHelper.queryInventory();
   }
}
