/*
 * Activity for WeChat payment callbacks. It passes each incoming intent to the shared WeChatSDK
 * instance, which calls back onReq or onResp. Only pay responses are reported, through
 * sendPayResult with the raw error code. Other response types are logged and ignored, and every
 * non-null response closes the activity.
 */
package nb.ok.mango.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yy.sdk.wechat.WeChatSDK;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXPayEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "WXPayEntryActivity Created!");
        super.onCreate(savedInstanceState);
        WeChatSDK sdk = WeChatSDK.instance;
        if (sdk != null) {
            // A false result from handleWxIntent finishes the activity immediately.
            if (!sdk.handleWxIntent(getIntent(), this)) {
                Log.d(TAG, "onCreate false");
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent() pointing at the newest intent when the activity is reused.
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
        // Incoming requests are not processed; the activity only closes.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            Log.d(TAG, "onResp:type=" + resp.getType() + ",code=" + resp.errCode);
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                handlePayResponse(resp);
            } else {
                Log.d(TAG, "onResp: unknown type");
            }
            finish();
        }
    }

    private void handlePayResponse(BaseResp resp) {
        WeChatSDK sdk = WeChatSDK.instance;
        if (sdk != null) {
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                String errStr = resp.errStr;
                if (errStr != null) {
                    Log.e(TAG, errStr);
                }
            } else {
                Log.d(TAG, "WxPayOK");
            }
            // The error code is passed to the SDK unchanged, whether the payment succeeded or
            // failed.
            sdk.sendPayResult(resp.errCode);
        } else {
            Log.d(TAG, "processPayResp: sdk is null");
        }
    }
}
