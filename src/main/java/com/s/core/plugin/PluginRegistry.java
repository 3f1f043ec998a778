/*
 * Keeps a single registry of PluginBase instances and passes each Activity lifecycle call on to
 * every plugin in registration order. The registry fills from a fixed list of class names or from
 * explicit add calls, creating instances by reflection and storing each concrete class name once.
 * Three lookups find a plugin by exact class name, by assignable type or by tag. init only reaches
 * plugins already in the list, so registration has to come before it.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PluginRegistry {

	private static PluginRegistry instance;

	/**
	 * Names tried by loadAllPlugins; any class not on the classpath is skipped without a message.
	 */
	private final String[] pluginNames = new String[] {
			"com.s.plugin.platform.SPlatformWrapper",
			"com.s.plugin.share.SShareWrapper" };

	private List<PluginBase> plugins;

	private PluginRegistry() {
		plugins = new ArrayList<PluginBase>();
	}

	public static PluginRegistry getInstance() {

		if (instance == null)
			instance = new PluginRegistry();

		return instance;
	}

	public void init(Activity activity) {

		for (PluginBase plugin : plugins) {
			plugin.init(activity);
		}
	}

	/**
	 * The duplicate check compares exact class names, so a subclass of a registered plugin is
	 * still accepted as a new entry.
	 */
	public boolean add(PluginBase plugin) {

		// ArrayList.add always returns true, so the result is false only for null or an already
		// registered class.
		return plugin != null && getPlugin(plugin.getClass()) == null
				&& plugins.add(plugin);
	}

	public void loadAllPlugins() {

		for (String className : pluginNames) {
			// Checking by name first avoids calling Class.forName again for a plugin that is
			// already loaded, which makes repeated calls harmless.
			if (getPlugin(className) == null) {
				try {
					Class<?> pluginClass = Class.forName(className);

					add(pluginClass);
				} catch (ClassNotFoundException e) {
				}
			}
		}
	}

	public boolean add(Class<?> c) {

		if (c != null && getPlugin(c) == null) {

			try {

				// Needs an accessible no-argument constructor; any failure, including a
				// ClassCastException when c is not a PluginBase, is printed and turns into false.
				PluginBase item = (PluginBase) c.newInstance();

				return add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public PluginBase getPlugin(Class<?> c) {

		for (PluginBase item : plugins) {
			if (item.getClass().getName().equals(c.getName())) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Unlike getPlugin, this matches subtypes too, so passing PluginBase.class returns the first
	 * registered plugin.
	 */
	public PluginBase getPluginByClass(Class<?> pluginClass) {

		for (PluginBase item : plugins) {
			if (pluginClass.isAssignableFrom(item.getClass()))
				return item;
		}

		return null;
	}

	public PluginBase getPluginByTag(int tag) {

		for (PluginBase item : plugins) {
			if (tag == item.getTag()) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Each forwarder below walks the list in the order plugins were added, so earlier plugins
	 * always see an event first.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		for (PluginBase plugin : plugins) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {

		for (PluginBase plugin : plugins) {
			plugin.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {

		for (PluginBase plugin : plugins) {
			plugin.onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {

		for (PluginBase plugin : plugins) {
			plugin.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {

		for (PluginBase plugin : plugins) {
			plugin.onNewIntent(intent);
		}
	}

	public void onPause() {

		for (PluginBase plugin : plugins) {
			plugin.onPause();
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		for (PluginBase plugin : plugins) {
			plugin.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	public void onRestart() {

		for (PluginBase plugin : plugins) {
			plugin.onRestart();
		}
	}

	public void onResume() {

		for (PluginBase plugin : plugins) {
			plugin.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {

		for (PluginBase plugin : plugins) {
			plugin.onSaveInstanceState(outState);
		}
	}

	public void onStart() {

		for (PluginBase plugin : plugins) {
			plugin.onStart();
		}
	}

	public void onStop() {

		for (PluginBase plugin : plugins) {
			plugin.onStop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		for (PluginBase plugin : plugins) {
			plugin.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * 释放
	 */
	public void release() {

		for (PluginBase plugin : plugins) {
			plugin.release();
		}
	}

	/**
	 * Exact match on the fully qualified name, as produced by getName.
	 */
	public PluginBase getPlugin(String className) {

		for (PluginBase item : plugins) {
			if (item.getClass().getName().equals(className)) {
				return item;
			}
		}

		return null;
	}
}
