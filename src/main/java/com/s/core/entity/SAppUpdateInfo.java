/*
 * Update details read from a JSON object: the download address and a force flag. getPropertys
 * flattens them back to strings, with isForce given as "1" or "0".
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏更新信息（登录接口code为30002时下发）
 */
public class SAppUpdateInfo extends SEntityBase {

	/** 新包下载地址 */
	public String url;

	/** 是否强制更新 */
	public boolean isForce;

	public SAppUpdateInfo(JSONObject json) {
		this.url = json.optString("url", "");
		// Only an is_force of exactly 1 forces the update, so a missing key or any other number
		// counts as optional.
		this.isForce = json.optInt("is_force", 0) == 1;
	}

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", url);
		map.put("isForce", isForce ? "1" : "0");
		return map;
	}
}
