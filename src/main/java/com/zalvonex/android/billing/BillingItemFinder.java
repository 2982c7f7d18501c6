/*
 * Does a linear search over a BillingItems collection and returns the first item that the
 * subclass's hasMarketId accepts for a given store identifier, or null when none matches. The
 * matching rule is left entirely to the subclass.
 */
package com.zalvonex.android.billing;

import com.zalvonex.android.Check;

import java.util.Collection;

public abstract class BillingItemFinder
{
	private final BillingItems items;
	
	public BillingItemFinder(BillingItems items)
	{
		Check.notNull(items);
		
		this.items = items;
	}
	
	public BillingItem get(Object marketId)
	{
		BillingItem result = null;
		
		Collection<BillingItem> itemsCollection = items.getBillingItems();
		
		for (BillingItem item : itemsCollection)
		{
			if (hasMarketId(item, marketId) == true)
			{
				result = item;
				break;
			}
		}
		
		return result;
	}
	
	protected abstract boolean hasMarketId(BillingItem item, Object marketId);
}
