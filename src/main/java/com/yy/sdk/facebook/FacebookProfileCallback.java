/*
 * Receives the Graph "me" response started by FacebookLoginCallback.onSuccess and turns it into
 * the final login report. It extracts the first name, last name and nested picture URL, using an
 * empty string for any that are absent. It then hands them, with the stored access token, back to
 * the login callback. A response with no JSON body is reported as error 5, while a body that fails
 * to parse still counts as a successful login with empty profile fields.
 */
package com.yy.sdk.facebook;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.yy.sdk.YYSDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback{
    final FacebookLoginCallback loginCallback;
    final AccessToken accessToken;
    FacebookProfileCallback(FacebookLoginCallback callback,AccessToken atoken){
        loginCallback = callback;
        accessToken = atoken;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        YYSDKCenter.logD("FaceBookSDK","GraphRequest onCompleted:");
        try {
            YYSDKCenter.logD("FaceBookSDK",response.toString());
            // The object parameter is not consulted; the body is taken from the response, and null
            // means there is no usable body.
            JSONObject jsonObject = response.getJSONObject();
            if(jsonObject == null)
            {
                String errorMsg = "Can not read response,please retry.";
                loginCallback.sendErrorResult(5,errorMsg);
            }
            else{
                String firstName = "";
                if(jsonObject.has("first_name")){
                    firstName = jsonObject.getString("first_name");
                }

                String lastName = "";
                if(jsonObject.has("last_name")){
                    lastName = jsonObject.getString("last_name");
                }
                String faceUrl = "";
                // The URL sits two levels deep, as {"picture":{"data":{"url":...}}}. Each level is
                // checked, so a partial structure leaves faceUrl empty.
                if(jsonObject.has("picture")){
                    JSONObject jsonObjectPicture = jsonObject.getJSONObject("picture");
                    if(jsonObjectPicture != null && jsonObjectPicture.has("data")){
                        JSONObject jsonObjectData = jsonObjectPicture.getJSONObject("data");
                        if(jsonObjectData != null && jsonObjectData.has("url")){
                            faceUrl = jsonObjectData.getString("url");
                        }
                    }
                }
                YYSDKCenter.logD("FaceBookSDK","LoginFirstName:" + firstName);
                YYSDKCenter.logD("FaceBookSDK","LoginLastName:" + lastName);
                YYSDKCenter.logD("FaceBookSDK","LoginfaceURL:" + faceUrl);
                loginCallback.sendSuccessResult(accessToken,firstName,lastName,faceUrl);
            }
        } catch (JSONException e) {
            YYSDKCenter.logE("FaceBookSDK","Read FaceBook info exception");
            e.printStackTrace();
            // The login itself has already succeeded at this point, so it is still reported as a
            // success with the token; only the profile fields are lost.
            loginCallback.sendSuccessResult(accessToken,"","","");
        }
    }
}
