/*
 * Collects request parameters into a map, skipping null keys and values. The map can be returned
 * as it is, as a sorted copy, or as a query string.
 */
package com.s.core.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description:参数构造器
 * 
 */
public final class ParamBuilder<K,V> {
    private Map<K,V> dataMap;

    public ParamBuilder() {
        dataMap = new HashMap<K, V>();
    }

    /**
     * A non-null map is used directly, so later puts also change the caller's map.
     */
    public ParamBuilder(Map<K,V> map) {
        if (map == null) {
            dataMap = new HashMap<K, V>();
        } else {
            dataMap = map;
        }
    }

    public void put(K key,V value) {
        if(key == null || value == null)
            return;
        dataMap.put(key,value);
    }

    public void putAll(Map<K,V> params){
    	if(params == null)
            return;
    	dataMap.putAll(params);
    }

    @Override
    public String toString() {
        return dataMap.toString();
    }

    public Map<K,V> getMap() {
        return this.dataMap;
    }

    /**
     * 获取排序后的Map
     * @return 排序后的Map
     */
    public Map<K,V> getSortedMap() {
        // The TreeMap copy orders entries by the keys' natural order, so keys must be mutually
        // comparable.
        return new TreeMap<K,V>(dataMap);
    }

    /**
     * Map转query_string
     * @return 转换后的字符串
     */
    public String toQueryString() {
        String queryStr = "";
        int count = 0;
        for (K key : dataMap.keySet()) {
            // Values are cast to String and passed through Uri.decode. For {a=1, b=2} the result
            // is a=1&b=2, in the map's iteration order.
            queryStr += key + "=" + Uri.decode((String)dataMap.get(key));
            if((++count) != dataMap.size()){
                queryStr += "&";
            }
        }
        return queryStr;
    }
}
