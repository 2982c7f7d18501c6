/*
 * Checks Google Play purchase signatures on the device: a Base64 X.509 RSA public key is decoded
 * into a PublicKey, then the purchase JSON bytes are verified against the Base64 signature with
 * SHA1withRSA. verifyPurchase is the entry point and chains generatePublicKey and verify. A
 * malformed key throws, while a bad signature or a verification error is only logged and yields
 * false. All methods are static.
 */
package com.zalvonex.android.billing.google;

import android.util.Log;

import com.zalvonex.android.Base64;
import com.zalvonex.android.Base64DecoderException;
import com.zalvonex.android.Check;
import com.zalvonex.android.Strings;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods. For a secure implementation, all of this code
 * should be implemented on a server that communicates with the
 * application on the device.
 */
public class BillingSecurity
{
	private static final String TAG = "BillingSecurity";

	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	
	private BillingSecurity()
	{
		
	}
	
	/**
	 * Verifies that the data was signed with the given signature.
	 * 
	 * The data signature is verified using SHA1 and RSA with the developer's 
	 * public key.
	 *
	 * @param base64PublicKey the base64 encoded public key to use for verifying
	 * @param signedData the signed JSON string (signed, not encrypted)
	 * @param signature the signature for the data, signed with the private key
	 * @return true if the purchase data could be verified, false otherwise
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		Check.notEmpty(base64PublicKey);
		Check.notEmpty(signature);
		
		boolean result = false;
		
        // Null purchase data returns false before any key parsing takes place.
        if (signedData != null)
        {
        	// An empty signature is logged and reported as false instead of being verified.
        	if (Strings.isEmpty(signature) == false)
        	{
        		// The key is parsed on every call, and an invalid key string throws
        		// IllegalArgumentException from generatePublicKey rather than making this method
        		// return false.
        		PublicKey key = generatePublicKey(base64PublicKey);
        		
        		result = verify(key, signedData, signature);
        	}
        	else
        	{
        		Log.e(TAG, "Purchase data signature is empty");
        	}
        }
        
        return result;
	}
	
	/**
	 * Generates a PublicKey instance from a string containing the
	 * Base64-encoded public key.
	 * 
	 * @param encodedPublicKey Base64-encoded public key
	 * @throws IllegalArgumentException if encodedPublicKey is invalid
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey)
	{
		Check.notEmpty(encodedPublicKey);
		
		PublicKey result = null;
		
        try
        {
            // The decoded bytes must be the DER form of an X.509 SubjectPublicKeyInfo, which is
            // what X509EncodedKeySpec expects.
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            
            result = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException e)
        {
            // A missing RSA provider is a platform problem, so it is rethrown unchecked rather
            // than reported as a bad argument.
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e)
        {
            // Key-format and Base64 failures mean the caller's key string is wrong, so both are
            // logged and turned into IllegalArgumentException.
            Log.e(TAG, "Invalid key specification", e);
            throw new IllegalArgumentException(e);
        }
        catch (Base64DecoderException e)
        {
            Log.e(TAG, "Base64 decoding failed", e);
            throw new IllegalArgumentException(e);
        }
        
        return result;
	}
	
	/**
	 * Verifies that the signature from the server matches the computed
	 * signature on the data.  Returns true if the data is correctly signed.
	 * 
	 * @param publicKey public key associated with the developer account
	 * @param signedData signed data from server
	 * @param signature server signature
	 * @return true if the data and signature match
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature)
	{
		Check.notNull(publicKey);
		Check.notEmpty(signedData);
		Check.notEmpty(signature);
		
		boolean result = false;
		
        try
        {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            
            sig.initVerify(publicKey);
            // The signature covers exactly these bytes, taken from the string in the platform
            // default charset.
            sig.update(signedData.getBytes());
            
            // verify returns false for a well-formed but non-matching signature, while malformed
            // input surfaces as one of the exceptions caught below.
            if (sig.verify(Base64.decode(signature)) == false)
            {
                Log.e(TAG, "Signature verification failed");
            }
            else
            {
            	result = true;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every failure below is logged and leaves result false, so callers cannot tell a bad
            // signature from a setup error.
            Log.e(TAG, "NoSuchAlgorithmException", e);
        }
        catch (InvalidKeyException e)
        {
            Log.e(TAG, "Invalid key specification", e);
        }
        catch (SignatureException e)
        {
            Log.e(TAG, "Signature exception");
        }
        catch (Base64DecoderException e)
        {
            Log.e(TAG, "Base64 decoding failed", e);
        }
        
        return result;
	}
}
