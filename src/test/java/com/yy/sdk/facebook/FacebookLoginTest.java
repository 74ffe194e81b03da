/*
 * Runs Facebook login under Robolectric: reqLogin starts the login activity for result, the test
 * feeds back a result intent, and the newest onYYSDKLoginResult event is parsed.
 * GraphRequest.meProfileJson sets the profile the SDK reads after a successful login, and
 * AccessToken.getCurrentAccessToken shows whether a session is kept. The cases cover a full
 * profile, a missing or malformed one, cancellation, and errors with or without the authorization
 * flag.
 */
package com.yy.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.yy.GameTestBase;
import com.yy.sdk.YYSDKCenter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookLoginTest extends GameTestBase {

    /**
     * Checks the request code and that only public_profile is asked for, then delivers resultCode
     * and answer and runs posted work with idle before reading the newest login event.
     */
    private JSONObject login(int resultCode, Intent answer) throws Exception {
        YYSDKCenter.reqLogin(6);
        IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, req.requestCode);
        assertEquals(Arrays.asList("public_profile"),
                req.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        shadowOf(activity).receiveResult(req.intent, resultCode, answer);
        idle();
        List<String> results = events("onYYSDKLoginResult");
        return new JSONObject(results.get(results.size() - 1));
    }

    private JSONObject loginOk() throws Exception {
        // A success answer carries the token, application id and user id that the result must
        // echo.
        return login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok")
                .putExtra(LoginManager.EXTRA_APPLICATION_ID, "app1")
                .putExtra(LoginManager.EXTRA_USER_ID, "u42"));
    }

    private JSONObject loginError(boolean authorization) throws Exception {
        return login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "bad")
                .putExtra(LoginManager.EXTRA_AUTHORIZATION_ERROR, authorization));
    }

    @Test
    public void loginSendsTokenAndProfileToGame() throws Exception {
        // The nested picture.data.url is expected to become faceUrl.
        GraphRequest.meProfileJson = "{\"id\":\"u42\",\"first_name\":\"Ann\",\"last_name\":\"Lee\","
                + "\"picture\":{\"data\":{\"url\":\"https://fb/p.jpg\"}}}";
        JSONObject r = loginOk();
        assertEquals(0, r.getInt("result"));
        assertEquals("fb", r.getString("channelName"));
        assertEquals("tok", r.getString("token"));
        assertEquals("app1", r.getString("appID"));
        assertEquals("u42", r.getString("user_id"));
        assertEquals(activity.getPackageName(), r.getString("packageName"));
        assertEquals("Ann", r.getString("firstName"));
        assertEquals("Lee", r.getString("lastName"));
        assertEquals("https://fb/p.jpg", r.getString("faceUrl"));
    }

    @Test
    public void unreadableProfileGives5AndMalformedOneEmptyNames() throws Exception {
        GraphRequest.meProfileJson = null;
        // With no profile the login still has a token, yet the result is 5.
        assertEquals(5, loginOk().getInt("result"));

        // Here picture is a string, not an object; the result stays 0 with the token, but
        // firstName comes back empty although first_name is present.
        GraphRequest.meProfileJson = "{\"first_name\":\"Ann\",\"picture\":\"none\"}";
        JSONObject r = loginOk();
        assertEquals(0, r.getInt("result"));
        assertEquals("tok", r.getString("token"));
        assertEquals("", r.getString("firstName"));
        assertEquals("", r.getString("faceUrl"));
    }

    @Test
    public void cancelGives1AndLogsOut() throws Exception {
        GraphRequest.meProfileJson = "{}";
        loginOk();
        assertNotNull(AccessToken.getCurrentAccessToken());
        // Cancelling after a successful login gives result 1 and clears the current token.
        JSONObject r = login(Activity.RESULT_CANCELED, null);
        assertEquals(1, r.getInt("result"));
        assertEquals("fb", r.getString("channelName"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void errorGives2AndAuthorizationErrorWithTokenAsksRetry() throws Exception {
        // With no token yet, the authorization flag adds nothing to the message.
        assertEquals("2 log in exception :bad", text(loginError(true)));

        GraphRequest.meProfileJson = "{}";
        loginOk();
        assertEquals("2 log in exception :bad", text(loginError(false)));
        assertNotNull(AccessToken.getCurrentAccessToken());
        // An authorization error while a token exists appends please retry! straight after the
        // message and clears the token; without the flag the token survives.
        assertEquals("2 log in exception :badplease retry!", text(loginError(true)));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    private static String text(JSONObject r) throws Exception {
        return r.getInt("result") + " " + r.getString("msg");
    }
}
