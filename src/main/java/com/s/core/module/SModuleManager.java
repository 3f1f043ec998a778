package com.s.core.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of modules in insertion order; adding one replaces an earlier module with a matching
 * class name.
 */
public final class SModuleManager {

	private static SModuleManager instance;
	private List<SModule> modules = new ArrayList<SModule>();
	
	private SModuleManager(){}
	
	public static SModuleManager getInstance() {
		if (instance == null) {
			instance = new SModuleManager();
		}
		
		return instance;
	}
	
	/**
	 * Returns the first module, in insertion order, whose class is moduleClass or a subtype of it.
	 * Returns null if none matches.
	 */
	public SModule getModule(Class<?> moduleClass) {
		
		for (SModule module : modules) {
			if (moduleClass.isAssignableFrom(module.getClass())){
				return module;
			}
		}
		
		return null;
	}
	
	public boolean addModule(SModule newModule) {
		
		for (SModule module : modules) {
			// Replaces at most one earlier module with a matching class name. The break stops
			// iteration right after remove(), which avoids a ConcurrentModificationException.
			if (module.getClass().getName().endsWith(newModule.getClass().getName())){
				modules.remove(module);
				break;
			}
		}
		
		// The new module is appended, not put in the replaced module's old place, so getModule
		// finds earlier matches first.
		return modules.add(newModule);
	}
}
