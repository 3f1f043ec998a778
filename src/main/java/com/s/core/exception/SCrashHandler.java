package com.s.core.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.s.core.common.SUtils;
import com.s.core.plugin.SPluginManager;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Process-wide handler for uncaught exceptions. init() keeps the previous default handler.
 */
public class SCrashHandler implements UncaughtExceptionHandler{
	
	private static SCrashHandler instance;
	private UncaughtExceptionHandler defaultHandler;//系统默认的异常处理器
	private Context context;//上下文
	
	public static SCrashHandler getInstance(){
		if (instance == null) {
			instance = new SCrashHandler();
		}
		return instance;
	}
	/**
	 * 注册异常捕获器
	 */
	public void init(Context context){
		this.context = context;
		//获得系统本身默认的异常处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		//将我们自己写的的异常处理器替换到系统默认的异常处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	/**
	 * 重写uncaughtException(Thread t, Throwable ex)方法
	 * 在这里捕获到未捕获的异常
	 */
	@Override
	public void uncaughtException(Thread thread, final Throwable throwable) {
		if (throwable !=null) {
			handleException(throwable);
		}else{
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
	
	/**
	 * 当程序出现异常时！
	 */
	private void handleException(final Throwable throwable){
		// A Toast needs a Looper on the calling thread, so a fresh thread prepares one.
		// The loop quits once the toast has been shown for its 2 s, then exitApp() runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				SUtils.showToast(context,"程序发生异常，即将关闭!"+ throwable.getMessage());
				new Handler(Looper.myLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				}, 2000);
				Looper.loop();
				exitApp();
			}
		}).start();
	}
	
	/**
	 * 退出App
	 */
	private void exitApp() {
		// Plugins are released before the process is killed.
		SPluginManager.getInstance().release();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
}
