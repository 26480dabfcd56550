/*
 * Provides a PurchaseHandler that never buys anything. launchPurchase returns false, getToken and
 * getJob return null, and release and onActivityResult ignore their input. wrapCallback returns
 * the given callback unchanged, so jobs get no purchase-specific follow-up.
 */
package com.welrira.services.context;

import android.app.Activity;
import android.content.Intent;

import com.welrira.jobs.Job;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

final class NullPurchaseHandler extends PurchaseHandler {
   @Override
   final void release() {
   }

   @Override
   public final String getToken() {
      return null;
   }

   @Override
   public final boolean launchPurchase(Activity activity, ServicePackage purchaseRequest) {
      return false;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
   }

   @Override
   public final Job<?> getJob() {
      return null;
   }

   @Override
   public final <V, T extends Job<V>> JobOutcomeCallback<V, T> wrapCallback(JobOutcomeCallback<V, T> callback) {
      return callback;
   }
}
