/*
 * Routes calls from a module to the plugin registered under the matching tag in PluginRegistry,
 * finding public methods by name through reflection and invoking them. Callbacks raised before a
 * listener exists are queued. They are replayed in order once setListener receives a non-null
 * listener or the next callback arrives, so none are lost or reordered. Reflection errors are
 * printed and swallowed, and the call then has no effect.
 */
package com.s.core.pluginbase;

import com.s.core.entity.SCallBackCache;
import com.s.core.plugin.PluginBase;
import com.s.core.plugin.PluginRegistry;
import com.sy.framework.SYSDKListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ModuleBase {
	
	protected static final int MODULE_PLATFORM = 0;
	protected static final int MODULE_SHARE = 1;
	
	private SYSDKListener listenner;
	private List<SCallBackCache> callBackCaches=new ArrayList<SCallBackCache>();
	
	/**
	 * 内部静默回调接口
	 * */
	public void _callback(int code, Map<String, String> params) {
		// With no listener set, the code and params are stored, and they are later delivered in
		// the order they arrived.
		if (listenner==null) {
			callBackCaches.add(new SCallBackCache(code, params));
		}else{
			// Queued callbacks go first, so this one is delivered after all earlier ones.
			runCallBackCaches();
			listenner.onCallBack(code, params);
		}
	}
	
	/**
	 * 获取模块标识：MODULE_PLATFORM 或 MODULE_SHARE
	 */
	protected abstract int getTag();
	
	/**
	 * 插件TAG转换为插件注册类中的对应标识TAG
	 * */
	private int getPluginTag() {
		// MODULE_PLATFORM maps to registry tag 0 and MODULE_SHARE to 1; any other tag gives -1.
		switch (getTag()) {
		case ModuleBase.MODULE_PLATFORM:return 0;
		case ModuleBase.MODULE_SHARE:return 1;
		default:return -1;
		}
	}
	
	/**
	 * 执行已经缓存起来的回调信息
	 * */
	private void runCallBackCaches() {
		if (callBackCaches!=null&&callBackCaches.size()>0) {
			for (SCallBackCache cache : callBackCaches) {
				listenner.onCallBack(cache.action, cache.result);
			}
			// Cleared after delivery so that a later flush does not repeat them.
			callBackCaches.clear();
		}
	}
	
	/**
	 * 调用目标类的无参方法
	 * */
	public void callFunction(String functionName){
		// Only public no-argument methods, including inherited ones, pass this check, since
		// Class.getMethod searches public members only.
		if (isFunctionSupported(functionName)) {
			PluginBase plugin = PluginRegistry.getInstance().getPluginByTag(getPluginTag());
			if (plugin !=null) {
				try {
					plugin.getClass().getMethod(functionName).invoke(plugin);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * 在目标插件上调用指定方法
	 * */
	public void callFunction(Method method, Object... args) {
		if (method!=null) {
			PluginBase plugin = PluginRegistry.getInstance().getPluginByTag(getPluginTag());
			try {
				method.invoke(plugin, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取指定方法名和参数类型的方法
	 * */
	public Method getMethod(String functionName, Class<?>... parameterTypes){
		PluginBase plugin = PluginRegistry.getInstance().getPluginByTag(getPluginTag());
		Method method = null;
		if (plugin !=null) {
			try {
				method = plugin.getClass().getMethod(functionName, parameterTypes);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Null when no plugin is registered for the tag or no public method matches the name and
		// parameter types.
		return method;
	}
	
	/**
	 * 判断目标类是否存在无参方法
	 */
	public boolean isFunctionSupported(String functionName){
		PluginBase plugin = PluginRegistry.getInstance().getPluginByTag(getPluginTag());
		Method method = null;
		if (plugin !=null) {
			try {
				method = plugin.getClass().getMethod(functionName);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return false;
			}
			return method !=null;
		}
		return false;
	}
	
	/**
	 * 判断目标类是否存在指定参数类型的方法
	 * */
	public boolean isFunctionSupported(String functionName, Class<?>... parameterTypes){
		return getMethod(functionName, parameterTypes) !=null;
	}

	public void setListener(SYSDKListener listenner){
		this.listenner = listenner;
		if (listenner != null) {
			runCallBackCaches();
		}
	}
	
}
