// Stand-in for the WeChat OpenSDK (IWXAPI): the link to the WeChat app. WeChat is an outside app,
// so sent requests are only recorded; its answers come back as an Intent read by handleIntent.
// A class here (an interface in the real SDK) so the test hooks can live on it.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
    // Test hook: every request handed to WeChat by sendReq, in order.
    public final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    IWXAPI() {
    }

    public boolean registerApp(String appId) {
        return appId != null && appId.length() > 0;
    }

    public boolean sendReq(BaseReq req) {
        sentRequests.add(req);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(BaseResp.KEY_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        // Only answers are read here and onReq is never called. The real SDK also passes on
        // requests that WeChat sends to the app.
        handler.onResp(resp);
        return true;
    }
}
