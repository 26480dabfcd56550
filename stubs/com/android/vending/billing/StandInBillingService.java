// Stand-in for the app store's billing service (the store cannot be had here). It sells nothing:
// billing is "supported", every query answers "not bought" (no owned items), a buy request answers
// BILLING_UNAVAILABLE and consuming answers ITEM_NOT_OWNED. Only a test's own call to addPurchase
// puts an owned item in the answers, with whatever purchase data and signature the test gives.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StandInBillingService extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** type, purchase data, signature, token of each item a test said is owned. */
    private final List<String[]> owned = new ArrayList<>();

    /** For tests only: the store reports this item as owned from now on. */
    public synchronized void addPurchase(String type, String sku, String purchaseData, String signature, String token) {
        owned.add(new String[] {type, sku, purchaseData, signature, token});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return reply;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] item : owned) {
            if (item[0].equals(type)) {
                skus.add(item[1]);
                data.add(item[2]);
                signatures.add(item[3]);
            }
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> i = owned.iterator(); i.hasNext(); ) {
            if (i.next()[4].equals(purchaseToken)) {
                i.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
