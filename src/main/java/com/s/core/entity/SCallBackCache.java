/*
 * Plain holder that pairs an action code with its result map, both kept in public, mutable fields.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * 监听器设置前缓存的一次回调
 */
public class SCallBackCache {

	public int action;

	public Map<String, String> result;

	public SCallBackCache(int action, Map<String, String> result) {
		this.action = action;
		this.result = result;
	}
}
