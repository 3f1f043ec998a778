/*
 * Base type for entities. Both constructors are empty, so each subclass must fill its own fields.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * 实体基类：子类从Map构造，并以getPropertys()交出自己的键值
 */
public abstract class SEntityBase {

	public SEntityBase() {
	}

	public SEntityBase(Map<String, String> propertys) {
	}

	public abstract Map<String, String> getPropertys();
}
