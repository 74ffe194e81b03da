/*
 * Contract for an SDK that can start a user login.
 */
package com.yy.sdk;

public interface LoginSDK {
	
	public abstract void login();
}
