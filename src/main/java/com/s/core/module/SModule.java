/*
 * Base class for a module that forwards calls by reflection to the plugin that SPluginManager
 * holds for the module's tag, and passes results on to a listener. Subclasses supply getTag, and
 * getPluginTag maps it to a plugin tag; each call looks the plugin up again. Callbacks that arrive
 * while no listener is set are queued and replayed in arrival order, either when setListener
 * receives a non-null listener or when the next callback arrives with one set. Reflection errors
 * are printed and swallowed, so callers get no result or signal from a failed call.
 */
package com.s.core.module;

import com.s.core.entity.SCallBackCache;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;
import com.sy.framework.SYSDKListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模块类
 */
public abstract class SModule {
	/**
	 * Values getTag must return; getPluginTag translates them into SPlugin tags.
	 */
	protected final static int MODULE_PLATFORM = 0;
	protected final static int MODULE_SHARE = 1;
	private SYSDKListener listenner;
	/**
	 * Callbacks received while no listener was set; emptied after each replay.
	 */
	private List<SCallBackCache> callBackCaches = new ArrayList<SCallBackCache>();

	/**
	 * 获取模块服务插件的标记
	 * 
	 * @return （平台、分享）
	 */
	private int getPluginTag() {
		// Any other tag yields -1, which is passed to the plugin manager as is.
		switch (getTag()) {
		case MODULE_PLATFORM:
			return SPlugin.PLUGIN_PLATFORM;
		case MODULE_SHARE:
			return SPlugin.PLUGIN_SHARE;
		default:
			return -1;
		}
	}

	/**
	 * 执行缓存的回调
	 */
	private void runCallBackCaches() {
		if (callBackCaches != null && callBackCaches.size() > 0) {
			for (SCallBackCache cache : callBackCaches) {
				listenner.onCallBack(cache.action, cache.result);
			}
			// Clearing after the loop delivers each cached callback only once.
			callBackCaches.clear();
		}
	}

	/**
	 * backward CallBack
	 */
	public void _callback(int action, Map<String, String> result) {
		if (listenner == null) {
			callBackCaches.add(new SCallBackCache(action, result));
		} else {
			// Queued callbacks are flushed first, so the listener receives them before the current
			// one.
			runCallBackCaches();
			listenner.onCallBack(action, result);
		}
	}

	/**
	 * 无参数的函数调用
	 * 
	 * @param functionName
	 *            函数名
	 */
	public void callFunction(String functionName) {
		// The plugin is looked up here and again below; only a public no-argument method with this
		// name is invoked.
		if (isFunctionSupported(functionName)) {
			SPlugin plugin = SPluginManager.getInstance().getPluginByTag(
					getPluginTag());
			if (plugin != null) {
				Method method;
				try {
					method = plugin.getClass().getMethod(functionName);
					method.invoke(plugin);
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
	 * 执行指明的{@link Method}
	 */
	public void callFunction(Method method, Object... args) {
		// The plugin is fetched at call time; the method should come from getMethod so that it
		// belongs to the plugin's class.
		if (method != null) {
			SPlugin plugin = SPluginManager.getInstance().getPluginByTag(
					getPluginTag());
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
	 * 获取{@link Method} 实例
	 */
	public Method getMethod(String methodName, Class<?>... class1) {
		// Returns null when no plugin is registered for the tag or its class has no public method
		// with this name and these parameter types.
		SPlugin plugin = SPluginManager.getInstance().getPluginByTag(
				getPluginTag());
		if (plugin != null) {
			Method method = null;
			try {
				method = plugin.getClass().getMethod(methodName, class1);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return method;
		}
		return null;
	}

	/** 返回自己的类型 */
	protected abstract int getTag();

	/**
	 * 函数是否支持判断
	 * 
	 * @param functionName
	 *            函数名
	 * @return true支持，false不支持
	 */
	public boolean isFunctionSupported(String functionName) {
		SPlugin plugin = SPluginManager.getInstance().getPluginByTag(
				getPluginTag());
		if (plugin != null) {
			try {
				// getMethod never returns null; a missing method throws NoSuchMethodException and
				// ends in false below.
				return plugin.getClass().getMethod(functionName) != null;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断有参数的函數是否可用
	 */
	public boolean isFunctionSupported(String functionName,
			Class<?>... class1) {
		return getMethod(functionName, class1)!=null;
	}

	/**
	 * 设置一个监听器
	 */
	public void setListener(SYSDKListener lis) {
		// Setting null stops delivery, and later callbacks are queued until a listener is set
		// again.
		this.listenner = lis;
		if (listenner != null) {
			runCallBackCaches();
		}
	}
}
