/*
 * Provides Google Play in-app purchases as a pay module. onGameActivityCreate builds the
 * BillingClient with a purchase listener and starts connecting. setProducts stores product ids and
 * queries their details once connected; the details are cached in skuDetails, and each id and
 * price is published to YYSDKCenter. pay looks up the cached detail and launches the billing flow.
 * The purchase then arrives in the listener, each purchased item is consumed, and after a
 * successful consume the token and signature are reported, along with an "onPurchaseSuc" amount
 * for other modules. Two enums track connection and query progress, so a new connection or query
 * is started only from the idle state.
 */
package com.yy.sdk.googleplay;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.LoginSDK;
import com.yy.sdk.PaySDK;
import com.yy.sdk.YYSDKCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySDK extends ICommonSDK implements LoginSDK, PaySDK {

    private BillingClient billingClient;

    /**
     * Starts as NotConnect. The setup listener moves it to Connected, and a disconnect moves it
     * back to NotConnect.
     */
    private ConnectionState connectionState = ConnectionState.NotConnect;
    private QueryState queryState = QueryState.NoQuery;
    /**
     * Details from the last successful query. It is null until then, which launchPurchaseFlow
     * reports as code -201.
     */
    List<SkuDetails> skuDetails;

    /**
     * Ids from the latest setProducts call, kept so the query can run later once the connection is
     * up.
     */
    ArrayList<String> pendingProductIds;

    private static GooglePlaySDK instance = null;

    private GooglePlaySDK(){
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void initialize() {
        if (instance == null) {
            instance = new GooglePlaySDK();
        }
    }

    @Override
    public String getSDKName() {
        return "GooglePlay";
    }

    /**
     * Sends result 0 first. It then looks up goodsId in the cached details to forward an amount
     * event; if the id is not cached, only the pay result is sent.
     */
    private void notifyPurchaseSuccess(String token,
                                       String signature,
                                       String goodsId){

        YYSDKCenter.logD("GooglePlaySDK","token:" + token);
        YYSDKCenter.logD("GooglePlaySDK","sig:" + signature);

        try {
            JSONObject jsonRet = new JSONObject();
            jsonRet.put("token",token);
            jsonRet.put("signature",signature);
            jsonRet.put("result",0);
            jsonRet.put("productID",goodsId);
            jsonRet.put("packageName",GameActivity.sGameActivity.getPackageName());

            YYSDKCenter.onPayResult(this, jsonRet);

            SkuDetails realSku = null;
            for(int i=0;i<skuDetails.size();i++){
                if(skuDetails.get(i).getSku().compareTo(goodsId) == 0){
                    realSku = skuDetails.get(i);
                    break;
                }
            }

            if(realSku == null){
                return;
            }

            JSONObject jsonAmount = new JSONObject();
            // Prices are given in micros: 4990000 / 1000000 gives 4.99 in the currency's units.
            double fAmount = (double)(realSku.getPriceAmountMicros()) / 1000000;
            jsonAmount.put("amount",fAmount);
            jsonAmount.put("currency",realSku.getPriceCurrencyCode());

            // The payload carries the amount and currency keys that FacebookAppEventsSDK reads for
            // "onPurchaseSuc".
            YYSDKCenter.callFunction("onPurchaseSuc",jsonAmount.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sendPayResult(11,"json exception");
            return;
        }
    }

    private void querySkuDetails(ArrayList<String> productIds) {
        // Marked before the async call, so querySkuIfConnected will not start a second query while
        // this one is in flight.
        queryState = QueryState.Querying;

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> inSkuDetails) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            queryState = QueryState.Queried;
                            // On success, the cache is replaced as a whole. The price sent to
                            // YYSDKCenter is the formatted string such as "$4.99", not micros.
                            skuDetails = inSkuDetails;
                            YYSDKCenter.logD("GooglePlaySDK", "querySkuDetailsAsync suc,size is " + inSkuDetails.size());

                            try {
                                JSONArray array = new JSONArray();
                                for(int i=0;i<inSkuDetails.size();i++){
                                    SkuDetails detail = inSkuDetails.get(i);
                                    YYSDKCenter.logD("GooglePlaySDK", detail.toString());
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("id",detail.getSku());
                                    jsonObject.put("price",detail.getPrice());
                                    array.put(jsonObject);
                                }

                                YYSDKCenter.setPayChannelProductsInfo(GooglePlaySDK.this,array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Resetting to NoQuery lets a later setProducts call or connection
                            // setup query again.
                            queryState = QueryState.NoQuery;
                            //otherwise we should retry
                            YYSDKCenter.logE("GooglePlaySDK", "querySkuDetailsAsync failed:" + billingResult.getResponseCode() +",for details,see https://developer.android.com/reference/com/android/billingclient/api/BillingClient.BillingResponseCode");
                        }
                    }
                });
    }

    private void startBillingConnection() {
        // Set before startConnection, so launchPurchaseFlow does not open a second connection
        // while this one is pending.
        connectionState = ConnectionState.Connecting;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                YYSDKCenter.logD("GooglePlaySDK", "onBillingSetupFinished,code is:" + billingResult.getResponseCode());
                // The state becomes Connected whatever the response code, but only an OK code
                // triggers the pending product query.
                connectionState = ConnectionState.Connected;
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    querySkuIfConnected();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectionState = ConnectionState.NotConnect;
                YYSDKCenter.logD("GooglePlaySDK", "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Queries only when no query has started, the client is connected and setProducts has supplied
     * ids. It is called from both setProducts and connection setup, so whichever finishes second
     * triggers the query.
     */
    private void querySkuIfConnected(){
        if (queryState != QueryState.NoQuery) {
            return;
        }

        if(connectionState == ConnectionState.Connected)
        {
            if(pendingProductIds != null) {
                querySkuDetails(pendingProductIds);
            }
        }
    }

    /**
     * Sends {"result":code,"msg":...}. Codes used in this class: -205 connecting, -200 not ready,
     * -201 no details, -202 unknown product, -301 launch failed, -600 consume failed, 20 canceled,
     * 21 other purchase error and 11 for a JSON error.
     */
    public void sendPayResult(int nCode,String msg){
        try {
            JSONObject jsonRet = new JSONObject();
            jsonRet.put("result",nCode);
            jsonRet.put("msg",msg);
            YYSDKCenter.onPayResult(this, jsonRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void launchPurchaseFlow(String productId,String orderId) {

        YYSDKCenter.logD("GooglePlaySDK", "reqBuyProduct:" + productId);

        // When NotConnect, the connection is restarted; when Connecting, it is left to finish.
        // Both cases report -205, so the caller has to try the purchase again later.
        if(connectionState != ConnectionState.Connected){
            //asyn load again
            if(connectionState == ConnectionState.NotConnect){
                startBillingConnection();
            }

            //triger again
            String errorNotify = "BillingClient is connecting,please wait.";
            sendPayResult(-205,errorNotify);
        }
        else if(!billingClient.isReady()){
            String errorNotify = "BillingClient not ready";
            sendPayResult(-200,errorNotify);
        }
        else if(skuDetails == null){
            String errorNotify = "Please wait while query sku details";
            sendPayResult(-201,errorNotify);
        }
        else {
            SkuDetails realSku = null;
            // A linear search through the cached details; the product id must match exactly.
            for(int i=0;i<skuDetails.size();i++){
                if(skuDetails.get(i).getSku().compareTo(productId) == 0){
                    realSku = skuDetails.get(i);
                    break;
                }
            }

            if(realSku == null){
                String exceptionMsg = "The product you selected is not exist.";
                sendPayResult(-202,exceptionMsg);
                return;
            }

            BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setSkuDetails(realSku);

            BillingResult result = billingClient.launchBillingFlow(GameActivity.sGameActivity,params.build());
            // The outcome of the purchase itself arrives later in onPurchasesUpdated.
            if(result.getResponseCode() != BillingClient.BillingResponseCode.OK){
                String errorNotify = "launch billing failed:" + result.getResponseCode();
                sendPayResult(-301,errorNotify);
            }
            else{
                YYSDKCenter.logD("GooglePlaySDK", "launchBillingFlow return ok");
            }
        }
    }

    @Override
    public void setProducts(JSONArray productsIds) {
        // A new list replaces the old ids rather than adding to them.
        pendingProductIds = new ArrayList<String>();
        try {
            for(int i=0;i<productsIds.length();i++){
                JSONObject jsonId = productsIds.getJSONObject(i);
                String productID = jsonId.getString("productID");
                pendingProductIds.add(productID);
                YYSDKCenter.logD("GooglePlaySDK", "Query product:" + productID);
            }

            // Resetting the state lets the new list be queried even if an earlier query already
            // finished.
            queryState = QueryState.NoQuery;
            querySkuIfConnected();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(JSONObject jsonObject) {
        try {
            String productId = jsonObject.getString("productID");

            // The order id may arrive as a JSON integer or a string and is turned into a string. A
            // missing key or any other type ends in the broad catch with nothing reported.
            Object orderObj = jsonObject.get("orderid");
            String orderidString = orderObj instanceof Integer ? orderObj.toString() : (String)(orderObj);

            launchPurchaseFlow(productId, orderidString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consumePurchase(final Purchase purchase) {

        // Only PURCHASED items are consumed; a PENDING purchase is left untouched by this call.
        if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED){
            return;
        }

        final String sig = purchase.getSignature();

        YYSDKCenter.logD("GooglePlaySDK", purchase.toString());


        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Consuming before reporting makes the product purchasable again; the token
                    // reported is the consumed purchase's own.
                    notifyPurchaseSuccess(purchase.getPurchaseToken(),
                            sig,
                            purchase.getSku());
                }
                else{
                    YYSDKCenter.logD("GooglePlaySDK", "consume failed:" + billingResult.getResponseCode());

                    String errorMsg = "consume failed";
                    sendPayResult(-600,errorMsg);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onGameActivityCreate() {

        PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener(){
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                // A null list with an OK code is not USER_CANCELED, so it falls through to code 21
                // with "pay error:0".
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        purchases != null) {
                    for(Purchase purchase : purchases){
                        consumePurchase(purchase);
                    }
                } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    String errorNotify = "pay cancel";
                    sendPayResult(20,errorNotify);
                } else {
                    String errorNotify = "pay error:" + billingResult.getResponseCode();
                    sendPayResult(21,errorNotify);
                }
            }
        };
        // The billing library requires enablePendingPurchases before build(), so that it accepts
        // pending purchases.
        billingClient = BillingClient.newBuilder(GameActivity.sGameActivity).setListener(purchaseListener).enablePendingPurchases().build();

        startBillingConnection();
    }

    @Override
    public void onDestroy(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onApplicationCreated(Context context, boolean isMainProcess) {
        // The install referrer read starts at application creation and does not depend on the
        // billing client.
        InstallReferrerReader.start(context);
    }

    @Override
    public void login() {
    }

    @Override
    public void onGamePublicReady() {

    }
}
