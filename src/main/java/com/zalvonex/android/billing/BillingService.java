/*
 * Abstract billing front end that works in BillingItem terms and resolves store identifiers back
 * to items through the BillingItemFinder given at construction. Implementations are driven by the
 * host activity's lifecycle (onCreate, onDestroy, onActivityResult). They report outcomes
 * asynchronously through the purchase and inventory listener interfaces rather than through return
 * values.
 */
package com.zalvonex.android.billing;

import android.content.Intent;

import com.zalvonex.android.Check;

import java.util.List;

/**
 * A layer of abstraction over in-app billing. This layer allows to use {@link BillingItem} instances for
 * defining the items to make in-app purchases for instead of using Google Store SKU directly everywhere
 * in the code.
 */
public abstract class BillingService
{
	protected final BillingItemFinder itemFinder;
	
	protected BillingService(BillingItemFinder itemFinder)
	{
		Check.notNull(itemFinder);
		
		this.itemFinder = itemFinder;
	}
	
	public abstract void setPurchaseListener(PurchaseListener listener);
	
	public abstract void setInventoryListener(InventoryListener listener);
	
	public abstract void onCreate();
	
	public abstract void onDestroy();
	
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
	
	public abstract boolean startPurchase(BillingItem item);
	
	public abstract void startQueryInventory();	
	
	public interface PurchaseListener
	{
		void onSuccess(BillingItem item);
		
		void onError();
	}
	
	public interface InventoryListener
	{
		void onSuccess(List<BillingItem> items);
		
		void onError();
	}
}
