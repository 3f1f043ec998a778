/*
 * Stores the Activity a plugin works with and gives each lifecycle hook a default body that only
 * writes a debug line naming the concrete subclass.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.common.SLog;

/**
 * Base class for plugins driven by PluginRegistry, which forwards every Activity lifecycle call to
 * each registered instance. The defaults only log through SLog, so subclasses override what they use.
 */
public abstract class PluginBase {

	/**
	 * Stays null until init runs, so getActivity returns null for any call made before then.
	 */
	private Activity activity;

	/**
	 * PluginRegistry.init calls this only for plugins already registered, so a plugin added later
	 * keeps a null activity until init is called again.
	 */
	protected void init(Activity activity) {
		this.activity = activity;

		SLog.d(getClass().getName() + "->init");
	}

	protected Activity getActivity() {
		return activity;
	}

	/**
	 * PluginRegistry.getPluginByTag returns the first plugin whose tag matches, so a tag shared by
	 * two plugins hides the one registered later.
	 */
	public abstract int getTag();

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
	 * 释放
	 */
	protected void release() {
		// PluginRegistry.release calls this for every registered plugin, but the list is not
		// emptied and the activity reference is kept.
		SLog.d(getClass().getName() + "->release");
	}
}
