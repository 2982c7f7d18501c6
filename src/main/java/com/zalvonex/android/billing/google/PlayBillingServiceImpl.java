/*
 * Google Play implementation of BillingService built on the IInAppBillingService binder interface.
 * onCreate binds the service through GooglePlayInAppBillingServiceConnection, and a successful
 * setup triggers an inventory query. startPurchase asks the service for a buy intent and launches
 * it; the activity must forward its result to onActivityResult, which checks the SKU and signature
 * before notifying the purchase listener. Inventory queries page through getPurchases on a worker
 * thread and post verified, known items back to the starting thread. The fields purchaseStarted,
 * requestCode and item carry the purchase state from startPurchase to onActivityResult.
 */
package com.zalvonex.android.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.zalvonex.android.Check;
import com.zalvonex.android.Strings;
import com.zalvonex.android.billing.BillingItem;
import com.zalvonex.android.billing.BillingItems;
import com.zalvonex.android.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implementation of {@link BillingService} for Google Play.
 */
public class PlayBillingServiceImpl extends BillingService
{
	private static final String TAG = "PlayBillingServiceImpl";
	
	private static final int REQUEST_BUY = 1;
	
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	
	/**
	 * Three seconds in nanoseconds: 3 * 1000 * 1000 * 1000 = 3,000,000,000, computed as a long
	 * because it exceeds Integer.MAX_VALUE.
	 */
	private static final long PURCHASE_LOCK_TIMEOUT_NANOS = 3 * 1000L * 1000L * 1000L; 
	
	private final Activity activity;
	
	private final GooglePlayInAppBillingServiceConnection billingConnection;

	/**
	 * Indicates when a purchase was started. Once the purchase is finished it will reset to -1L and
	 * this means that calling {@link #startPurchase(BillingItem)} is not prevented anymore.
	 */
	private long purchaseStarted = -1L;
	
	/**
	 * Indicates whether a query to get the in-app purchase inventory is in progress or not.
	 */
	private boolean queryInventoryInProgress = false;
	
	/**
	 * Zero until the first purchase starts, then REQUEST_BUY; onActivityResult claims any result
	 * whose code equals it.
	 */
	private int requestCode;
	/**
	 * The item of the purchase in flight, compared against the SKU returned in onActivityResult
	 * and handed to the success listener.
	 */
	private BillingItem item;
	
	private PurchaseListener purchaseListener;
	private InventoryListener inventoryListener;
	
	public PlayBillingServiceImpl(final Activity activity, BillingItems items)
	{
		super(new PlayBillingItemFinder(items));
		
		Check.notNull(activity);
		
		this.activity = activity;
		
		// A successful setup immediately starts an inventory query, while a setup failure only
		// shows a short toast and notifies no listener.
		GooglePlayInAppBillingServiceConnection.SetupFinishedListener listener = new GooglePlayInAppBillingServiceConnection.SetupFinishedListener()
		{
			@Override
			public void onSuccess()
			{
				startQueryInventory();
			}

			@Override
			public void onError()
			{
				Toast.makeText(activity, "Error while setting up in-app billing", Toast.LENGTH_SHORT).show();
			}
		};
		
		billingConnection = new GooglePlayInAppBillingServiceConnection(activity, listener);
	}
	
	@Override
	public void setPurchaseListener(PurchaseListener listener)
	{
		Check.notNull(listener);
		
		this.purchaseListener = listener;
	}
	
	@Override
	public void setInventoryListener(InventoryListener listener)
	{
		Check.notNull(listener);
		
		this.inventoryListener = listener;
	}
	
