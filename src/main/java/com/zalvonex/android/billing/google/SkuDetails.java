/*
 * Parses one SKU details JSON object from Google Play into read-only fields. The item type is
 * checked through BillingItemType.check and kept alongside the raw JSON, which toString returns.
 * productId, type, price, title and description are read with optString, so missing keys do not
 * throw. Malformed JSON makes the constructor throw JSONException.
 */
package com.zalvonex.android.billing.google;

import com.zalvonex.android.Check;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	private static final String KEY_PRODUCT_ID = "productId";
	private static final String KEY_TYPE = "type";
	private static final String KEY_PRICE = "price";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	
	/**
	 * itemType is the caller-supplied type, while type is whatever the JSON's type key holds; the
	 * two are stored independently and never compared.
	 */
	private final String itemType;
	private final String json;
	
	private final String sku;
	private final String type;
	private final String price;
	private final String title;
	private final String description;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException
	{
		BillingItemType.check(itemType);
		Check.notEmpty(jsonSkuDetails);
		
		this.itemType = itemType;
		this.json = jsonSkuDetails;

		JSONObject object = new JSONObject(jsonSkuDetails);
		
		this.sku = object.optString(KEY_PRODUCT_ID);
		this.type = object.optString(KEY_TYPE);
		// The price is kept as the store's formatted string and is not parsed into a number.
		this.price = object.optString(KEY_PRICE);
		this.title = object.optString(KEY_TITLE);
		this.description = object.optString(KEY_DESCRIPTION);
	}

	/**
	 * @return the type of the item ("inapp" or "subs" - see constants in {@link BillingItemType}) 
	 */
	public String getItemType()
	{
		return itemType;
	}

	/**
	 * @return the SKU of the item.
	 */
	public String getSku()
	{
		return sku;
	}

	public String getType()
	{
		return type;
	}

	public String getPrice()
	{
		return price;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	@Override
	public String toString()
	{
		return "SkuDetails:" + json;
	}
}
