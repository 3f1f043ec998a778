/*
 * Sends one HTTP GET or POST through the loopj AsyncHttpClient and keeps the handle so the request
 * can be cancelled. asyncExecute builds a handler that logs each outcome and forwards the body or
 * the error to the listener. On failure, useSpareUrl may switch the shared API URL in SDataCenter
 * to the next spare URL. A later success against that URL reports the new domain through SYSDK and
 * clears the changed flag. The fields are public and are set by the constructor or directly before
 * asyncExecute.
 */
package com.s.core.network;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.sy.framework.SYSDK;

import java.util.Map;

import org.apache.http.Header;

/**
 * 网络请求
 */
public class SRequest {
	public static final int GET = 1;
	public static final int POST = 2;
	public RequestHandle handle;
	public AsyncHttpClient client;
	public Map<String, String> params;
	public SRequestListenner listenner;
	public String url;
	/**
	 * Only GET and POST are sent; any other value sends nothing and leaves handle as it was.
	 */
	public int method;// 1=GET,2=POST

	public SRequest() {
	}

	public SRequest(int method, String url, Map<String, String> params,
			SRequestListenner listenner) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.listenner = listenner;
	}

	/**
	 * 自动切换备用域名
	 * 
	 * @param url
	 *            请求失败的地址
	 */
	private void useSpareUrl(final String url) {
		try {
			// Switching happens only when spare URLs are enabled and present and the failed url
			// starts with the current API URL, so failures on other hosts change nothing.
			if (SDataCenter.getInstance().isUseSpareURL()
					&& SDataCenter.getInstance().getSpareURLs() != null
					&& SDataCenter.getInstance().getSpareURLs().length > 0) {
				if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
					int spareIndex = SDataCenter.getInstance().getSpareURLIndex();
					// Once spareIndex reaches the array length no more switching happens: with two
					// spare URLs, failures move to index 0, then 1, and a third failure finds
					// index 2 and stops.
					if (SDataCenter.getInstance().getSpareURLs().length > 0
							&& spareIndex < SDataCenter.getInstance()
									.getSpareURLs().length) {
						// The flag makes onSuccess report the new domain once a request to it
						// succeeds.
						SDataCenter.getInstance().setApiUrlChanged(true);
						SDataCenter
								.getInstance()
								.setApiURL(
										SDataCenter.getInstance().getSpareURLs()[spareIndex]);
						SNotificationCenter.getInstance().post(
								"spare_url_changed", spareIndex);
						SDataCenter.getInstance().setSpareURLIndex(++spareIndex);// 更新数组下标，保证下次读取备用数据是从未被读取的index开始
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void asyncExecute() {
		// A client assigned before this call is reused; otherwise one is created.
		if (client == null) {
			client = new AsyncHttpClient();
		}
		// The value is in milliseconds, giving 30 seconds.
		client.setTimeout(30000);

		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				SLog.d(String.format(
						"onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s",
						url, statusCode,
						(response != null ? (new String(response)) : "")));
				if (listenner != null) {
					// A null body reaches the listener as null, while the log shows it as an empty
					// string.
					listenner
							.onSuccess(response != null ? (new String(response))
									: null);
				}
				// Only a success against the current, switched API URL triggers the report, and
				// clearing the flag makes it happen once per switch.
				if (SDataCenter.getInstance().isApiUrlChanged()
						&& !TextUtils.isEmpty(url)
						&& url.contains(SDataCenter.getInstance().getApiURL())) {
					SYSDK.getInstance().reportNetworkData(
							SDataCenter.getInstance().getApiURL());// 上报访问成功的域名
					SDataCenter.getInstance().setApiUrlChanged(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				SLog.e(String
						.format("onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s",
								url,
								statusCode,
								errorResponse != null ? (new String(
										errorResponse)) : "", e != null ? e
										.toString() : ""));
				if (listenner != null) {
					listenner.onFailure(statusCode, e.getMessage());
				}
				// Runs after the listener, so the switch affects only later requests.
				useSpareUrl(url);
			}
		};

		RequestParams reqParams = new RequestParams(params);
		switch (method) {
		case GET:
			handle = client.get(url, reqParams, handler);
			break;
		case POST:
			handle = client.post(url, reqParams, handler);
			break;
		}
	}

	public boolean cancel() {
		// Only a request that is still running is cancelled; the result is false when nothing was
		// started or it already finished.
		if (handle != null && !handle.isFinished()) {
			handle.cancel(true);
			return handle.isCancelled();
		}
		return false;
	}

	public void cancelAndClearListenner() {
		cancel();
		// The handler reads listenner when it fires, so clearing it keeps late results from
		// reaching the old listener.
		this.listenner = null;
	}
}
