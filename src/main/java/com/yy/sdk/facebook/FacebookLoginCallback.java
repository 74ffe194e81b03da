/*
 * Turns the outcome of a Facebook login into one JSON result string for YYSDKCenter.onLoginResult.
 * A successful login is not reported at once: onSuccess starts an asynchronous Graph "me" request,
 * and its FacebookProfileCallback later calls back into sendSuccessResult or sendErrorResult here.
 * Cancellation reports code 1 and errors report code 2. Every message carries channelName "fb", so
 * the receiver can tell which login channel answered.
 */
package com.yy.sdk.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.yy.GameActivity;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookLoginCallback implements FacebookCallback<LoginResult>{

    FacebookLoginCallback(FacebookSDK facebookSDK) {
    }

    /**
     * Builds {"result":code,"msg":...,"channelName":"fb"}. The codes used are 1 for a cancel here
     * and 5 from the profile callback when the Graph response has no JSON body. A JSON error is
     * only printed, so nothing is reported in that case.
     */
    final void sendErrorResult(int errorCode,String msg){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result",errorCode);
            jsonObject.put("msg",msg);
            jsonObject.put("channelName","fb");
            YYSDKCenter.onLoginResult(jsonObject.toString());
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Result 0 marks success. The access token supplies the token, app id and user id. The name
     * and picture arguments arrive as empty strings when the profile lookup could not supply them.
     */
    final void sendSuccessResult(AccessToken accessToken,String FirstName,String LastName,String FaceUrl){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result",0);
            jsonObject.put("msg","suc");

            String accessTokenStr = accessToken.getToken();
            jsonObject.put("token",accessTokenStr);
            jsonObject.put("channelName","fb");
            jsonObject.put("packageName", GameActivity.GetPackageName());
            jsonObject.put("appID",accessToken.getApplicationId());
            jsonObject.put("user_id",accessToken.getUserId());
            jsonObject.put("firstName",FirstName);
            jsonObject.put("lastName",LastName);
            jsonObject.put("faceUrl",FaceUrl);

            YYSDKCenter.onLoginResult(jsonObject.toString());
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        YYSDKCenter.logD("FaceBookSDK","login suc:" + loginResult.getAccessToken().getToken());
        final AccessToken accessToken = loginResult.getAccessToken();
        // Handing the token to the profile callback lets the success message be built after the
        // request completes, using the token this login produced.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookProfileCallback(this,accessToken));
        Bundle parameters = new Bundle();
        // picture.type(large) makes Graph return a nested picture.data.url, which
        // FacebookProfileCallback reads as faceUrl.
        parameters.putString("fields", "id,email,first_name,last_name,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        YYSDKCenter.logD("FaceBookSDK","login cancel");

        // Logging out clears the current Facebook session before the cancel is reported.
        LoginManager.getInstance().logOut();

        //本地callback
        sendErrorResult(1,"login canceled");
    }

    @Override
    public void onError(FacebookException error) {
        YYSDKCenter.logE("FaceBookSDK","login error:" + error.getMessage());
        YYSDKCenter.logE("FaceBookSDK","error toString:" + error.toString());
        try{
            String errorMsg = "log in exception :" + error.getMessage();
            JSONObject jsonObject = new JSONObject();
            // Code 2 covers every login error; only the message text differs between them.
            int nCode = 2;
            jsonObject.put("result",nCode);
            jsonObject.put("channelName","fb");

            // For an authorization error while a session is still held, the session is dropped and
            // the message asks for a retry, e.g. "log in exception :<reason>please retry!".
            if(error instanceof FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    errorMsg += "please retry!";
                }
                else
                {
                    YYSDKCenter.logE("FaceBookSDK","onError:no access token!");
                }
            }

            jsonObject.put("msg",errorMsg);
            YYSDKCenter.onLoginResult(jsonObject.toString());
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