	@Override
	public void onCreate()
	{
		try
		{
			// Services are bound by explicit intents only (Android 5.0 and later)
			activity.bindService(new Intent(BIND_ACTION).setPackage("com.android.vending"), billingConnection, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			// Binding failures are only logged; the service then stays null, so startPurchase
			// later reports onError.
			Log.e(TAG, "Could not bind the billing service", e);
		}
	}
	
	@Override
	public void onDestroy()
	{
		Check.notNull(activity);
		
		try
		{
			if (billingConnection != null)
			{
				// Android throws from unbindService when the connection was never bound, for
				// example after bindService failed in onCreate, and the catch below absorbs that.
				activity.unbindService(billingConnection);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Could not unbind the billing service", e);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean result = false;
		
		// Check if the result that is handled here corresponds to a purchase request
		if ((this.requestCode == requestCode) == true)
		{
			result = true;

			// When the result is handled here, reset the purchase lock time
			purchaseStarted = -1L;
			
			// With no data the lock is still released, but neither listener callback fires.
			if (data == null)
			{
				Log.w(TAG, "No response data: null");
			}
			else
			{
				int responseCode = BillingUtils.getResponseCode(data);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				
				// Success requires both RESULT_OK from the activity and response code 0 from Play;
				// if either fails, control goes to the error branch below.
				if ((resultCode == Activity.RESULT_OK) && (responseCode == 0))
				{
					if ((purchaseData != null) && (dataSignature != null))
					{
						try
						{
							// A JSONException from parsing the purchase data is caught below and
							// reported as onError.
							Purchase purchase = new Purchase("inapp", purchaseData, dataSignature);
							String sku = purchase.getSku();
							
							// Verify if the Google Store SKU from the purchased item matches the one this method has been called for
							if (this.item.getGoogleSku().equals(sku) == true)
							{
								// The public key is reloaded from assets and decoded for every
								// purchase that reaches verification.
								String signatureBase64 = BillingUtils.getPublicKey(activity);
								
								if (BillingSecurity.verifyPurchase(signatureBase64, purchaseData, dataSignature) == false)
								{
									Log.e(TAG, "Purchase signature verification FAILED for sku: " + sku);
									
									fireOnPurchaseError();
								}
								else
								{
									// Success reports the stored item, which is the one
									// startPurchase launched the flow for.
									fireOnPurchaseSuccess(item);
								}
							}
						}
						catch (JSONException e)
						{
							Log.e(TAG, "Failed to parse purchase data", e);
							
							fireOnPurchaseError();
						}
						// This catch handles any kind of exception on purpose
						catch (Exception e)
						{
							Log.e(TAG, "Failed to process purchase data", e);
							
							fireOnPurchaseError();
						}
					}
					else
					{
						Log.e(TAG, "BUG: either purchaseData or dataSignature is null");
						fireOnPurchaseError();
					}
				}
				else
				{
					// Every non-success outcome, including user cancellation, reaches the purchase
					// listener as onError.
					switch (resultCode)
					{
						case Activity.RESULT_OK:
							fireOnPurchaseError();
							break;
						case Activity.RESULT_CANCELED:
							fireOnPurchaseError();
							break;
						default:
							fireOnPurchaseError();
							break;
					}
				}
			}
		}

		return result;
	}
	
	@Override
	public boolean startPurchase(BillingItem item)
	{
		Check.notNull(item);
		
		boolean result = false;
		
		// The same constant developer payload is sent with every purchase request.
		String payload = "payload";
		
		// A new purchase is blocked while purchaseStarted is positive and less than three seconds
		// old. For example, with a start at t=10s, a call at t=11s returns false with no callback,
		// while one at t=14s proceeds. Once the value is -1 it never blocks.
		String sku = item.getGoogleSku();
		
		// Check if the purchase should be locked
		if ((this.purchaseStarted > 0L) && (this.purchaseStarted + PURCHASE_LOCK_TIMEOUT_NANOS > System.nanoTime()))
		{
			// A purchase is already running, so it is not started again
		}
		else
		{
			// Reaching this point means there is no lock or only an expired one, and an expired
			// lock is simply overwritten below.
			IInAppBillingService service = billingConnection.getService();
			
			// The service is null if the connection has not been set up (yet) or was lost.
			
			if (service == null)
			{
				Log.e(TAG, "Not initialized, service is null");
				
				fireOnPurchaseError();
			}
			else
			{
				// Activate the purchase lock
				this.purchaseStarted = System.nanoTime();
				
				try
				{
					// A fresh buy intent is requested each time, and its RESPONSE_CODE decides
					// between launching the flow, treating the item as owned, or failing.
					Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", payload);
					
					int response = BillingUtils.getResponseCode(buyIntentBundle);
					
					// 7: the item is already owned
					if (response == 7)
					{
						// Release the purchase lock immediately
						this.purchaseStarted = -1L;
						
						// Already-owned items are reported as purchased, and the stored item and
						// request code are left unchanged.
						fireOnPurchaseSuccess(item);
						
						result = true;
					}
					else if (response == 0)
					{
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					
						// requestCode and item are recorded before launching, so onActivityResult
						// can match the result and knows which item was bought.
						this.requestCode = REQUEST_BUY;
						this.item = item;
						
						// The lock stays set while the Play UI runs; only onActivityResult or the
						// three-second timeout releases it.
						activity.startIntentSenderForResult(
								pendingIntent.getIntentSender(), requestCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
						
						result = true;
					}
					else
					{
						// Release the purchase lock immediately
						this.purchaseStarted = -1L;
						
						Log.e(TAG, "Unable to buy item, response: " + response);
							
						fireOnPurchaseError();
					}
				}
				catch (IntentSender.SendIntentException e)
				{
					// Release the purchase lock immediately
					this.purchaseStarted = -1L;
					
					Log.e(TAG, "Could not start the purchase flow", e);
					
					fireOnPurchaseError();
				}
				catch (RemoteException e)
				{
					// Release the purchase lock immediately
					this.purchaseStarted = -1L;
					
					Log.e(TAG, "Could not start the purchase flow", e);
					
					fireOnPurchaseError();
				}
				// This catch handles any kind of exception on purpose
				catch (Exception e)
				{
					// Release the purchase lock immediately
					this.purchaseStarted = -1L;
					
					Log.e(TAG, "Could not start the purchase flow", e);
					
					fireOnPurchaseError();
				}
			}
		}
		
		// true means a flow was launched or the item was already owned; false covers the lock, a
		// missing service and errors, and the latter two also fire onError.
		return result;
	}
	
	@Override
	public void startQueryInventory()
	{
		// Do not query the purchase inventory if this is already in progress
		if (queryInventoryInProgress == false)
		{
			// The Handler binds to the calling thread's Looper, so this method must run on a
			// thread that has one, and the inventory listener is later called there.
			final Handler handler = new Handler();
			// The flag is set before the thread starts, so a second call while the worker runs
			// does nothing.
			queryInventoryInProgress = true;
			
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// This try-catch handles any kind of exception related to querying items, whether
					// it is because of an error in the request, an invalid public key, etc.
					try
					{
						final List<BillingItem> items = new ArrayList<BillingItem>();
						final boolean success = queryInventory(items);
						
						// The flag is cleared only when queryInventory returns normally; if it
						// throws, the catch below leaves it true and later calls do nothing.
						queryInventoryInProgress = false;
						
						// A false result, meaning a failed request or any signature mismatch,
						// posts nothing; the inventory listener's onError is never called from
						// this method.
						if (success == true)
						{
							if (inventoryListener != null)
							{
								// Posting moves the callback to the Handler's thread, and the
								// worker does not touch items after this point.
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										inventoryListener.onSuccess(items);
									}
								});
							}
						}
					}
					// This catch handles any kind of exception on purpose
					catch (Exception e)
					{
						// Failures are logged at info level and are not reported to any listener.
						Log.i(TAG, "Could not query the inventory", e);
					}
				}
			});
			
