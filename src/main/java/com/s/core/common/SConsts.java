/*
 * Holds the fixed SDK version, tag and OS platform strings, which callers can read only through
 * the static getters.
 */
package com.s.core.common;

/**
 * SDK常量
 */
public final class SConsts {

    private static final String SDK_VERSION = "1.0.0";
    private static final String SDK_TAG = "SYSDK";
    private static final String OS_PLATFORM = "android";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getSDKTag() {
        return SDK_TAG;
    }

    public static String getOsPlatform() {
        return OS_PLATFORM;
    }
}
