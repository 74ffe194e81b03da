/*
 * Activity that receives WeChat callbacks for login, share and payment. onCreate and onNewIntent
 * pass the intent to the shared WeChatSDK instance, which calls back onReq or onResp on this
 * activity. onResp sends payment responses to handlePayResponse and all other types to
 * handleAuthResponse, then closes the activity. Each handler reports its outcome to the SDK only
 * when WeChatSDK.instance is non-null.
 */
package nb.ok.mango.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yy.sdk.wechat.WeChatSDK;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "WXEntryActivity Created!");
        super.onCreate(savedInstanceState);
        WeChatSDK sdk = WeChatSDK.instance;
        if (sdk != null) {
            // A false return from handleWxIntent closes the activity at once.
            if (!sdk.handleWxIntent(getIntent(), this)) {
                Log.d(TAG, "onCreate false");
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newer intent, not the one the activity was
        // created with.
        setIntent(intent);
        WeChatSDK sdk = WeChatSDK.instance;
        if (sdk != null) {
            sdk.handleWxIntent(intent, this);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq: ");
        // Requests sent from WeChat are not processed; the activity only closes.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            Log.d(TAG, "onResp:type=" + resp.getType() + ",code=" + resp.errCode);
            // Only pay-by-WeChat responses take the payment path; every other type is treated as a
            // login or share answer.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                handlePayResponse(resp);
            } else {
                handleAuthResponse(resp);
            }
            finish();
        }
    }

    private void handlePayResponse(BaseResp resp) {
        WeChatSDK sdk = WeChatSDK.instance;
        if (sdk != null) {
            // errStr is logged only on failure; the raw errCode goes to the SDK in both cases.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                if (resp.errStr != null) {
                    Log.e(TAG, resp.errStr);
                }
            } else {
                Log.d(TAG, "WxPayOK");
            }
            sdk.sendPayResult(resp.errCode);
        }
    }

    private void handleAuthResponse(BaseResp resp) {
        String respCode = "";
        String result;
        int state;
        // Maps errCode to a state: 0 for success, 1 for denied, 2 for cancel, 3 for anything else;
        // for example, errCode -5 with errStr "x" gives state 3 and result "登录失败，-5,x".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                state = 0;
                Log.d(TAG, "onResp: Wx OK");
                // Only a login answer carries a code; a share answer keeps it empty.
                if (resp instanceof SendAuth.Resp) {
                    respCode = ((SendAuth.Resp) resp).code;
                }
                result = "";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                state = 2;
                Log.d(TAG, "onResp: 用户取消");
                result = "登录取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                state = 1;
                Log.d(TAG, "onResp: 发送请求被拒绝");
                result = "拒绝授权";
                break;
            default:
                state = 3;
                result = "登录失败，" + resp.errCode;
                if (resp.errStr != null && resp.errStr.length() > 0) {
                    result = result + "," + resp.errStr;
                    Log.d(TAG, resp.errStr);
                }
                break;
        }
        Log.d(TAG, result);
        WeChatSDK sdk = WeChatSDK.instance;
        if (sdk != null) {
            // With no SDK instance, the outcome is only logged.
            sdk.sendLoginResult(state, result, respCode);
        }
    }
}
