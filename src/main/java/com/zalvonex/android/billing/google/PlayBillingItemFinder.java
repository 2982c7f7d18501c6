/*
 * Matches billing items by Google Store SKU: the market id must be a String and is compared for
 * exact equality with each item's googleSku, so BillingItemFinder.get returns the first item whose
 * SKU equals it.
 */
package com.zalvonex.android.billing.google;

import com.zalvonex.android.Check;
import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingItemFinder;
import com.zalvonex.android.billing.BillingItems;

public class PlayBillingItemFinder extends BillingItemFinder
{
	public PlayBillingItemFinder(BillingItems items)
	{
		super(items);
	}
	
	@Override
	protected boolean hasMarketId(BillingItem item, Object marketId)
	{
		Check.notNull(item);
		Check.notNull(marketId);
		
		boolean result = false;
		
		String googleSku = (String) marketId;
		
		if (googleSku.equals(item.getGoogleSku()) == true)
		{
			result = true;
		}
		
		return result;
	}
}
