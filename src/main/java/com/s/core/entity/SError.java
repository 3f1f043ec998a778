/*
 * Error value made of an integer code and a message, flattened to a string map for callbacks.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息：回调给游戏时为 {code, message}
 */
public class SError extends SEntityBase {

	public int code;

	public String message;

	public SError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		// The code becomes its decimal text, so 1001 is stored as "1001". A null message is stored
		// as null.
		map.put("code", "" + code);
		map.put("message", message);
		return map;
	}
}
