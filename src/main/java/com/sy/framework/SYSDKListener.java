/*
 * Single entry point for SDK results: an action code plus a string map of values.
 */
package com.sy.framework;

import java.util.Map;

/**
 * SDK回调监听（action见SBasePlatform的回调码）
 */
public interface SYSDKListener {

    void onCallBack(int action, Map<String, String> result);
}
