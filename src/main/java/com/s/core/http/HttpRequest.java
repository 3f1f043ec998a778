/*
 * Sends one GET or POST through an AsyncHttpClient with a 30 s timeout. On success the listener
 * gets the body as a string; on failure it gets the status and message. A failure on the current
 * API address moves the shared SdkConfig to the next spare address, and the first success on that
 * new address reports it and clears the changed flag. cancel and release stop an in-flight request
 * through the kept RequestHandle.
 */
package com.s.core.http;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.notification.SNotificationCenter;
import com.s.core.common.SLog;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.core.util.SdkConfig;
import com.sy.framework.SYSDK;

import java.util.Map;

import org.apache.http.Header;

public class HttpRequest {
	
	public int method;
	public String url;
	public Map<String, String> params;
	public AsyncHttpClient httpClient;
	public SRequestListenner listener;
	public RequestHandle handle;
	
	public HttpRequest() {

	}
	
	public HttpRequest(int method, String url, Map<String, String> params, SRequestListenner listener) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	/**
	 * 异步发起请求
	 */
	public void execute() {
		// A client assigned from outside before execute is reused; otherwise one is created on the
		// first call.
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
		}
		httpClient.setTimeout(30000);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				SLog.e(String.format("onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s",
								url, 
								statusCode, 
								errorResponse != null ? new String(errorResponse) : "",
								e != null ? e.toString() : ""));
				if (listener != null) {
					listener.onFailure(statusCode, e.getMessage());
				}
				// Runs after the listener has been told, so the listener sees the failure before
				// any address switch.
				switchToSpareUrl(url);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				SLog.i(String.format("onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s", url , statusCode, responseBody != null ? new String(responseBody) : ""));
				if (listener != null) {
					listener.onSuccess(responseBody != null ? new String(responseBody) : null);
				}
				// Reports only once per switch: the flag is cleared here, and only when this
				// request's URL contains the current API address, so late replies from the old
				// address do not count.
				if(SdkConfig.getInstance().isApiUrlChanged()){
					if(!TextUtils.isEmpty(url) && url.contains(SdkConfig.getInstance().getApiURL())){//判断访问的URL是否是当前的请求地址
						SYSDK.getInstance().reportNetworkData(SdkConfig.getInstance().getApiURL());
						SdkConfig.getInstance().setApiUrlChanged(false);
					}
				}
			}
		};

		RequestParams requestParams = new RequestParams(params);

		// Any other method value sends nothing and leaves handle unset, so cancel then returns
		// false.
		switch (method) {
		case SRequest.GET:
			handle = httpClient.get(url, requestParams, handler);
			break;

		case SRequest.POST:
			handle = httpClient.post(url, requestParams, handler);
			break;
		}
		
	}

	/**
	 * Example with spare URLs [A, B] and index 0: a failure on the API address sets it to A and
	 * the index to 1; a later failure on A sets it to B and the index to 2; after that the index
	 * is past the list and the address stays B.
	 */
	private void switchToSpareUrl(String url){
		/** 自动切换API地址**/
		try {
			// 适用条件:1：启动开关必须是开启那情况;2:必须设置有备用的地址;3:当前请求的地址要跟apiUrl的一样。
			if (SdkConfig.getInstance().isUseSpareURL() && SdkConfig.getInstance().getSpareURLs() != null && SdkConfig.getInstance().getSpareURLs().length > 0 && url.startsWith(SdkConfig.getInstance().getApiURL())) {
				int spareURLIndex = SdkConfig.getInstance().getSpareURLIndex();
				if (SdkConfig.getInstance().getSpareURLs().length > 0 && spareURLIndex < SdkConfig.getInstance().getSpareURLs().length) {// 确认有切换的url,并且索引是未超过列表
					SdkConfig.getInstance().setApiUrlChanged(true);
					SdkConfig.getInstance().setApiURL(SdkConfig.getInstance().getSpareURLs()[spareURLIndex]);// 切换为备用的地址
					SNotificationCenter.getInstance().post("spare_url_changed",spareURLIndex);// 通知切换
					SdkConfig.getInstance().setSpareURLIndex(++spareURLIndex);// 把索引往前移
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean cancel(){
		if (handle != null && !handle.isFinished()) {
			handle.cancel(true);
			return handle.isCancelled();
		}
		return false;
	}
	
	public void release(){
		cancel();
		listener = null;
	}
}
