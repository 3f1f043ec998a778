/*
 * Provides the shared base for platform plugins: on init it shows an optional splash, reads SDK
 * config, starts the platform and sends an analytics init request once device IDs arrive. It then
 * verifies logins, validates pay requests into orders, validates role info and opens activity web
 * pages. Each outcome reaches the module registered for SIPlatformFinal through notifyPlatform as
 * a numeric code plus a string map. Subclasses supply initPlatform, doPay(SPayOrder) and
 * showAntiAddictionDialog, and report back through the protected final onXxx helpers. Login, user,
 * role and pay state live in fields cleared by resetState, and paying or opening pages needs a
 * logged-in user and a prior setRoleInfo call.
 */
package com.s.plugin.platform.base2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.IDListener;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.language.SLanguage;
import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.network.SRequestCacheManager;
import com.s.core.plugin.platform.PlatformPluginBase;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.ui.SCertificateListener;
import com.s.core.ui.SCertificationDialog;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;
import com.sy.framework.SYSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePlatform extends PlatformPluginBase implements SIPlatformFinal,
		SLoginVerifyListener, SCreatePayOrderListener {
	
	/**
	 * Read once at construction; when true, validation errors in setRoleInfo and openH5Url throw a
	 * RuntimeException instead of showing a toast.
	 */
	protected final boolean debugMode = SDataCenter.getInstance().isDebug();
	/**
	 * Always 0; lower bound for role checks, so the level must be above it and the VIP level must
	 * not be below it.
	 */
	private final int defaultValue;
	/**
	 * Guards the single automatic login retry in onLoginVerifyFailure; only resetState clears it.
	 */
	private boolean reLogin;
	
	protected boolean platformFlag;
	/**
	 * Read here only by onInitSuccess, which starts the deferred login when it is true.
	 */
	protected boolean pendingLogin;
	protected int hoverLocation = 1;
	
	protected JSONObject config;
	protected String payUrl;
	protected SLoginVerify loginInfo;
	protected SUser userInfo;
	protected SPayInfo payInfo;
	protected SRoleInfo roleInfo;
	protected boolean initSucceeded;
	/**
	 * Bound to the looper of the thread that builds the plugin; message 0 from the device ID
	 * callback runs sendInitRequest on that thread.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				sendInitRequest();
			}
		}
	};
	
	public BasePlatform() {
		defaultValue = 0;
	}
	
	@Override
	public void init(final Activity activity) {
		super.init(activity);
		
		// The splash is added 1500 ms after init, and showSplash hides it 2000 ms after that.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				showSplash();
			}
		}, 1500);
		
		config = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
		// No separator is inserted after the API URL, so it must end with a slash; e.g. base
		// "<api>/", short name "abc", key "k" gives "<api>/abc/pay/k".
		payUrl = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();
		
		if (SDataCenter.getInstance().isDebug()) {
			SUtils.showToast(getActivity(), "现在正在使用调试模式");
		}
		
		// Subclasses report the platform start through onInitSuccess or onInitFailure.
		initPlatform();
		
		new SDevicesHelper(activity).getIDS(new IDListener() {
			
			@Override
			public void onResult(boolean success, String oaid, String vaid,
				String aaid) {
				SDataCenter.getInstance().setOaid(oaid);
				SDataCenter.getInstance().setVaid(vaid);
				SDataCenter.getInstance().setAaid(aaid);
				
				// The init request waits for this callback, so oaid, vaid and aaid are stored
				// before the analytics call is sent.
				handler.sendEmptyMessage(0);
			}
		});
		
		SRequestCacheManager.getInstance().init(getActivity());
		SRequestCacheManager.getInstance().startAll();
	}
	
	private void sendInitRequest() {
		SAnalytics.sendData(getActivity(), "init", null, new SAnalyticsListener() {
			
			@Override
			public void onSuccess(SHttpEntityBase result) {
				// Settings change only for a successful result carrying jsonData; each flag is on
				// only when its value is 1, and a missing key counts as 0.
				if (result.success) {
					if (result.jsonData != null) {
						boolean cleanHistoryRequest = result.jsonData.optInt("clean_history_request", 0) == 1;
						SDataCenter.getInstance().setNetReportEnabled(result.jsonData.optInt("network_report_enable",0)==1);
						SDataCenter.getInstance().setUseSpareURL(result.jsonData.optInt("use_spare_url",0)==1);
						if (cleanHistoryRequest) {
							SNetworkConfigHelper.getInstance(getActivity()).clean();
						}
						
						if(SDataCenter.getInstance().isNetReportEnabled()){
							SYSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
						}

						String userProtocolUrl = result.jsonData.optString("user_protocol_url", "");
						String privacyUrl = result.jsonData.optString("privacy_url", "");

						// The protocol dialog is enabled only when both URLs are non-empty; if
						// either is missing, nothing is stored.
						if (userProtocolUrl.length() > 0 && privacyUrl.length() > 0) {
							SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
							SDataCenter.getInstance().setPolicyUrl(userProtocolUrl);
							SDataCenter.getInstance().setShowProtocolDialog(true);
						}
					}
				}
			}
		});
	}
	
	protected abstract void initPlatform();
	
	/**
	 * Shows SResources/splash.png from the assets over the activity, scaled to fill it; a missing
	 * asset is only logged and nothing is shown.
	 */
	@SuppressWarnings("deprecation")
	private void showSplash() {

		InputStream splashStream = null;
		try {
			splashStream = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException e) {
			SLog.i("未放置闪屏图片");
		}
		if (splashStream != null) {
			Bitmap splashBitmap = BitmapFactory.decodeStream(splashStream);
			try {
				// The stream is closed once the bitmap is decoded; a failure to close is ignored.
				splashStream.close();
			} catch (IOException e) {
			}


			final ImageView splashView = new ImageView(getActivity());
			splashView.setImageBitmap(splashBitmap);
			
			// Added on top of the existing content with the window's layout params; the view is
			// later set to GONE, not removed.
			getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());

			// 铺满全屏
			splashView.setScaleType(ImageView.ScaleType.FIT_XY);

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					splashView.setVisibility(View.GONE);
					
				}
			}, 2000);

		}
	}
	
	/**
	 * Adds role and user fields to the given event params when they are known, so events sent
	 * before setRoleInfo or login carry fewer keys.
	 */
	private void reportEvent(String eventName, Map<String, String> params) {
		SMap<String, String> eventParams = new SMap<String, String>(params);
		if (roleInfo != null) {
			eventParams.put("roleid", roleInfo.roleId);
			eventParams.put("rolename", roleInfo.roleName);
			eventParams.put("psid", roleInfo.zoneId);
			eventParams.put("psname", roleInfo.zoneName);
			eventParams.put("rolelevel", roleInfo.roleLevel + "");
		}
		if (userInfo != null) {
			eventParams.put("uid", userInfo.userId);
			eventParams.put("puid", userInfo.platformUserId);
		}
		SAnalytics.sendData(getActivity(), eventName, eventParams.getMap());
	}
	
	@Override
	public void onGameUpdate(SAppUpdateInfo data) {
		notifyPlatform(12, data != null ? data.getPropertys() : null);
	}
	
	/**
	 * Error code 30000 triggers one silent doLogin retry; a second 30000 shows the message and
	 * reports code 4. Other codes report code 4 at once. Since reLogin stays set until resetState,
	 * later 30000 errors also fail directly until logout or release.
	 */
	@Override
	public final void onLoginVerifyFailure(SError result) {
		if (result.code != 30000) {
			notifyPlatform(4, result == null ? null : result.getPropertys());
		} else {
			if (reLogin) {
				SUtils.showToast(getActivity(), result.message);
				notifyPlatform(4, result == null ? null : result.getPropertys());
			} else {
				doLogin();
				reLogin = true;
			}
		}
	}
	
	protected abstract void doPay(SPayOrder order);
	
	@Override
	public void onLoginVerifySuccess(SLoginVerify loginInfo) {
		this.loginInfo = loginInfo;
		userInfo = loginInfo.user;
		Map<String, String> userMap = userInfo.getPropertys();
		userMap.put("isHoliday", String.valueOf(loginInfo.isHoliday));
		// The raw jsonSDK text is added as "extend" only for the app whose short name is "dalsp".
		if (loginInfo.jsonSDK != null && SDataCenter.getInstance().getAppInfo().shortName.equals("dalsp")) {
			userMap.put("extend", loginInfo.jsonSDK.toString());
		}
		notifyPlatform(3, userMap);
	}
	
	protected abstract void showAntiAddictionDialog();
	
	@Override
	public final void onActivateCanceled() {
		onPlatformExit();
	}
	
	/**
	 * Builds the order request from whichever of user, role and pay info are set; doPay calls it
	 * only after all three have passed its checks.
	 */
	protected Map<String, String> buildPayParams() {
		SMap<String, String> params = new SMap<String, String>();
		if (userInfo != null) {
			params.put("uid", userInfo.userId);
		}
		if (roleInfo != null) {
			// A non-empty zone from the pay request takes priority over the role's zone.
			String psid = payInfo.zoneId;
			if (psid == null || psid.length() <= 0) {
				psid = roleInfo.zoneId;
			}
			params.put("roleid", roleInfo.roleId);
			params.put("rolename", roleInfo.roleName);
			params.put("level", roleInfo.roleLevel + "");
			params.put("psid", psid);
			params.put("psname", roleInfo.zoneName);
		}
		if (payInfo != null) {
			// The amount is price times count, e.g. 6 and 2 give 12, written with Java's string
			// form of the numeric type.
			params.put("amount", (payInfo.productPrice * payInfo.productCount) + "");
			params.put("extinfo", payInfo.extendInfo);
			params.put("paytype", payInfo.productType + "");
			params.put("orderType", payInfo.orderType);
			params.put("cp_sku", payInfo.productId);
			params.put("productId", payInfo.productId);
			params.put("productName", payInfo.productName);
			params.put("productDesc", payInfo.productDesc);
		}
		return params.getMap();
	}
	
	protected final void onLogout() {
		// State is cleared before the callback, so getUser already returns null inside it.
		resetState();
		notifyPlatform(5, null);
	}
	
	protected final void onPaySuccess() {
		notifyPlatform(7, null);
	}
	
	protected final void onPlatformExit() {
		notifyPlatform(9, null);
	}
	
	protected final void onGameExit() {
		notifyPlatform(10, null);
	}

	/**
	 * Looks up the registered module on every call; every code in this class is delivered through
	 * its _callback.
	 */
	private void notifyPlatform(int code, Map<String, String> params) {
		SModule platform = SModuleManager.getInstance().getModule(SIPlatformFinal.class);
		platform._callback(code, params);
	}
	
	protected final SAppInfo getAppInfo() {
		return SDataCenter.getInstance().getAppInfo();
	}
	
	/**
	 * Marks init done and reports code 1; a login requested before init finished is started here.
	 */
	protected final void onInitSuccess() {
		initSucceeded = true;
		notifyPlatform(1, null);
		
		if (pendingLogin) {
			doLogin();
		}
	}
	
	protected final void onInitFailure(SError result) {
		initSucceeded = false;
		notifyPlatform(2, result == null ? null : result.getPropertys());
	}
	
	/**
	 * Clears login, user, role and pay state and rearms the login retry; config and initSucceeded
	 * are kept.
	 */
	protected void resetState() {
		loginInfo = null;
		userInfo = null;
		roleInfo = null;
		payInfo = null;
		reLogin = false;
	}

	@Override
	public Map<String, String> getCustomRequestParams() {
		return null;
	}
	
	/**
	 * funcName is put first, so a "funcName" key in params replaces it; null or empty params send
	 * only funcName under code 100.
	 */
	protected final void onFunctionResult(String funcName, Map<String, String> params) {
		Map<String, String> topMap = new HashMap<String, String>();
		topMap.put("funcName", funcName);
		if (params != null && params.size() > 0) {
			topMap.putAll(params);
		}
		notifyPlatform(100, topMap);
	}
	
	@Override
	public void onCreatePayOrderFailure(SError result) {
		onPayError(result);
		if (result.code == 30104) {
			doAntiAddictionQuery();
		}
	}
	
	@Override
	public final void onCreatePayOrderSuccess(SPayOrder result) {
		// Web-pay orders open in a web view and never reach the subclass doPay.
		if (result.isUseWebPay) {
			SUtils.openWebView(getActivity(), result.webPayURL);
		} else {
			doPay(result);
		}
	}
	
	protected final void verifyLogin(Map<String, String> loginParams) {
		// The handler reports back to this object through onLoginVerifySuccess or
		// onLoginVerifyFailure.
		new SLoginVerifyHandler(getActivity(), loginParams, this);
	}
	
	protected final void onLoginFailure(SError result) {
		notifyPlatform(4, result == null ? null : result.getPropertys());
	}
	
	protected final void onPayError(SError result) {
		notifyPlatform(8, result == null ? null : result.getPropertys());
	}
	
	@Override
	public final Map<String, String> getUser() {
		return userInfo != null ? userInfo.getPropertys() : null;
	}
	
	@Override
	public boolean hasPlatformUserCenter() {
		return false;
	}
	
	@Override
	public void doAntiAddictionQuery() {
		super.doAntiAddictionQuery();
		
		if (loginInfo == null) {
			return;
		}
		
		if (1 == loginInfo.antiAddictionEnabledStatus) {
			if (loginInfo.realNameStatus != 0) {
				onAntiAddictionResult(loginInfo.realNameStatus);
			} else {
				if (1 == loginInfo.showCertification) {
					new SCertificationDialog(getActivity(), userInfo.userId, new SCertificateListener() {

						@Override
						public void onSuccess(String value) {
							// The dialog returns its result as text, which is parsed into the
							// reported code.
							onAntiAddictionResult(Integer.parseInt(value));
						}
					}).show();
				} else {
					showAntiAddictionDialog();
				}
			}
		} else {
			onAntiAddictionResult(2);
		}
		
	}
	
	/**
	 * Reports code 13 with the result number under the "result" key.
	 */
	protected final void onAntiAddictionResult(int code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("result", code + "");
		notifyPlatform(13, params);
	}
	
	@Override
	public final void doPay(Map<String, String> params) {
		super.doPay(params);
		
		payInfo = new SPayInfo(params);
		
		String error = null;
		if (params == null) {
			error = "支付信息为空";
		}
		if (getUser() == null) {
			error = "未登录状态不能支付";
		}
		if (0f >= payInfo.productPrice) {
			error = "支付信息中productPrice必须大于0";
		}
		if (payInfo.productCount <= 0) {
			error = "支付信息中productCount必须大于0";
		}
		if (payInfo.coinRate <= 0) {
			error = "支付信息中coinRate必须大于0";
		}
		
		if (roleInfo == null) {
			error = "角色信息为空，未调用setRoleInfo?";
		}
		
		if (error != null) {
			onPayError(SErrorPlatform.getPayError(error));
			return;
		}
		
		String productId = payInfo.productId;
		// A missing product ID is derived as short name, type and amount, e.g. "abc", type 0,
		// price 6, count 2 gives "abc_0_" followed by 12 in the numeric type's string form.
		if (productId == null || productId.length() <= 0) {
			productId = getAppInfo().shortName + "_" + payInfo.productType + "_"
					+ (payInfo.productPrice * payInfo.productCount);
			payInfo.productId = productId;
		}
		
		String productName = payInfo.productName;
		if (productName == null || productName.length() <= 0) {
			// Type 0 names the coins bought, e.g. price 6, count 2, coinRate 10 gives 120 followed
			// by the coin name; types 1 to 5 name a card by amount and overwrite coinName; type 6
			// uses a fixed name; other types set no name.
			switch (payInfo.productType) {
				case 0: {
					productName = payInfo.productPrice * payInfo.productCount * payInfo.coinRate + payInfo.coinName;
				}
				break;
				case 1: {
					productName = payInfo.productPrice * payInfo.productCount + "元月卡";
					payInfo.coinName = "月卡";
				}
				break;
				case 2: {
					productName = payInfo.productPrice * payInfo.productCount + "元周卡";
					payInfo.coinName = "周卡";
				}
				break;
				case 3: {
					productName = payInfo.productPrice * payInfo.productCount + "元季卡";
					payInfo.coinName = "季卡";
				}
				break;
				case 4: {
					productName = payInfo.productPrice * payInfo.productCount + "元年卡";
					payInfo.coinName = "年卡";
				}
				break;
				case 5: {
					productName = payInfo.productPrice * payInfo.productCount + "元终身卡";
					payInfo.coinName = "终身卡";
				}
					break;
				case 6:
					productName = "福利";
					payInfo.coinName = "福利";
				break;
			}
			payInfo.productName = productName;
		}
		
		String productDesc = payInfo.productDesc;
		if (productDesc == null || productDesc.length() <= 0) {
			// Uses the local productName, which holds either the caller's name or the one just
			// derived.
			payInfo.productDesc = SLanguage.getInstance().getLocalizedString("buy") + productName;
		}
		
		Map<String, String> payParams = buildPayParams();
		// The created order comes back through onCreatePayOrderSuccess or onCreatePayOrderFailure.
		new SPayOrderHandler(getActivity(), payParams, this);
	}
	
	@Override
	public void doShowCloseAccount() {
		super.doShowCloseAccount();
		// without the user or the role, openH5Url reports what is missing
		if (userInfo == null || roleInfo == null) {
			openH5Url(null);
			return;
		}
		
		StringBuilder url = new StringBuilder();
		url.append(SDataCenter.getInstance().getApiURL());
		url.append(getAppInfo().shortName).append("/destory");
		url.append("?roleid=").append(roleInfo.roleId);
		url.append("&sid=").append(roleInfo.zoneId);// 区服ID
		url.append("&htuid=").append(userInfo.userId);
		url.append("&role_level=").append(roleInfo.roleLevel);// 等级
		url.append("&role_name=").append(urlEncode(roleInfo.roleName));
		url.append("&pfid=").append(userInfo.platformId);
		url.append("&token=").append(urlEncode(userInfo.token));// 验证信息
		// the token is left out of the log
		SLog.d("注销账号：" + url.substring(0, url.indexOf("&token=")));
		
		openH5Url(url.toString());
	}
	
	@Override
	public void doShowDiscountGift(int acid) {
		super.doShowDiscountGift(acid);
		if (userInfo == null || roleInfo == null) {
			openH5Url(null);
			return;
		}
		
		StringBuilder url = new StringBuilder();
		url.append(SDataCenter.getInstance().getApiURL()).append("sdkh5activity/discount/");
		url.append(getAppInfo().shortName);
		url.append("?roleid=").append(roleInfo.roleId);
		url.append("&psid=").append(roleInfo.zoneId);
		url.append("&uid=").append(userInfo.userId);
		url.append("&token=").append(urlEncode(userInfo.acToken));
		// acid follows the token, so the log line below, cut at "&token=", leaves it out as well.
		url.append("&acid=").append(acid);
		// the token is left out of the log
		SLog.d("折扣礼包：" + url.substring(0, url.indexOf("&token=")));
		
		openH5Url(url.toString());
	}
	
	@Override
	public void doShowSuperStore(int acid) {
		// Built like the discount page, with the point_store path instead of discount.
		super.doShowSuperStore(acid);
		if (userInfo == null || roleInfo == null) {
			openH5Url(null);
			return;
		}
		
		StringBuilder url = new StringBuilder();
		url.append(SDataCenter.getInstance().getApiURL()).append("sdkh5activity/point_store/");
		url.append(getAppInfo().shortName);
		url.append("?roleid=").append(roleInfo.roleId);
		url.append("&psid=").append(roleInfo.zoneId);
		url.append("&uid=").append(userInfo.userId);
		url.append("&token=").append(urlEncode(userInfo.acToken));
		url.append("&acid=").append(acid);
		// the token is left out of the log
		SLog.d("超级商城：" + url.substring(0, url.indexOf("&token=")));
		
		openH5Url(url.toString());
	}
	
	/**
	 * Each failed check overwrites the previous message, so the last one is shown. A null url
	 * comes only with a missing user or role, which always sets an error, so a null url is never
	 * opened.
	 */
	private void openH5Url(String url) {
		String error = null;
		if (getUser() == null) {
			error = "还未登录成功?";
		}
		if (roleInfo == null) {
			error = "角色信息为空";
		} else {
			if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
				error = "角色信息->角色ID为空";
			}
			if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
				error = "角色信息->角色名为空";
			}
			if (roleInfo.roleLevel <= defaultValue) {
				error = "角色信息->角色等级小于或等于0";
			}
			if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
				error = "角色信息->区服ID为空";
			}
			if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
				error = "角色信息->区服名为空";
			}
		}
		
		if (error != null) {
			if (debugMode) {
				throw new RuntimeException(error);
			} else {
				SUtils.showToast(getActivity(), error);
			}
		} else {
			SUtils.openWebView(getActivity(), url, true);
		}
	}
	
	@Override
	public void onRoleLevelUpgrade(int roleLevel) {
		super.onRoleLevelUpgrade(roleLevel);
		if (roleInfo != null) {
			roleInfo.roleLevel = roleLevel;
		}
		reportEvent("gamelevelchange", null);
	}
	
	@Override
	public void onRoleNameUpdate(String roleName) {
		super.onRoleNameUpdate(roleName);
		if (roleInfo != null) {
			roleInfo.roleName = roleName;
		}
		reportEvent("rolenamechange", null);
	}
	
	@Override
	public void setRoleInfo(Map<String, String> roleInfoMap) {
		super.setRoleInfo(roleInfoMap);
		roleInfo = new SRoleInfo(roleInfoMap);
		
		String error = null;
		if (getUser() == null) {
			error = "还未登录成功?";
		}
		if (roleInfoMap == null || roleInfo == null) {
			error = "角色信息为空";
		}
		if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
			error = "角色信息->角色ID为空";
		}
		if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
			error = "角色信息->角色名为空";
		}
		if (roleInfo.roleLevel <= defaultValue) {
			error = "角色信息->角色等级小于或等于0";
		}
		if (roleInfo.roleVipLevel < defaultValue) {
			error = "角色信息->角色VIP等级小于0";
		}
		if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
			error = "角色信息->区服ID为空";
		}
		if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
			error = "角色信息->区服名为空";
		}
		if (0f > roleInfo.balance) {
			error = "角色信息->用户游戏币余额不能小于0";
		}
		if (roleInfoMap.get("isNewRole") == null ) {
			error = "角色信息->是否新角色为空";
		} else {
			int isNewRole = Integer.parseInt(roleInfoMap.get("isNewRole"));
			if (isNewRole!=0&&1!=isNewRole) {
				error = "角色信息->是否新角色只能传0或1";
			}
		}
		if (error != null) {
			if (debugMode) {
				throw new RuntimeException(error);
			} else {
				SUtils.showToast(getActivity(), error);
			}
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		if (roleInfo != null) {
			paramMap.put("level", roleInfo.roleLevel + "");
			paramMap.put("isnew", roleInfo.isNewRole ? "1" : "0");
		}
		// reportEvent adds the role and user fields to level and isnew.
		reportEvent("role", paramMap);
	}
	
	@Override
	protected void release() {
		// Drops config as well as all login, user, role and pay state.
		super.release();
		config = null;
		resetState();
	}
	
	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);
		hoverLocation = location;
	}
	
	/**
	 * Form-encodes the value as UTF-8, e.g. "a b&c" becomes "a+b%26c"; if the charset is
	 * unavailable the value is returned unencoded.
	 */
	public static String urlEncode(String target) {
		try {
			return URLEncoder.encode(target, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// falls back to the unencoded value
		}
		return target;
	}
	
}
