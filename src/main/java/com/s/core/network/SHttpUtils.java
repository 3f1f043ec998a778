/*
 * Builds and sends signed requests through one shared client. requestWithPlatformUrl and
 * requestWithPath turn a short path into a full platform URL. doRequest adds app, device and
 * platform fields when isProtocol is true, then a timestamp and a signature, and starts the
 * SRequest asynchronously. The platform plugin from SPluginManager must be registered first, or
 * these calls throw.
 */
package com.s.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.helper.SDevicesHelper;
import com.s.core.info.AppInfo;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;

import java.util.Map;

public final class SHttpUtils {
	
	/**
	 * One client is shared by every request sent from here.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	
	public static SRequest request(Context context, int method, String url, SRequestListenner listener, boolean isProtocol) {
		return doRequest(context, method, url, null, listener, isProtocol);
	}
	
	/**
	 * Always adds the protocol fields.
	 */
	public static SRequest requestWithPath(Context context, int method, String url, Map<String, String> params, SRequestListenner listener) {
		return requestWithPlatformUrl(context, method, url, params, listener, true);
	}
	
	public static SRequest doRequest(Context context, int method, String url, Map<String, String> params, SRequestListenner listener, boolean isProtocol) {
		SMap<String, String> httpParams = new SMap<String, String>(params);
		if(isProtocol) {
			AppInfo appInfo=new AppInfo(context);
			httpParams.put("vcode", ""+appInfo.getVersionCode());//版本号
			httpParams.put("vname", appInfo.getVersionName());//版本名称
			httpParams.put("app_identifier", appInfo.getAppIdentifier());//包名，包标识
			httpParams.put("app_name", appInfo.getAppName());//游戏名，包名称
			httpParams.put("chid",appInfo.getChannelId());//渠道标识
			SBasePluginPlatform plugin = (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
			if(null == plugin) {
				// Thrown only on the protocol path; requests without protocol fields do not need
				// the plugin at this point.
				throw new RuntimeException("获取平台实例为空");
			}
			httpParams.put("vcc", plugin.getPlatformSDKVersion());//平台版本
			httpParams.put("vhc", SConsts.getSDKVersion());//框架版本
			httpParams.put("os_platform", SConsts.getOsPlatform());//系统平台
			SDevicesHelper dinfo = new SDevicesHelper(context);
			String imei = dinfo.getImei();
			// 兼容适配Android 9以上版本
			if (!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				imei = dinfo.getUdid();
			}
			httpParams.put("imei", imei);// 设备标识
			httpParams.put("udid", imei);// 设备标识
			if(!TextUtils.isEmpty(dinfo.getAaid())){
				httpParams.put("aaid", dinfo.getAaid());
			}
			if(!TextUtils.isEmpty(dinfo.getVaid())){
				httpParams.put("vaid", dinfo.getVaid());
			}
			httpParams.put("device", Build.MODEL);// 设备型号
			httpParams.put("os_vname", Build.VERSION.RELEASE);// 操作系统版本号：2.2.1
			httpParams.put("os_vcode", "" + Build.VERSION.SDK_INT); // 操作系统版本代码：23
			httpParams.put("resolution", dinfo.getResolution("*")); // 设备屏幕分辨率
			httpParams.put("net_env", dinfo.getNetEnv());// 网络环境
			httpParams.put("os_brand", Build.BRAND);
			httpParams.put("debug", SDataCenter.getInstance().isDebug() ? "1" : "0");
			httpParams.put("lang", SDataCenter.getInstance().getLanguageString());
			// Plugin-specific fields are added last, after all the standard ones.
			httpParams.putAll(plugin.getCustomRequestParams());
		}
		
		String stime = "" + System.currentTimeMillis();// 时间戳
		httpParams.put("stime", stime);//时间戳
		// stime is put before signing, so the token covers it, while stoken itself is put
		// afterwards and is not part of the signed string.
		SMap<String, String> sparams=new SMap<String, String>(httpParams.getTreeMap());
		String token=SUtils.getMD5(sparams.toHttpDecodeString()+SUtils.getMD5(SDataCenter.getInstance().getAppInfo().shortName+stime));
		httpParams.put("stoken", token);//签名：排序后的参数串拼接 md5(产品编码+时间戳)，再做md5
		// Any method but GET is logged as POST. Only the parameter names are logged:
		// the values carry ids, tokens and the real-name form's name and ID number.
		SLog.i((SRequest.GET == method?"GET:":"POST:")+url+"?"+httpParams.getMap().keySet());
		// The request is already started when it is returned, so the caller must not start it
		// again.
		SRequest request = new SRequest(method, url, httpParams.getMap(), listener);
		request.client = httpClient;
		request.asyncExecute();
		return request;
	}
	
	/**
	 * 拼接平台接口地址后发起请求
	 */
	public static SRequest requestWithPlatformUrl(Context context, int method, String url, Map<String, String> params, SRequestListenner listener, boolean isProtocol) {
		SBasePluginPlatform plugin = (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);
		if(null == plugin) {
			throw new RuntimeException("获取平台实例为空");
		}
		
		// No separator is inserted after the API address, so the address must end with one:
		// address "base/", short name "g1", path "login" and key "pk" give "base/g1/login/pk".
		String gameURL = SDataCenter.getInstance().getApiURL()+SDataCenter.getInstance().getAppInfo().shortName+"/"+url+"/"+plugin.getPlatformKey();
		return doRequest(context, method, gameURL, params, listener, isProtocol);
	}
}
