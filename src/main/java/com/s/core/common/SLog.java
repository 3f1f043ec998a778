/*
 * Wraps android.util.Log and tags every message with SConsts.getSDKTag(). Only d() is filtered: it
 * writes only while the SDataCenter debug flag is on.
 */
package com.s.core.common;

import android.util.Log;

public final class SLog {

	public static void v(String msg) {
		Log.v(SConsts.getSDKTag(), msg);
	}

	public static void i(String msg) {
        Log.i(SConsts.getSDKTag(), msg);
	}

	public static void d(String msg) {
		if (SDataCenter.getInstance().isDebug())
			Log.d(SConsts.getSDKTag(), msg);
	}

	public static void w(String msg) {
		Log.w(SConsts.getSDKTag(), msg);
	}

	public static void e(String msg) {
			Log.e(SConsts.getSDKTag(), msg);
	}
}
