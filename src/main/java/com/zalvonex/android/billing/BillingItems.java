/*
 * Base for a registry of billing items kept in a HashSet, so adding an item whose id equals an
 * existing one's leaves the set unchanged; subclasses fill it through the protected add methods.
 */
package com.zalvonex.android.billing;

import com.zalvonex.android.Check;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class BillingItems
{
	private final Set<BillingItem> items = new HashSet<BillingItem>();
	
	/**
	 * Returns the backing set itself, not a copy, so later additions are visible to callers such
	 * as BillingItemFinder.
	 */
	public Collection<BillingItem> getBillingItems()
	{
		return items;
	}
	
	protected void add(BillingItem item)
	{
		Check.notNull(item);
		
		items.add(item);
	}
	
	protected void addAll(Collection<BillingItem> newItems)
	{
		Check.notNull(items);
		
		items.addAll(newItems);
	}
	
	protected void addAll(BillingItem[] newItems)
	{
		Check.notNull(items);
		
		for (int i = 0, l = newItems.length; i < l; i ++)
		{
			items.add(newItems[i]);
		}
	}
}
