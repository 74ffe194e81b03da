// Stand-in for the Facebook SDK (LoginManager): starts the login screen for a result; the person's
// answer comes back through the app's onActivityResult -> CallbackManager, in the format given by
// the constants below.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    // The login screen's request: action, request code and the requested permissions.
    public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    // The login screen's answer (RESULT_OK with the token extras, RESULT_CANCELED, or an error extra).
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    public static final String EXTRA_APPLICATION_ID = "com.facebook.login.APPLICATION_ID";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";
    public static final String EXTRA_AUTHORIZATION_ERROR = "com.facebook.login.AUTHORIZATION_ERROR";

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginScreenResult(resultCode, data, callback));
    }

    /**
     * Takes any permissions without the library's read-permission check, which throws
     * FacebookException for publish permissions, and opens an activity by action rather than the
     * SDK's own login activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Clears only the current token, while the library's logOut also clears the current
        // Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private static void onLoginScreenResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            String message = data.getStringExtra(EXTRA_ERROR);
            if (data.getBooleanExtra(EXTRA_AUTHORIZATION_ERROR, false)) {
                callback.onError(new FacebookAuthorizationException(message));
            } else {
                callback.onError(new FacebookException(message));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                    data.getStringExtra(EXTRA_APPLICATION_ID), data.getStringExtra(EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("login screen answered without a token"));
        }
    }
}
