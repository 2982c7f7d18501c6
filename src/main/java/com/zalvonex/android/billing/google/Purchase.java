/*
 * Reads a billing purchase's product id and purchase token from its JSON, after checking the item
 * type and that the JSON text is non-empty.
 */
package com.zalvonex.android.billing.google;

import com.zalvonex.android.Check;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and signature.
 */
public class Purchase
{
	private static final String KEY_PRODUCT_ID = "productId";
	private static final String KEY_PURCHASE_TOKEN = "purchaseToken";
	
	private final String sku;
	private final String token;
	
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
	{
		BillingItemType.check(itemType);
		Check.notEmpty(jsonPurchaseInfo);
		
		JSONObject object = new JSONObject(jsonPurchaseInfo);
		
		// optString yields an empty string, not null or an exception, when a key is missing.
		this.sku = object.optString(KEY_PRODUCT_ID);
		this.token = object.optString(KEY_PURCHASE_TOKEN);
	}
	
	public String getSku()
	{
		return sku;
	}
	
	public String getToken()
	{
		return token;
	}
}
