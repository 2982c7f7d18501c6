/*
 * Holds a game-side integer id together with the Google Store SKU it is sold under, both checked
 * through Check on construction and fixed afterwards. Identity is the id alone: two items with
 * equal ids but different SKUs are equal, so a hash set keeps only one of them.
 */
package com.zalvonex.android.billing;

import com.zalvonex.android.Check;

public final class BillingItem
{
	private final int id;
	private final String googleSku;
	
	public BillingItem(int id, String googleSku)
	{
		Check.notNegative(id);
		Check.notEmpty(googleSku);
		
		this.id = id;
		this.googleSku = googleSku;
	}
	
	/**
	 * Returns the internal game specific id.
	 * 
	 * @return the internal game specific id
	 */
	public final int getId()
	{
		return id;
	}
	
	/**
	 * Returns the Google Store SKU.
	 * 
	 * @return the Google Store SKU
	 */
	public final String getGoogleSku()
	{
		return googleSku;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj != null)
		{
			if (obj == this)
			{
				result = true;
			}
			else if (getClass() == obj.getClass())
			{
				BillingItem other = (BillingItem) obj;
				
				result = (this.id == other.id);
			}
		}
		
		return result;
	}

	@Override
	public int hashCode()
	{
		// The id itself serves as the hash, which stays consistent with equals comparing only ids.
		return id;
	}
	
	@Override
	public String toString()
	{
		return BillingItem.class.getSimpleName() + "[id: " + id + ", googleSku: " + googleSku + "]";
	}
}
