/*
 * Binds to the Google Play billing service and reports whether it can be used. When Android
 * delivers the binder, it is wrapped as IInAppBillingService and asked whether in-app billing is
 * supported for this package. A zero answer marks the connection initialized and calls the
 * listener's onSuccess; any other answer, or any exception, calls onError. getService exposes the
 * proxy, which is null before connection and after disconnection.
 */
package com.zalvonex.android.billing.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zalvonex.android.Check;

public class GooglePlayInAppBillingServiceConnection implements ServiceConnection
{
	private static final String TAG = "GooglePlayInAppBillingServiceConnection";
	
	private final Context context;
	
	private IInAppBillingService service;

	private SetupFinishedListener listener;

	/**
	 * Set once on a successful check and never cleared, even after onServiceDisconnected.
	 */
	private boolean initialized = false;
	
	public GooglePlayInAppBillingServiceConnection(Context context, SetupFinishedListener listener)
	{
		Check.notNull(context);
		Check.notNull(listener);
		
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service = IInAppBillingService.Stub.asInterface(binder);
		
		try
		{
			int response = service.isBillingSupported(3, context.getPackageName(), "inapp");
			
			if (response != 0)
			{
				listener.onError();
			}
			else
			{
				initialized = true;
				listener.onSuccess();
			}
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "Could not initialize the billing connection", e);
			
			listener.onError();
		}
		// Any other exception, such as a SecurityException, is reported as an error as well
		catch (Exception e)
		{
			Log.e(TAG, "Could not initialize the billing connection", e);
			
			listener.onError();
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service = null;
	}
	
	public IInAppBillingService getService()
	{
		return service;
	}

	public boolean isInitialized()
	{
		return initialized;
	}
	
	public interface SetupFinishedListener
	{
		void onSuccess();

		void onError();
	}
}
