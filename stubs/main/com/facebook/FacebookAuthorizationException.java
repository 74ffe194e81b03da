// Stand-in for the Facebook SDK (FacebookAuthorizationException): a login refused by Facebook.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
