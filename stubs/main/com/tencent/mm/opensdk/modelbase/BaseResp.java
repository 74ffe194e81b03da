// Stand-in for the WeChat OpenSDK (BaseResp): WeChat's answer, carried to the app in an Intent's
// extras. toBundle/fromBundle are this stand-in's own format (see the KEY_* names).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";
    public static final String KEY_ERR_CODE = "wx_resp_errCode";
    public static final String KEY_ERR_STR = "wx_resp_errStr";
    public static final String KEY_TRANSACTION = "wx_resp_transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    // Test hook: writes this answer into extras, the way WeChat fills the Intent it sends back.
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_SENT_FAILED = -3;
        public static final int ERR_AUTH_DENIED = -4;
        public static final int ERR_UNSUPPORT = -5;
    }
}
