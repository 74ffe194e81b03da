/*
 * Connects the game to WeChat for login, payment and sharing through the WeChat open SDK. init
 * creates the single instance, and the constructor registers it with YYSDKCenter, which later
 * calls onApplicationCreated to build and register the API object from the "appId" setting.
 * Requests are built by login, pay and the share methods, then pass through send, which drops them
 * with a log while the API object is unset. Replies come back as intents through handleWxIntent,
 * and the results are passed to YYSDKCenter through sendLoginResult and sendPayResult.
 */
package com.yy.sdk.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.AssetConfig;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.LoginSDK;
import com.yy.sdk.PaySDK;
import com.yy.sdk.ShareSDK;
import com.yy.sdk.YYSDKCenter;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login, pay and share channel. WeChat answers through the wxapi entry activities, which
 * hand the intent to handleWxIntent and report back with sendLoginResult / sendPayResult.
 */
public class WeChatSDK extends ICommonSDK implements LoginSDK, PaySDK, ShareSDK {
    private static final String TAG = "WxSDK";
    // Side in pixels of the web page share thumbnail.
    private static final int WEBPAGE_THUMB_SIZE = 150;

    public static WeChatSDK instance;

    // Created in onApplicationCreated; every request is dropped with a log until then.
    IWXAPI api;

    private WeChatSDK() {
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void init() {
        if (instance == null) {
            // Only the first call creates and registers a module, so calling init twice cannot
            // register it twice.
            instance = new WeChatSDK();
        }
    }

    @Override
    public String getSDKName() {
        return "WxSDK";
    }

    @Override
    public void onApplicationCreated(Context context, boolean isMainProcess) {
        // An absent "appId" setting gives "", which is passed on unchanged and normally makes
        // registerApp fail.
        String appId = AssetConfig.getConfigString(context, getSDKName(), "appId");
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // A failed registration is only logged; api stays set, so later requests are still sent
        // and their result is left to WeChat.
        if (!api.registerApp(appId)) {
            YYSDKCenter.logE(TAG, "registerApp failed, appId:" + appId);
        }
    }

    public boolean handleWxIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api == null) {
            YYSDKCenter.logE(TAG, "handleWxIntent: not initialized");
            return false;
        }
        // Returns false without calling the handler when the API was never created, so the caller
        // can tell the intent was not handled.
        return api.handleIntent(intent, handler);
    }

    @Override
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // This scope requests login with the user's profile; WeChat sends state back unchanged in
        // its response so it can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "yy_wx_login";
        send(req);
    }

    @Override
    public void pay(JSONObject payInfo) {
        PayReq req = new PayReq();
        try {
            req.appId = payInfo.getString("appid");
            req.partnerId = payInfo.getString("partnerid");
            req.prepayId = payInfo.getString("prepayid");
            req.packageValue = payInfo.getString("package");
            req.nonceStr = payInfo.getString("noncestr");
            req.timeStamp = payInfo.getString("timestamp");
            // Each of the seven fields is required: getString throws on any missing key, so one
            // missing field sends no payment request at all.
            req.sign = payInfo.getString("sign");
        } catch (JSONException e) {
            YYSDKCenter.logE(TAG, "pay: bad payInfo, " + e.getMessage());
            return;
        }
        send(req);
    }

    @Override
    public void setProducts(JSONArray products) {
        // WeChat Pay has no product catalogue; the order comes complete from the server.
    }

    @Override
    public void shareText(String text, String toScene) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The description repeats the text because WeChat shows it where the message is
        // summarised.
        msg.description = text;
        sendMessage("text", msg, toScene);
    }

    @Override
    public void shareImage(String imagePath, int thumbSize, String toScene) {
        // A null path and a file that cannot be decoded both end at the same log and return, with
        // nothing sent.
        Bitmap bmp = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            YYSDKCenter.logE(TAG, "shareImage: can not read " + imagePath);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // A non-positive thumbSize sends the image without a thumbnail.
        if (thumbSize > 0) {
            msg.thumbData = toThumbData(bmp, thumbSize);
        }
        sendMessage("img", msg, toScene);
    }

    @Override
    public void shareWebpage(String title, String desc, String webURL, String thumbImage, String toScene) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(webURL));
        msg.title = title;
        msg.description = desc;
        // The thumbnail is optional: a null, empty or unreadable path still shares the page, just
        // without an image.
        Bitmap bmp = (thumbImage == null || thumbImage.length() == 0) ? null : BitmapFactory.decodeFile(thumbImage);
        if (bmp != null) {
            msg.thumbData = toThumbData(bmp, WEBPAGE_THUMB_SIZE);
        } else {
            YYSDKCenter.logD(TAG, "shareWebpage: no thumb from " + thumbImage);
        }
        sendMessage("webpage", msg, toScene);
    }

    public void sendPayResult(int errCode) {
        try {
            JSONObject jsonRet = new JSONObject();
            jsonRet.put("result", errCode);
            YYSDKCenter.onPayResult(this, jsonRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendLoginResult(int state, String msg, String code) {
        try {
            JSONObject jsonRet = new JSONObject();
            jsonRet.put("result", state);
            jsonRet.put("msg", msg);
            jsonRet.put("code", code);
            jsonRet.put("channelName", "wx");
            // The login result goes out as a JSON string, while pay results are handed to
            // YYSDKCenter as a JSONObject together with this module.
            YYSDKCenter.onLoginResult(jsonRet.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendMessage(String kind, WXMediaMessage msg, String toScene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The kind prefix plus current milliseconds makes the transaction id, e.g. "text" at 12345
        // ms gives "text12345".
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        // "timeline" and "favorite" (any case) pick those scenes; anything else is a chat.
        if ("timeline".equalsIgnoreCase(toScene)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if ("favorite".equalsIgnoreCase(toScene)) {
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        send(req);
    }

    private void send(BaseReq req) {
        if (api == null) {
            YYSDKCenter.logE(TAG, "sendReq: not initialized, type:" + req.getType());
            return;
        }
        boolean ok = api.sendReq(req);
        YYSDKCenter.logD(TAG, "sendReq type:" + req.getType() + ", ok:" + ok);
    }

    private static byte[] toThumbData(Bitmap bmp, int size) {
        // Scaling to size by size ignores aspect ratio, so a 300×200 image becomes a 150×150
        // thumbnail and is stretched.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, size, size, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 keeps the thumbnail bytes small; the bytes are what WeChat receives
        // as thumbData.
        thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
