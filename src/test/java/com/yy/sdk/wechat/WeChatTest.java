/*
 * Drives WeChat login, payment and sharing through the SDK centre and checks both sides: the
 * requests recorded on WeChatSDK.instance.api, and the events the game receives after a response
 * is fed to WXEntryActivity or WXPayEntryActivity. answer serialises a response into intent extras
 * and creates the entry screen, which must finish itself, and lastEvent parses the newest event of
 * a name. The tests cover the auth and pay requests, three share media types with their scenes and
 * thumbnails, inputs that send nothing, and the error codes for login and pay.
 */
package com.yy.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yy.GameTestBase;
import com.yy.sdk.YYSDKCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import nb.ok.mango.wxapi.WXEntryActivity;
import nb.ok.mango.wxapi.WXPayEntryActivity;

import org.cocos2dx.lib.ShadowGameActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WeChatTest extends GameTestBase {

    /**
     * A pay order whose seven fields are expected on the PayReq in the same order; renaming the
     * sign key makes the request be skipped.
     */
    private static final String PAY = "{\"appid\":\"wxa\",\"partnerid\":\"p1\",\"prepayid\":\"pre\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"16\",\"sign\":\"s\"}";

    /**
     * Tests read these requests by index, in the order the calls were made.
     */
    private static List<BaseReq> sent() {
        return WeChatSDK.instance.api.sentRequests;
    }

    /**
     * Packs resp into extras with toBundle, builds and creates the screen with that intent, and
     * runs idle so posted work reaches the game before the caller checks the events.
     */
    private Activity answer(Class<? extends Activity> screen, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Activity a = Robolectric.buildActivity(screen,
                new Intent(activity, screen).putExtras(extras)).create().get();
        idle();
        return a;
    }

    private static JSONObject lastEvent(String name) throws Exception {
        List<String> found = events(name);
        return new JSONObject(found.get(found.size() - 1));
    }

    private static SendAuth.Resp auth(int errCode, String errStr, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.code = code;
        return resp;
    }

    private String loginAnswer(SendAuth.Resp resp) throws Exception {
        assertTrue(answer(WXEntryActivity.class, resp).isFinishing());
        JSONObject r = lastEvent("onYYSDKLoginResult");
        // Joins result, msg and code with single spaces, so an empty msg or code shows as a
        // doubled or trailing space.
        return r.getInt("result") + " " + r.getString("msg") + " " + r.getString("code");
    }

    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void loginSendsAuthRequestAndCodeReachesGame() throws Exception {
        YYSDKCenter.reqLogin(0);
        SendAuth.Req req = (SendAuth.Req) sent().get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("yy_wx_login", req.state);

        // Success gives result 0, an empty msg and the auth code, hence the two spaces.
        assertEquals("0  wxcode", loginAnswer(auth(0, null, "wxcode")));
        assertEquals("wx", lastEvent("onYYSDKLoginResult").getString("channelName"));
    }

    @Test
    public void paySendsOrderAndResultReachesGame() throws Exception {
        YYSDKCenter.reqPay(3, PAY);
        PayReq req = (PayReq) sent().get(0);
        assertEquals(Arrays.asList("wxa", "p1", "pre", "Sign=WXPay", "n", "16", "s"), Arrays.asList(
                req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));

        assertTrue(answer(WXPayEntryActivity.class, payResp(0)).isFinishing());
        JSONObject r = lastEvent("onYYSDKPayResult");
        assertEquals("WxSDK", r.getString("sdkName"));
        assertEquals(0, r.getJSONObject("args").getInt("result"));
    }

    @Test
    public void shareSendsTextImageAndWebpageToTheirScenes() throws Exception {
        File png = new File(activity.getCacheDir(), "s.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 400 by 300 PNG in the cache dir serves as the picture for both the image and the
            // webpage share.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        YYSDKCenter.reqShare("{\"mediaType\":\"text\",\"toScene\":\"Timeline\",\"text\":\"hi\"}");
        YYSDKCenter.reqShare("{\"mediaType\":\"image\",\"toScene\":\"favorite\",\"imagePath\":\""
                + png + "\",\"thumbSize\":60}");
        YYSDKCenter.reqShare("{\"mediaType\":\"webpage\",\"toScene\":\"chat\",\"title\":\"T\","
                + "\"desc\":\"D\",\"url\":\"https://g\",\"imagePath\":\"" + png + "\"}");

        SendMessageToWX.Req text = (SendMessageToWX.Req) sent().get(0);
        // Scenes map as Timeline to WXSceneTimeline, favorite to WXSceneFavorite and chat to
        // WXSceneSession.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        assertEquals("hi", ((WXTextObject) text.message.mediaObject).text);

        SendMessageToWX.Req image = (SendMessageToWX.Req) sent().get(1);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, image.scene);
        // The image keeps its 400 px width, while the thumbnail follows thumbSize 60.
        assertEquals(400, decode(((WXImageObject) image.message.mediaObject).imageData).getWidth());
        assertEquals(60, decode(image.message.thumbData).getWidth());

        SendMessageToWX.Req web = (SendMessageToWX.Req) sent().get(2);
        assertEquals(SendMessageToWX.Req.WXSceneSession, web.scene);
        assertEquals("https://g", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
        assertEquals("T D", web.message.title + " " + web.message.description);
        // The webpage share gives no thumbSize, and its thumbnail is expected at 150 px wide.
        assertEquals(150, decode(web.message.thumbData).getWidth());
    }

    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void shareAnswerReachesGameWithoutCode() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        assertTrue(answer(WXEntryActivity.class, resp).isFinishing());
        // A share response goes out on the login result event, with an empty code.
        assertEquals("", lastEvent("onYYSDKLoginResult").getString("code"));
    }

    @Test
    public void missingFieldOrUnknownMediaSendsNothing() {
        // A text share without text, an unknown media type and an order missing sign each send no
        // request.
        YYSDKCenter.reqShare("{\"mediaType\":\"text\",\"toScene\":\"timeline\"}");
        YYSDKCenter.reqShare("{\"mediaType\":\"video\",\"toScene\":\"timeline\",\"text\":\"hi\"}");
        YYSDKCenter.reqPay(3, PAY.replace("\"sign\"", "\"sig\""));
        assertEquals(0, sent().size());
    }

    @Test
    public void loginStatesPayErrorsAndEmptyIntentReachGame() throws Exception {
        // Failures drop the auth code c: denied gives 1, cancel 2, and any other error 3 with the
        // error code and errStr appended, as -1,x for ERR_COMM.
        assertEquals("1 拒绝授权 ", loginAnswer(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "c")));
        assertEquals("2 登录取消 ", loginAnswer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null, "c")));
        assertEquals("3 登录失败，-1,x ", loginAnswer(auth(BaseResp.ErrCode.ERR_COMM, "x", "c")));

        answer(WXPayEntryActivity.class, payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(-2, lastEvent("onYYSDKPayResult").getJSONObject("args").getInt("result"));
        // WXEntryActivity also turns a PayResp into a pay result, passing errCode through (-2 for
        // cancel, -1 for ERR_COMM) and adding no login event, so the count stays 3.
        answer(WXEntryActivity.class, payResp(BaseResp.ErrCode.ERR_COMM));
        assertEquals(-1, lastEvent("onYYSDKPayResult").getJSONObject("args").getInt("result"));
        assertEquals(3, events("onYYSDKLoginResult").size());

        int received = ShadowGameActivity.events.size();
        // An intent with no response still finishes both screens and sends the game nothing.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get().isFinishing());
        assertEquals(received, ShadowGameActivity.events.size());
    }
}
