package com.welrira.services.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the app store's in-app billing service (API 3): setup (by the caller, through an
 * IabServiceConnection), owned purchases, the purchase flow's result and consumption. A purchase
 * counts only when its signature verifies with the app's public key; one that does not is left out
 * of the inventory and the query fails with IABHELPER_VERIFICATION_FAILED.
 */
public final class IabHelper {

	static final int API_VERSION = 3;

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public Context context;
	public IInAppBillingService service;
	public IabServiceConnection serviceConnection;
	public boolean setupDone;
	public boolean disposed;
	public boolean subscriptionsSupported;
	public boolean asyncInProgress;
	public String asyncOperation = "";
	public int requestCode;
	public String purchasingItemType;
	public OnIabPurchaseFinishedListener purchaseListener;
	private final String signatureBase64;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.signatureBase64 = base64PublicKey;
	}

	public final void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	public final void checkSetupDone(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	public final void flagEndAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	/**
	 * Ends the purchase flow started with requestCode: gives the listener the purchase (verified) or
	 * the failure. Returns false for another request code.
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		checkNotDisposed();
		checkSetupDone("handleActivityResult");
		flagEndAsync();
		OnIabPurchaseFinishedListener listener = purchaseListener;
		if (data == null) {
			finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		int response = getResponseCodeFromBundle(data.getExtras() != null ? data.getExtras() : new Bundle());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || signature == null) {
				finishPurchase(listener, new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(purchasingItemType, purchaseData, signature);
			} catch (JSONException e) {
				finishPurchase(listener, new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			if (!verifyPurchase(purchaseData, signature)) {
				finishPurchase(listener, new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.sku), purchase);
				return true;
			}
			finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			finishPurchase(listener, new IabResult(response, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			finishPurchase(listener, new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			finishPurchase(listener, new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	private static void finishPurchase(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	/**
	 * The owned in-app items, and subscriptions where supported. Blocks on the store: not for the
	 * main thread.
	 */
	public final Inventory queryInventory() throws IabException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		Inventory inventory = new Inventory();
		try {
			int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error refreshing inventory (querying owned items).");
			}
			if (subscriptionsSupported) {
				response = queryPurchases(inventory, ITEM_TYPE_SUBS);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned subscriptions).");
				}
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inventory;
	}

	private int queryPurchases(Inventory inventory, String itemType) throws JSONException, RemoteException {
		boolean verificationFailed = false;
		String continueToken = null;
		do {
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continueToken);
			int response = getResponseCodeFromBundle(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			if (!owned.containsKey(RESPONSE_INAPP_ITEM_LIST) || !owned.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					|| !owned.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
				return IABHELPER_BAD_RESPONSE;
			}
			ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; i < dataList.size(); i++) {
				String purchaseData = dataList.get(i);
				String signature = signatureList.get(i);
				if (verifyPurchase(purchaseData, signature)) {
					Purchase purchase = new Purchase(itemType, purchaseData, signature);
					inventory.addPurchase(purchase);
				} else {
					verificationFailed = true;
				}
			}
			continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Consumes an owned in-app item, so that it can be bought again. Blocks on the store.
	 */
	public final void consume(Purchase purchase) throws IabException {
		checkNotDisposed();
		checkSetupDone("consume");
		if (!ITEM_TYPE_INAPP.equals(purchase.itemType)) {
			throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.itemType + "' can't be consumed.");
		}
		if (TextUtils.isEmpty(purchase.token)) {
			throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.sku + " " + purchase);
		}
		try {
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error consuming sku " + purchase.sku);
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
		}
	}

	/**
	 * True when the signature is the app key's SHA1withRSA signature of the purchase data; false
	 * for a missing key, data or signature.
	 */
	private boolean verifyPurchase(String purchaseData, String signature) {
		if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException(e);
		} catch (InvalidKeyException | SignatureException | java.io.UnsupportedEncodingException | IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * The response code of a store reply; a missing code means OK.
	 */
	public static int getResponseCodeFromBundle(Bundle bundle) {
		Object code = bundle.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		} else if (code instanceof Integer) {
			return ((Integer) code).intValue();
		} else if (code instanceof Long) {
			return (int) ((Long) code).longValue();
		}
		throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	public static String getResponseDesc(int code) {
		String[] store = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
				+ "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
		if (code <= -1000) {
			int index = -1000 - code;
			return index >= 0 && index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
		}
		return code >= 0 && code < store.length ? store[code] : code + ":Unknown";
	}
}
