/*
 * Extends a request with an id and a retry count so the same request can be sent again.
 */
package com.s.core.network;

/**
 * 缓存在数据库中的请求，带有请求ID和已重试次数
 */
public class SRequestCache extends SRequest {

	public String id;

	public int retryTimes;

	public SRequestCache() {
	}

	public SRequestCache(String id, SRequest request) {
		// Copies the method, url, params and listener from the given request; retryTimes starts at
		// 0.
		super(request.method, request.url, request.params, request.listenner);
		this.id = id;
	}

	public void setListenner(SRequestListenner listenner) {
		this.listenner = listenner;
	}
}
