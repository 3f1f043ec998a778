package com.s.core.module;

import java.util.ArrayList;
import java.util.List;

public final class SModuleManager {

	private static SModuleManager instance;
	private List<SModule> plugins = new ArrayList<SModule>();
	
	private SModuleManager(){}
	
	public static SModuleManager getInstance() {
		if (instance == null) {
			instance = new SModuleManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns the first module, in insertion order, whose class is pluginClass or a subtype of it.
	 * Returns null if none matches.
	 */
	public SModule getModule(Class<?> pluginClass) {
		
		for (SModule plugin : plugins) {
			if (pluginClass.isAssignableFrom(plugin.getClass())){
				return plugin;
			}
		}
		
		return null;
	}
	
	public boolean addModule(SModule newPlugin) {
		
		for (SModule plugin : plugins) {
			// Replaces at most one earlier module with a matching class name. The break stops
			// iteration right after remove(), which avoids a ConcurrentModificationException.
			if (plugin.getClass().getName().endsWith(newPlugin.getClass().getName())){
				plugins.remove(plugin);
				break;
			}
		}
		
		return plugins.add(newPlugin);
	}
}
