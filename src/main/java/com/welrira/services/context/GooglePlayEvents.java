/*
 * Builds a JSON list of billing events from an Inventory of purchases and wraps it in one object
 * under android_market. addBillingSupport adds an event per owned purchase plus two
 * billing-supported events, and addPurchase and addConsumedPurchase add single events.
 * parseRestoreEvents reads a receipt of restore events, adds events for purchases missing on
 * either side, and returns the purchases to consume. All methods append to the one array held by
 * the instance, so toJson reports everything added so far.
 */
package com.welrira.services.context;

import com.welrira.services.market.Inventory;
import com.welrira.services.market.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GooglePlayEvents {
	private final JSONArray events;

	GooglePlayEvents() {
		this.events = new JSONArray();
	}

	/**
	 * Inventory SKUs that the product map lacks or maps to null are re-added with their own state.
	 * SKUs in the map but not in the inventory get a CANCELED event built from the map. SKUs in
	 * both, flagged product_id_map_consume, are returned only if order id, item type, package name
	 * and token all match. Events of other types are skipped.
	 */
	final List<Purchase> parseRestoreEvents(String receipt, Inventory inventory) throws JSONException {
		List<Purchase> consumables = new ArrayList<>();
		JSONArray jsonEvents = new JSONArray(receipt);
		for (int i = 0; i < jsonEvents.length(); i++) {
			JSONObject jsonEvent = jsonEvents.getJSONObject(i);
			String eventType = jsonEvent.optString("event_type");
			if ("restore".equals(eventType)) {
				JSONObject productIdMap = jsonEvent.getJSONObject("product_id_map");
				// Works on a copy of the inventory's keys.
				List<String> missingSkus = new ArrayList<>(inventory.purchases.keySet());
				for (String missingSku : missingSkus) {
					// isNull is true both for a missing key and for an explicit JSON null.
					if (productIdMap.isNull(missingSku)) {
						Purchase purchase = inventory.getPurchase(missingSku);
						addPurchase(purchase);
					}
				}
				Iterator<String> iterator = productIdMap.keys();
				while (iterator.hasNext()) {
					String sku = iterator.next();
					JSONObject mapping = productIdMap.getJSONObject(sku);
					// A missing field throws JSONException, which ends the whole parse.
					String orderId = mapping.getString("order_id");
					String type = mapping.getString("item_type");
					String packageName = mapping.getString("package_name");
					String token = mapping.getString("purchase_token");
					if (!inventory.purchases.containsKey(sku)) {
						String itemId = mapping.getString("item_id");
						long purchaseTime = mapping.getLong("purchase_time");
						addPurchaseStateEvent(packageName, PurchaseState.CANCELED, type, itemId, orderId, token, purchaseTime, null, null, null);
					} else if (mapping.getBoolean("product_id_map_consume")) {
						Purchase purchase = inventory.getPurchase(sku);
						if (purchase.orderId.equals(orderId) && purchase.itemType.equals(type) && purchase.packageName.equals(packageName) && purchase.token.equals(token)) {
							consumables.add(purchase);
						}
					}
				}
			}
		}
		return consumables;
	}

	final GooglePlayEvents addBillingSupport(Inventory inventory, boolean subscriptions) {
		ArrayList<Purchase> purchases = new ArrayList<Purchase>(inventory.purchases.values());
		for (Purchase purchase : purchases) {
			this.addPurchase(purchase);
		}
		try {
			// In-app billing is always reported as supported; subscription support follows the
			// flag.
			this.events.put(new JSONObject().put("event_type", "billing_supported").put("type", "inapp").put("billing_supported", true));
			this.events.put(new JSONObject().put("event_type", "billing_supported").put("type", "subs").put("billing_supported", subscriptions));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}

	private void addPurchaseStateEvent(String packageName, PurchaseState state, String type, String itemId, String orderId, String purchaseToken, long purchaseTime, String developerPayload, String signature, String receipt) {
		try {
			// Every event gets version v3, start_id -1 and an empty notify_id array.
			this.events.put(new JSONObject()
					.put("event_type", "purchase_state_change")
					.put("version", "v3")
					.put("package_name", packageName)
					.put("state", state.name())
					.put("item_id", itemId)
					.put("item_type", type)
					.put("order_id", orderId)
					.put("purchase_token", purchaseToken)
					.put("purchase_time", purchaseTime)
					.put("developer_payload", developerPayload)
					.put("start_id", -1)
					.put("notify_id", new JSONArray())
					.put("signature", signature)
					.put("original_json", receipt)
			);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private void addPurchaseEvent(Purchase purchase, PurchaseState state) {
		addPurchaseStateEvent(purchase.packageName, state, purchase.itemType, purchase.sku, purchase.orderId, purchase.token, purchase.purchaseTime, purchase.developerPayload, purchase.signature, purchase.originalJson);
	}

	final void addPurchase(Purchase purchase) {
		// The purchase's numeric state maps by ordinal: 0 PURCHASED, 1 CANCELED, 2 REFUNDED, 3
		// EXPIRED, 4 CONSUMED.
		PurchaseState state = PurchaseState.fromOrdinal(purchase.purchaseState);
		addPurchaseEvent(purchase, state);
	}

	final void addConsumedPurchase(Purchase purchase) {
		addPurchaseEvent(purchase, PurchaseState.CONSUMED);
	}

	final String toJson() {
		// Returns null, not an empty wrapper, when no event was added.
		if (events.length() == 0)
			return null;
		try {
			return new JSONObject().put("android_market", events).toString();
		} catch (JSONException e) {
			throw new RuntimeException("Error while creating market JSON from: " + events + "!", e);
		}
	}


	private enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED,
		EXPIRED,
		CONSUMED, ;

		public static PurchaseState fromOrdinal(int value) {
			PurchaseState[] valuesCache = PurchaseState.values();
			// Out-of-range values such as -1 or 5 fall back to CANCELED.
			if (value < 0 || value >= valuesCache.length) {
				return CANCELED;
			}
			return PurchaseState.values()[value];
		}

	}

}
