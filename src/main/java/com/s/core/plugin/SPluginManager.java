/*
 * Keeps a single registry of SPlugin instances and passes each Activity lifecycle call on to every
 * plugin in the order it was added. Plugins come in through add, given an instance, a class or a
 * list of classes, or through loadAllPlugins, which looks up two fixed class names by reflection;
 * each concrete class name is registered only once. Lookups go by exact class name, assignable
 * type or tag, and unLoadAllPlugins empties the list so loading can start over.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SPluginManager {

	private final static String CLASS_NAME_PLATFORM = "com.s.plugin.platform.SPlatformWrapper";
	private final static String CLASS_NAME_SHARE = "com.s.plugin.share.SShareWrapper";

	/**
	 * Fully qualified names tried in this order by loadAllPlugins, which also fixes their order in
	 * the list.
	 */
	private final String[] PLUGINS = new String[] { CLASS_NAME_PLATFORM,
			CLASS_NAME_SHARE };

	private static SPluginManager sInstance;
	private List<SPlugin> plugins;

	private SPluginManager() {
		plugins = new ArrayList<SPlugin>();
	}

	public static SPluginManager getInstance() {

		if (sInstance == null)
			sInstance = new SPluginManager();

		return sInstance;
	}

	/**
	 * Classes that fail to load or instantiate are skipped one by one; the rest of the list is
	 * still processed.
	 */
	public void add(List<Class<?>> classes) {

		for (Class<?> c : classes) {
			if (getPlugin(c) == null)
				add(c);
		}
	}

	/**
	 * A subclass of a registered plugin counts as new, because the duplicate check compares exact
	 * class names.
	 */
	public boolean add(SPlugin plugin) {

		return plugin != null && getPlugin(plugin.getClass()) == null
				&& plugins.add(plugin);
	}

	public boolean add(Class<?> c) {

		if (c != null && getPlugin(c) == null) {
			try {
				// Needs an accessible no-argument constructor; a failure, such as a
				// ClassCastException for a class that is not an SPlugin, is printed and the method
				// returns false.
				SPlugin plugin = (SPlugin) c.newInstance();

				return add(plugin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public SPlugin getPlugin(Class<?> c) {

		for (SPlugin plugin : plugins) {
			if (plugin.getClass().getName().equals(c.getName())) {
				return plugin;
			}
		}

		return null;
	}

	public SPlugin getPlugin(String className) {

		for (SPlugin plugin : plugins) {
			if (plugin.getClass().getName().equals(className)) {
				return plugin;
			}
		}

		return null;
	}

	/**
	 * Matches subtypes as well, so passing SPlugin.class returns whichever plugin was added first.
	 */
	public SPlugin getPluginByClass(Class<?> pluginClass) {

		for (SPlugin plugin : plugins) {
			if (pluginClass.isAssignableFrom(plugin.getClass()))
				return plugin;
		}

		return null;
	}

	/**
	 * Returns the earliest plugin with a matching tag; for example, two plugins both returning
	 * PLUGIN_SHARE leave the second one unreachable here.
	 */
	public SPlugin getPluginByTag(int tag) {

		for (SPlugin plugin : plugins) {
			if (tag == plugin.getTag()) {
				return plugin;
			}
		}

		return null;
	}

	/**
	 * Must run after loading, because plugins added later never receive the Activity.
	 */
	public void init(Activity activity) {

		for (SPlugin plugin : plugins) {
			plugin.init(activity);
		}
	}

	public void loadAllPlugins() {

		for (String className : PLUGINS) {
			if (getPlugin(className) == null) {
				// A missing class is ignored so the other entries still load; other reflection
				// failures are handled inside add.
				try {
					Class<?> pluginClass = Class.forName(className);

					add(pluginClass);
				} catch (ClassNotFoundException e) {
				}
			}
		}
	}

	/**
	 * Every forwarder below walks the list in insertion order, so earlier plugins always handle an
	 * event first.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		for (SPlugin plugin : plugins) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {

		for (SPlugin plugin : plugins) {
			plugin.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {

		for (SPlugin plugin : plugins) {
			plugin.onConfigurationChanged(newConfig);
		}
	}

	public void onDestroy() {

		for (SPlugin plugin : plugins) {
			plugin.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {

		for (SPlugin plugin : plugins) {
			plugin.onNewIntent(intent);
		}
	}

	public void onPause() {

		for (SPlugin plugin : plugins) {
			plugin.onPause();
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		for (SPlugin plugin : plugins) {
			plugin.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	public void onRestart() {

		for (SPlugin plugin : plugins) {
			plugin.onRestart();
		}
	}

	public void onResume() {

		for (SPlugin plugin : plugins) {
			plugin.onResume();
		}
	}

	public void onSaveInstanceState(Bundle outState) {

		for (SPlugin plugin : plugins) {
			plugin.onSaveInstanceState(outState);
		}
	}

	public void onStart() {

		for (SPlugin plugin : plugins) {
			plugin.onStart();
		}
	}

	public void onStop() {

		for (SPlugin plugin : plugins) {
			plugin.onStop();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		for (SPlugin plugin : plugins) {
			plugin.onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Calls each plugin's release hook but keeps the instances registered.
	 */
	public void release() {

		for (SPlugin plugin : plugins) {
			plugin.release();
		}
	}

	/**
	 * Drops every plugin without calling release or onDestroy on it; a later loadAllPlugins then
	 * creates fresh instances.
	 */
	public void unLoadAllPlugins() {

		plugins.clear();
	}
}
