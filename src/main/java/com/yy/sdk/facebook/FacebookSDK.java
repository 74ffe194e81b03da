/*
 * Provides Facebook login as a LoginSDK module. onGameActivityCreate must run first, because it
 * creates the CallbackManager and registers a FacebookLoginCallback with LoginManager. Both
 * onActivityResult and the outcome of login() depend on that registration. login() opens the
 * Facebook login UI, asking only for public_profile. The result comes back through
 * onActivityResult into the callback manager, which then drives FacebookLoginCallback. With
 * logging enabled, the module also prints the app's signing key hashes.
 */
package com.yy.sdk.facebook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.yy.GameActivity;
import com.yy.sdk.ICommonSDK;
import com.yy.sdk.LoginSDK;
import com.yy.sdk.YYSDKCenter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FacebookSDK extends ICommonSDK implements LoginSDK{
    public static FacebookSDK instance;

    private CallbackManager callbackManager;

    private void initCallbackManager(){
        callbackManager = CallbackManager.Factory.create();

        // Registering on the shared LoginManager means every login started through it reports to
        // this callback.
        LoginManager.getInstance().registerCallback(callbackManager,new FacebookLoginCallback(this));
    }

    protected FacebookSDK(){
        YYSDKCenter.onAddCommonSDK(this);
    }

    public static void initialize(){
        if(instance == null){
            instance = new FacebookSDK();
        }
    }

    /**
     * For each signing certificate, logs the Base64 form of its SHA-1 digest, which is the key
     * hash format Facebook expects for Android apps.
     */
    private void logSigningKeyHashes(){
        PackageInfo info;
        try {
            String packageName = GameActivity.GetPackageName();
            info = GameActivity.sGameActivity.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a trailing newline to the encoded text.
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                YYSDKCenter.logD("FaceBookSDK", keyHash);
            }
        }
        catch (PackageManager.NameNotFoundException e1) {
            YYSDKCenter.logE("FaceBookSDK", e1.getMessage());
        }
        catch (NoSuchAlgorithmException e) {
            YYSDKCenter.logE("FaceBookSDK", e.getMessage());
        }
    }

    @Override
    public void onGameActivityCreate() {
        initCallbackManager();

        if(YYSDKCenter.bEnableLog)
            logSigningKeyHashes();
    }
    //module name
    @Override
    public String getSDKName(){
        return "FaceBook";
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwarding is required; without it, the login activity's result never reaches the
        // registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login() {
        // Nothing is reported here; the outcome arrives later through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(GameActivity.sGameActivity, Arrays.asList("public_profile"));
    }
}
