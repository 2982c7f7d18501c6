/*
 * Checks the Play billing wrapper against IInAppBillingService.Stub registered as the bound
 * service, so each test controls what the store answers. bind() registers the stub and creates
 * PlayBillingServiceImpl with two items. It then attaches a listener that records each callback
 * into heard, calls onCreate, and idles the main looper so the connection is delivered. Tests then
 * start purchases, feed activity results and read the log. The last two tests call the parsing,
 * lookup and signature helpers directly.
 */
package com.zalvonex.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.zalvonex.android.billing.google.BillingSecurity;
import com.zalvonex.android.billing.google.BillingUtils;
import com.zalvonex.android.billing.google.PlayBillingItemFinder;
import com.zalvonex.android.billing.google.PlayBillingServiceImpl;
import com.zalvonex.android.billing.google.Purchase;
import com.zalvonex.android.billing.google.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Kept as a constant so tests can pass it to startPurchase and check that the finder returns
     * this same instance.
     */
    private static final BillingItem PREMIUM = new BillingItem(1, "premium");

    private static class Items extends BillingItems {
        Items() {
            add(PREMIUM);
            add(new BillingItem(2, "extra_logs"));
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener callbacks in the order they arrived, as "bought <sku>" or "error".
     */
    private final List<String> heard = new ArrayList<>();

    private PlayBillingServiceImpl bind(IInAppBillingService.Stub stub) {
        // Robolectric hands this stub to any bindService call for an intent with this action and
        // package.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), stub);
        PlayBillingServiceImpl billing = new PlayBillingServiceImpl(activity, new Items());
        billing.setPurchaseListener(new BillingService.PurchaseListener() {
            @Override
            public void onSuccess(BillingItem item) {
                heard.add("bought " + item.getGoogleSku());
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        });
        billing.onCreate();
        // Idling runs the posted service connection, so the wrapper holds the stub before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    private static void awaitLog(String text) throws InterruptedException {
        // Polls every 10 ms, up to 500 times (about 5 seconds), for a line that may be logged
        // after bind returns. On timeout it returns quietly, so the caller asserts the line
        // itself.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("PlayBillingServiceImpl").stream().noneMatch(l -> l.msg.contains(text)); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void unpaidUserBindsButBuysNothingAndTheKeyCheckStaysInForce() throws Exception {
        PlayBillingServiceImpl billing = bind(new IInAppBillingService.Stub());
        // Supported: the inventory query starts, and ends in the code's error path for want of the key.
        awaitLog("Could not query the inventory");
        assertTrue(ShadowLog.getLogsForTag("PlayBillingServiceImpl").stream()
                .anyMatch(l -> l.msg.contains("Could not query the inventory")));
        // With the stub's default buy response of 1, startPurchase returns false and the listener
        // hears one error.
        assertFalse(billing.startPurchase(PREMIUM));
        assertEquals(List.of("error"), heard);
    }

    @Test
    public void alreadyOwnedPurchaseSucceedsAndReleasesTheLock() {
        IInAppBillingService.Stub stub = new IInAppBillingService.Stub();
        // With the buy answering 7, each startPurchase returns true and reports the item bought at
        // once; the second call succeeding shows the first left no purchase in progress.
        stub.setBuyResponse(7);
        PlayBillingServiceImpl billing = bind(stub);
        assertTrue(billing.startPurchase(PREMIUM));
        assertTrue(billing.startPurchase(PREMIUM));
        assertEquals(List.of("bought premium", "bought premium"), heard);
    }

    @Test
    public void purchaseFlowLocksAndItsResultFailsTheSignatureCheck() {
        // This stub answers 0 with a buy intent, so the purchase flow starts and waits for an
        // activity result.
        PlayBillingServiceImpl billing = bind(new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }
        });
        assertTrue(billing.startPurchase(PREMIUM));
        // While that purchase is pending, a second start is refused and no callback has fired yet.
        assertFalse(billing.startPurchase(PREMIUM));
        assertTrue(heard.isEmpty());
        // Only request code 1 counts as this service's result; 99 returns false.
        assertFalse(billing.onActivityResult(99, Activity.RESULT_OK, null));

        // A well-formed purchase whose signature cannot pass the check is handled (true) but
        // reported as an error. A cancelled result is handled and reported the same way.
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium\",\"purchaseToken\":\"t\"}");
        data.putExtra("INAPP_DATA_SIGNATURE", "c2ln");
        assertTrue(billing.onActivityResult(1, Activity.RESULT_OK, data));
        assertTrue(billing.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)));
        assertEquals(List.of("error", "error"), heard);
    }

    @Test
    public void responseCodesParsingAndItemFinder() throws Exception {
        Bundle bundle = new Bundle();
        // A bundle without RESPONSE_CODE counts as 0, a long code is read as an int, and a string
        // code throws.
        assertEquals(0, BillingUtils.getResponseCode(bundle));
        bundle.putLong("RESPONSE_CODE", 7L);
        assertEquals(7, BillingUtils.getResponseCode(bundle));
        bundle.putString("RESPONSE_CODE", "7");
        try {
            BillingUtils.getResponseCode(bundle);
            throw new AssertionError("a string code was accepted");
        } catch (RuntimeException expected) {
            // The code's own error for an unexpected type
        }

        SkuDetails details = new SkuDetails("inapp", "{\"productId\":\"premium\",\"price\":\"1.99\",\"title\":\"Premium\"}");
        assertEquals("premium", details.getSku());
        assertEquals("1.99", details.getPrice());
        // The type "subs" is accepted, while "gift" is rejected with IllegalArgumentException.
        Purchase purchase = new Purchase("subs", "{\"productId\":\"premium\",\"purchaseToken\":\"tok\"}", "sig");
        assertEquals("tok", purchase.getToken());
        try {
            new Purchase("gift", "{}", "sig");
            throw new AssertionError("an unknown item type was accepted");
        } catch (IllegalArgumentException expected) {
            // BillingItemType.check
        }

        // The finder looks items up by SKU and gives null for one that is not registered.
        PlayBillingItemFinder finder = new PlayBillingItemFinder(new Items());
        assertSame(PREMIUM, finder.get("premium"));
        assertNull(finder.get("gold"));
    }

    @Test
    public void signatureCheck() throws Exception {
        // A fresh RSA key signs the data with SHA1withRSA, and both the signature and the public
        // key are Base64-encoded. verifyPurchase accepts only the matching data, and it returns
        // false rather than throwing for a signature that is not Base64.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"productId\":\"premium\"}".getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        assertTrue(BillingSecurity.verifyPurchase(publicKey, "{\"productId\":\"premium\"}", signature));
        assertFalse(BillingSecurity.verifyPurchase(publicKey, "{\"productId\":\"gold\"}", signature));
        assertFalse(BillingSecurity.verifyPurchase(publicKey, "{\"productId\":\"premium\"}", "!!not base64!!"));
    }
}
