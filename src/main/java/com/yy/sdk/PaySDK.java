/*
 * Contract for SDKs that take payment requests and product lists as JSON.
 */
package com.yy.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PaySDK {

	public abstract void pay(JSONObject payInfo);

	public void setProducts(JSONArray products);
}
