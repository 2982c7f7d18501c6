/*
 * Helpers for Google Play billing that recover the store public key and read response codes. The
 * key is read from a text asset, its lines are joined without separators, and the result is
 * combined with a fixed in-code key through Strings.xorBase64. Response codes come from the
 * RESPONSE_CODE entry of a Bundle or of an Intent's extras and are normalised to int.
 */
package com.zalvonex.android.billing.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvonex.android.Check;
import com.zalvonex.android.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BillingUtils
{
	/**
	 * The name of the file the encrypted public key portion is stored in the assets folder.
	 */
	private static final String ENCRYPTED_PUBLIC_KEY_FILE = "google-inappbilling.pub";
	
	/**
	 * Returns the Google Store public key.
	 * 
	 * @param context The application context (use {@link Context#getApplicationContext()})
	 * @return the Google Store public key
	 */
	public static String getPublicKey(Context context)
	{
		// The asset is re-read and re-combined on every call; nothing is cached.
		String encoded = loadEncyptedPublicKey(context);
		String xorKey = getXorKey();
		
		return Strings.xorBase64(encoded, xorKey);
	}

	/**
	 * Returns the value from the "RESPONSE_CODE" key in the Bundle. Converts
	 * both Integer and Long values.
	 * @param extras Bundle to extract the response code from
	 * 
	 * @return the status code
	 */
	public static int getResponseCode(Bundle extras)
	{
		Check.notNull(extras);
		
		Object responseCode = extras.get("RESPONSE_CODE");
		
		return convertResponseCode(responseCode);
	}

	/**
	 * Extracts the value from the "RESPONSE_CODE" key in the Intent extras.
	 * Converts both Integer and Long values.
	 * @param intent Intent whose extras will be extracted 
	 * @return the status code
	 */
	public static int getResponseCode(Intent intent)
	{
		Check.notNull(intent);
		
		// The intent must carry extras, and only RESPONSE_CODE is read from them.
		Object responseCode = intent.getExtras().get("RESPONSE_CODE");
		
		return convertResponseCode(responseCode);
	}
	
	/**
	 * Converts the response code value to an int; a missing value counts as 0.
	 */
	private static int convertResponseCode(Object responseCode)
	{
		int result;
		
		// Callers in this package treat 0 as success, so a missing code reads as OK.
		if (responseCode == null)
		{
			result = 0;
		}
		else if (responseCode instanceof Integer)
		{
			result = ((Integer) responseCode).intValue();
		}
		else if (responseCode instanceof Long)
		{
			// A plain cast keeps only the low 32 bits: 7L becomes 7, but 4294967303L also becomes
			// 7.
			result = (int) ((Long) responseCode).longValue();
		}
		else
		{
			// Any other type, such as a String, is rejected with an unchecked exception rather
			// than parsed.
			throw new RuntimeException("Unexpected type for response code: " + responseCode.getClass().getName());
		}
		
		return result;
	}
	
	/**
	 * Loads the encrypted public key stored in the assets folder.
	 * 
	 * @param context The application context
	 * @return the encrypted public key information
	 */
	private static String loadEncyptedPublicKey(Context context)
	{
		Check.notNull(context);
		
		String result = null;
		
		try
		{
			InputStream inputStream = context.getAssets().open(ENCRYPTED_PUBLIC_KEY_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)); 

			StringBuilder buffer = new StringBuilder();

			String line;
			
			// readLine strips line terminators, so a key split over several lines is rejoined; for
			// example, lines "AB" and "CD" give "ABCD".
			while ((line = reader.readLine()) != null)
			{
				buffer.append(line);
			}

			result = buffer.toString();
		}
		catch (IOException e)
		{
			// A missing or unreadable asset becomes an unchecked exception, so this method never
			// returns null.
			throw new RuntimeException(e);
		}
		
		return result;
	}
	
	/**
	 * Returns the XOR key that is used to XOR the encoded public key.
	 * 
	 * @return the XOR key that is used to XOR the encoded public key 
	 */
	private static String getXorKey()
	{
		StringBuilder result = new StringBuilder();
		result.append("g");
		result.append("N");
		result.append("a8");
		result.append("i");
		result.append("ehP");
		result.append("o");
		result.append("w");
		result.append("eiH");
		// Because the whole joined builder is reversed, reordering or editing any fragment changes
		// the key passed to Strings.xorBase64.
		result.reverse();
		
		return result.toString();
	}
}
