package com.s.core.pluginbase;

import java.util.ArrayList;
import java.util.List;

public final class ServiceRegistry {

	private static ServiceRegistry instance;
	private List<ModuleBase> plugins = new ArrayList<ModuleBase>();
	
	private ServiceRegistry(){}
	
	public static ServiceRegistry getInstance() {
		if (instance == null) {
			instance = new ServiceRegistry();
		}
		
		return instance;
	}
	
	/**
	 * Returns the first module, in insertion order, whose class is pluginClass or a subtype of it.
	 * Returns null if none matches.
	 */
	public ModuleBase getPlugin(Class<?> pluginClass) {
		
		for (ModuleBase plugin : plugins) {
			if (pluginClass.isAssignableFrom(plugin.getClass())){
				return plugin;
			}
		}
		
		return null;
	}
	
	public boolean addPlugin(ModuleBase newPlugin) {
		
		for (ModuleBase plugin : plugins) {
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
