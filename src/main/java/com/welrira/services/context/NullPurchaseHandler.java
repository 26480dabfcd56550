package com.welrira.services.context;

import android.app.Activity;
import android.content.Intent;

import com.welrira.jobs.Job;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.ui.utils.jobs.JobCallback2;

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
   public final <V, T extends Job<V>> JobCallback2<V, T> wrapCallback(JobCallback2<V, T> callback) {
      return callback;
   }
}
