/*
 * Map wrapper that drops null keys and values on put. It can render its entries as an HTTP query
 * string in raw, URL-encoded or URL-decoded form.
 */
package com.s.core.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class SMap<K, V> {
	private Map<K, V> map;

	public SMap() {
		map = new HashMap<K, V>();
	}

	/**
	 * A non-null map is wrapped directly rather than copied, so writes made through either one are
	 * shared.
	 */
	public SMap(Map<K, V> map) {
		if (map == null) {
			this.map = new HashMap<K, V>();
		} else {
			this.map = map;
		}
	}

	public void clear() {
		map.clear();
	}

	public V get(K key) {
		return map.get(key);
	}

	public Map<K, V> getMap() {
		return map;
	}

	/**
	 * Returns a new sorted copy, so the keys must be mutually comparable.
	 */
	public Map<K, V> getTreeMap() {
		return new TreeMap<K, V>(map);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void put(K key, V value) {
		// A null key or value is ignored silently instead of stored.
		if (key == null || value == null) {
			return;
		}
		map.put(key, value);
	}

	public void putAll(Map<K, V> map) {
		if (map != null) {
			this.map.putAll(map);
		}
	}

	public void remove(K key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public String toHttpDecodeString() {
		int mapSize = 0;
		String httpStr = "";
		for (K k : map.keySet()) {
			String value = (String) map.get(k);
			httpStr = httpStr + k + "=" + Uri.decode(value);
			mapSize++;
			if (map.size() != mapSize) {
				httpStr = httpStr + "&";
			}
		}
		return httpStr;
	}

	/**
	 * Joins key=value pairs with "&" in the backing map's iteration order, casting each value to
	 * String. For {a=1, b="x y"} the result is "a=1&b=x%20y"; an empty map gives "".
	 */
	public String toHttpEncodeString() {
		int mapSize = 0;
		String httpStr = "";
		for (K k : map.keySet()) {
			String value = (String) map.get(k);
			httpStr = httpStr + k + "=" + Uri.encode(value);
			mapSize++;
			if (map.size() != mapSize) {
				httpStr = httpStr + "&";
			}
		}
		return httpStr;
	}

	public String toHttpString() {
		int mapSize = 0;
		String httpStr = "";
		for (K k : map.keySet()) {
			// String.valueOf accepts non-String values and renders a null value as "null".
			String value = String.valueOf(map.get(k));
			httpStr = httpStr + k + "=" + value;
			mapSize++;
			if (map.size() != mapSize) {
				httpStr = httpStr + "&";
			}
		}
		return httpStr;
	}

	public String toString() {
		return map.toString();
	}
}
