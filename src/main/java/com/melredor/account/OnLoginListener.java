/*
 * Receives a login result: the JSON data on success, or an integer code on failure.
 */
package com.melredor.account;

import org.json.JSONObject;

public interface OnLoginListener {
	
	void onFailure(int errorcode);
	
	void onSuccess(JSONObject result);

}
