// Stand-in for Google Play Billing Library 3 (BillingClient): talks to PlayStoreStandIn, whose
// state a test sets; every answer is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    BillingClientStateListener stateListener;
    boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    /**
     * The context argument is ignored in this stub, while the library keeps it for the client it
     * builds.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        final int code = PlayStoreStandIn.takeSetupResponseCode();
        post(() -> {
            ready = code == BillingResponseCode.OK;
            if (ready && !PlayStoreStandIn.clients.contains(this)) {
                PlayStoreStandIn.clients.add(this);
            }
            listener.onBillingSetupFinished(new BillingResult(code, "setup"));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : PlayStoreStandIn.catalogue) {
            if (params.skus != null && params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * The activity is ignored and no purchase screen opens in this stub: the call returns at once
     * and posts PlayStoreStandIn.buyerAnswer as the purchase update, whereas the library shows the
     * Play purchase UI and the user's choice drives that update.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        int code = PlayStoreStandIn.launchResponseCode;
        if (code != BillingResponseCode.OK) {
            return new BillingResult(code, "launch refused");
        }
        final String sku = params.skuDetails.getSku();
        if (!PlayStoreStandIn.sells(sku)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "item not in the catalogue: " + sku);
        }
        final int answer = PlayStoreStandIn.buyerAnswer;
        final List<Purchase> purchases = answer == BillingResponseCode.OK
                ? PlayStoreStandIn.newPurchase(sku) : null;
        post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(answer, "buyer's answer"), purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        if (!ready) {
            post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        final int code = PlayStoreStandIn.takeConsumeResponseCode();
        post(() -> listener.onConsumeResponse(new BillingResult(code, "consume"), token));
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "service disconnected");
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
