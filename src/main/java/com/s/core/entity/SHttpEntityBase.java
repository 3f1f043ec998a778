/*
 * Parses a server reply string once, in the constructor, into public fields that callers read
 * directly.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答：{"code":0,"title":"","message":"","data":{...}}，code为0即成功。
 * 无法解析时success为false，code为-1，jsonData为null。
 */
public class SHttpEntityBase {

	public boolean success;

	public int code = -1;

	public String title;

	public String message;

	public JSONObject jsonData;

	public SHttpEntityBase(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Success depends only on code, so a reply that lacks code keeps -1 and counts as a
			// failure.
			this.code = object.optInt("code", -1);
			this.success = this.code == 0;
			this.title = object.optString("title", "");
			this.message = object.optString("message", "");
			JSONObject data = object.optJSONObject("data");
			// A reply without data gets an empty object, so jsonData is null only when parsing
			// failed.
			this.jsonData = data != null ? data : new JSONObject();
		} catch (JSONException | NullPointerException e) {
			this.message = "数据解析失败：" + json;
		}
	}
}
