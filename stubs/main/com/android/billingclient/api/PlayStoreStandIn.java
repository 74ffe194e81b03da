// Stand-in for the Google Play store side of Billing Library 3: test-facing state that decides
// what BillingClient answers (not part of the real library).
package com.android.billingclient.api;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlayStoreStandIn {
    // Test hook: the products the store sells (in-app items); empty by default.
    public static final List<SkuDetails> catalogue = new ArrayList<>();
    // Test hook: response code of the next startConnection setup only (then back to OK); non-OK leaves the client not ready.
    public static int nextSetupResponseCode = BillingResponseCode.OK;
    // Test hook: response code every launchBillingFlow returns (OK lets the flow start).
    public static int launchResponseCode = BillingResponseCode.OK;
    // Test hook: the buyer's answer to each launched flow: USER_CANCELED (default, unpaid), OK (paid), or another error code.
    public static int buyerAnswer = BillingResponseCode.USER_CANCELED;
    // Test hook: response code of the next consumeAsync only (then back to OK).
    public static int nextConsumeResponseCode = BillingResponseCode.OK;

    static final List<BillingClient> clients = new ArrayList<>();
    private static int purchaseCount;

    private PlayStoreStandIn() {
    }

    // Test hook: the store service drops its connection: posts onBillingServiceDisconnected to every connected client.
    public static void disconnect() {
        for (BillingClient client : new ArrayList<>(clients)) {
            client.ready = false;
            BillingClientStateListener listener = client.stateListener;
            BillingClient.post(() -> listener.onBillingServiceDisconnected());
        }
        clients.clear();
    }

    static int takeSetupResponseCode() {
        int code = nextSetupResponseCode;
        nextSetupResponseCode = BillingResponseCode.OK;
        return code;
    }

    static int takeConsumeResponseCode() {
        int code = nextConsumeResponseCode;
        nextConsumeResponseCode = BillingResponseCode.OK;
        return code;
    }

    static boolean sells(String sku) {
        for (SkuDetails details : catalogue) {
            if (details.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike purchases from Play, this JSON has no orderId, purchaseTime or acknowledged field;
     * tokens and signatures are just numbered.
     */
    static List<Purchase> newPurchase(String sku) {
        purchaseCount++;
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("purchaseToken", "purchase-token-" + purchaseCount);
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            return Collections.singletonList(new Purchase(json.toString(), "purchase-signature-" + purchaseCount));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
