/*
 * String constants for the two billing item types, plus a check that rejects any other value;
 * comparing from the constants makes null fail with IllegalArgumentException.
 */
package com.zalvonex.android.billing.google;

/**
 * The item types of the billing service.
 */
public final class BillingItemType
{
	public static final String INAPP = "inapp";
	public static final String SUBS = "subs";
	
	private BillingItemType()
	{
	}
	
	/**
	 * Throws IllegalArgumentException unless the type is {@link #INAPP} or {@link #SUBS}.
	 */
	public static void check(String itemType)
	{
		if ((INAPP.equals(itemType) || SUBS.equals(itemType)) == false)
		{
			throw new IllegalArgumentException("Unknown item type: " + itemType);
		}
	}
}
