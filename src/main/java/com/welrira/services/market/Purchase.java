package com.welrira.services.market;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the purchase data JSON (kept as originalJson, which the
 * signature covers) and its fields. purchaseState follows the store: 0 purchased, 1 canceled,
 * 2 refunded.
 */
public final class Purchase {

	public final String itemType;

	public final String orderId;

	public final String packageName;

	public final String sku;

	public final long purchaseTime;

	public final int purchaseState;

	public final String developerPayload;

	public final String token;

	public final String originalJson;

	public final String signature;

	public Purchase(String itemType, String purchaseData, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = purchaseData;
		JSONObject json = new JSONObject(purchaseData);
		this.orderId = json.optString("orderId");
		this.packageName = json.optString("packageName");
		this.sku = json.optString("productId");
		this.purchaseTime = json.optLong("purchaseTime");
		this.purchaseState = json.optInt("purchaseState");
		this.developerPayload = json.optString("developerPayload");
		this.token = json.optString("token", json.optString("purchaseToken"));
		this.signature = signature;
	}

	@Override
	public final String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
