package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.log.Logger;

/**
 * Base class for plugins driven by PluginRegistry, which forwards every Activity lifecycle call to
 * each registered instance. The defaults only log through Logger, so subclasses override what they
 * use.
 */
public abstract class PluginBase {

	private Activity activity;

	/**
	 * getActivity returns null until this runs; a later call replaces the stored Activity.
	 */
	protected void init(Activity activity) {
		this.activity = activity;

		Logger.d(getClass().getName() + "->init");
	}

	protected Activity getActivity() {
		return activity;
	}

	/**
	 * PluginRegistry.getPluginByTag returns the first plugin whose tag matches, so tags should
	 * differ between plugins.
	 */
	public abstract int getTag();

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d(getClass().getName() + "->onActivityResult");
	}

	protected void onBackPressed() {
		Logger.d(getClass().getName() + "->onBackPressed");
	}

	protected void onConfigurationChanged(Configuration newConfig) {
		Logger.d(getClass().getName() + "->onConfigurationChanged");
	}

	protected void onDestroy() {
		Logger.d(getClass().getName() + "->onDestroy");
	}

	protected void onNewIntent(Intent intent) {
		Logger.d(getClass().getName() + "->onNewIntent");
	}

	protected void onPause() {
		Logger.d(getClass().getName() + "->onPause");
	}

	protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.d(getClass().getName() + "->onRequestPermissionsResult");
	}

	protected void onRestart() {
		Logger.d(getClass().getName() + "->onRestart");
	}

	protected void onResume() {
		Logger.d(getClass().getName() + "->onResume");
	}

	protected void onSaveInstanceState(Bundle outState) {
		Logger.d(getClass().getName() + "->onSaveInstanceState");
	}

	protected void onStart() {
		Logger.d(getClass().getName() + "->onStart");
	}

	protected void onStop() {
		Logger.d(getClass().getName() + "->onStop");
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
		Logger.d(getClass().getName() + "->onWindowFocusChanged");
	}

	/**
	 * 释放
	 */
	protected void release() {
		Logger.d(getClass().getName() + "->release");
	}
}
