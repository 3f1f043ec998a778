/*
 * Callback for one request: either the raw response text, or an error code with a message.
 */
package com.s.core.network;

/**
 * 网络请求回调
 */
public interface SRequestListenner {

	void onSuccess(String response);

	void onFailure(int errorCode, String errorMsg);
}