			t.start();
		}
	}

	private boolean queryInventory(List<BillingItem> foundItems) throws JSONException, RemoteException
	{
		Check.notNull(foundItems);
		
		boolean detectedVerificationFailure = false;

		String continueToken = null;
		
		do
		{
			// The service is fetched for each page; if it is null because there is no connection,
			// the getPurchases call throws a NullPointerException, which the caller's catch-all
			// absorbs.
			IInAppBillingService service = billingConnection.getService();
			
			// continueToken is null for the first page and holds the previous page's token
			// afterwards.
			Bundle ownedItems = service.getPurchases(3, activity.getPackageName(), "inapp", continueToken);
			
			int response = BillingUtils.getResponseCode(ownedItems);
			
			if (response != 0)
			{
				Log.w(TAG, "getPurchases() failed: " + response);

				return false;
			}
			
			// A page missing any of the three lists aborts the whole query with false, so the
			// caller posts nothing from earlier pages either.
			if ((ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") == false) ||
					(ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") == false) ||
					(ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST") == false))
			{
				Log.e(TAG, "Bundle returned from getPurchases() doesn't contain required fields");
				return false;
			}
			
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

			// The key is decoded once per page and reused for every purchase on that page.
			String signatureBase64 = BillingUtils.getPublicKey(activity);
			
			// The three lists are read in parallel by index, so they must match in length and
			// order; the size of purchaseDataList sets the count.
			for (int i = 0; i < purchaseDataList.size(); i ++)
			{
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				String sku = ownedSkus.get(i);
				
				// Items with the sku android.test.purchased are used when testing in-app billing.
				// They are filtered out when querying the inventory.
				if (sku.equals("android.test.purchased") == true)
				{
					continue;
				}
				
				// A failed check skips only this item, but it makes the final result false, so the
				// caller posts nothing even for items that passed.
				if (BillingSecurity.verifyPurchase(signatureBase64, purchaseData, signature) == false)
				{
					Log.w(TAG, "Purchase signature verification **FAILED**. Not adding item.");
					
					detectedVerificationFailure = true;
				}
				else
				{
					Purchase purchase = new Purchase("inapp", purchaseData, signature);
					
					// A purchase counts only if its token is non-empty and its SKU maps to a known
					// BillingItem; unknown SKUs are dropped silently.
					if (Strings.isEmpty(purchase.getToken()) == false)
					{
						BillingItem item = itemFinder.get(sku);
						
						if (item != null)
						{
							foundItems.add(item);
						}
					}
				}
			}

			// An absent or empty continuation token ends paging; otherwise the next iteration
			// requests the following page.
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		}
		while (Strings.isEmpty(continueToken) == false);
		
		// For example, with three purchases and one bad signature, foundItems holds two items but
		// false is returned.
		return detectedVerificationFailure == false;
	}
	
	/**
	 * Fires the {@link PurchaseListener#onSuccess(BillingItem)} event.
	 * 
	 * @param item The item that has successfully been bought
	 */
	private void fireOnPurchaseSuccess(BillingItem item)
	{
		Check.notNull(item);
		
		// Events fired before a listener is set are dropped without error.
		if (purchaseListener != null)
		{
			purchaseListener.onSuccess(item);
		}
	}
	
	/**
	 * Fires the {@link PurchaseListener#onError()} event.
	 */
	private void fireOnPurchaseError()
	{
		if (purchaseListener != null)
		{
			purchaseListener.onError();
		}
	}
}
