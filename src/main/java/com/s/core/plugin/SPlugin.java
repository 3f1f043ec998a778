/*
 * Mirrors PluginBase for use with SPluginManager. It keeps the Activity handed to init and gives
 * each lifecycle hook a default that only logs the concrete class name, so getTag is the one
 * method a subclass must supply.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

public abstract class SPlugin {

	/**
	 * Tag values that getTag implementations can return, so SPluginManager.getPluginByTag can find
	 * a plugin by them.
	 */
	public final static int PLUGIN_PLATFORM = 0;
	public final static int PLUGIN_SHARE = 1;
	/**
	 * Null until SPluginManager.init reaches this plugin, so getActivity returns null before that.
	 */
	private Activity activity;

	protected Activity getActivity() {
		return activity;
	}

	public abstract int getTag();

	/**
	 * Only plugins registered before SPluginManager.init runs receive the Activity.
	 */
	protected void init(Activity activity) {
		this.activity = activity;

		SLog.d(getClass().getName() + "->init");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SLog.d(getClass().getName() + "->onActivityResult");
	}

	protected void onBackPressed() {
		SLog.d(getClass().getName() + "->onBackPressed");
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		SLog.d(getClass().getName() + "->onConfigurationChanged");
	}

	protected void onDestroy() {
		SLog.d(getClass().getName() + "->onDestroy");
	}

	protected void onNewIntent(Intent intent) {
		SLog.d(getClass().getName() + "->onNewIntent");
	}

	protected void onPause() {
		SLog.d(getClass().getName() + "->onPause");
	}

	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SLog.d(getClass().getName() + "->onRequestPermissionsResult");
	}

	protected void onRestart() {
		SLog.d(getClass().getName() + "->onRestart");
	}

	protected void onResume() {
		SLog.d(getClass().getName() + "->onResume");
	}

	protected void onSaveInstanceState(Bundle outState) {
		SLog.d(getClass().getName() + "->onSaveInstanceState");
	}

	protected void onStart() {
		SLog.d(getClass().getName() + "->onStart");
	}

	protected void onStop() {
		SLog.d(getClass().getName() + "->onStop");
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
		SLog.d(getClass().getName() + "->onWindowFocusChanged");
	}

	/**
	 * SPluginManager.release calls this but keeps the plugin in its list; unLoadAllPlugins is what
	 * drops it.
	 */
	protected void release() { // 释放
		SLog.d(getClass().getName() + "->release");
	}
}
