package com.s.plugin.platform.base2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.s.core.a.ApiCallback;
import com.s.core.a.ApiClient;
import com.s.core.b.Logger;
import com.s.core.b.ParamBuilder;
import com.s.core.b.SdkConfig;
import com.s.core.b.ToastUtils;
import com.s.core.c.EventData;
import com.s.core.c.InitResponse;
import com.s.core.c.PlatformInfo;
import com.s.core.c.ResultEvent;
import com.s.core.d.AgreementDialog;
import com.s.core.d.AgreementListener;
import com.s.core.d.ReportManager;
import com.s.core.e.StringManager;
import com.s.core.f.ServiceRegistry;
import com.s.core.g.SdkStarter;
import com.s.core.h.AntiAddictionListener;
import com.s.core.h.AntiAddictionQuery;
import com.s.core.plugin.platform.PlatformPluginBase;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.c.CallbackResult;
import com.s.plugin.platform.c.LoginInfo;
import com.s.plugin.platform.c.PayInfo;
import com.s.plugin.platform.c.PlatformError;
import com.s.plugin.platform.c.RoleInfo;
import com.s.plugin.platform.c.UserInfo;
import com.s.plugin.platform.d.PayDialog;
import com.s.plugin.platform.d.PayWebLauncher;
import com.s.plugin.platform.d.PlatformBridge;
import com.s.plugin.platform.d.PlatformExtension;
import com.sy.framework.SYSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BasePlatform extends PlatformPluginBase implements SIPlatformFinal,
		PlatformBridge, PlatformExtension {
	
	protected final boolean debugMode = SdkConfig.getInstance().isDebugMode();
	private final int defaultValue;
	private boolean loginRequested;
	
	protected boolean platformFlag;
	protected boolean pendingLogin;
	protected int hoverLocation = 1;
	
	protected JSONObject config;
	protected String payUrl;
	protected LoginInfo loginInfo;
	protected UserInfo userInfo;
	protected PayInfo payInfo;
	protected RoleInfo roleInfo;
	protected boolean loginInProgress;
	private Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				initSdk();
			}
		}
	};
	
	public BasePlatform() {
		defaultValue = 0;
	}
	
	@Override
	public void init(final Activity activity) {
		super.init(activity);
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				showSplash();
			}
		}, 1500);
		
		config = SdkConfig.getInstance().loadConfig(getActivity());
		payUrl = SdkConfig.getInstance().getBaseUrl() + getPlatformInfo().gameCode + "/pay/" + getPlatformKey();
		
		if (SdkConfig.getInstance().isDebugMode()) {
			ToastUtils.show(getActivity(), "现在正在使用调试模式");
		}
		
		initPlatform();
		
		new AgreementDialog(activity).show(new AgreementListener() {
			
			@Override
			public void onResult(boolean confirm, String privacyUrl, String userProtocolUrl,
				String protocolTitle) {
				SdkConfig.getInstance().setAgreementPrivacyUrl(privacyUrl);
				SdkConfig.getInstance().setAgreementProtocolUrl(userProtocolUrl);
				SdkConfig.getInstance().setAgreementTitle(protocolTitle);
				
				handler.sendEmptyMessage(0);
			}
		});
		
		SdkStarter.getInstance().attach(getActivity());
		SdkStarter.getInstance().start();
	}
	
	private void initSdk() {
		ApiClient.request(getActivity(), "init", null, new ApiCallback() {
			
			@Override
			public void onResponse(InitResponse result) {
				if (result.success) {
					if (result.data != null) {
						boolean cleanHistoryRequest = result.data.optInt("clean_history_request", 0) == 1 ? true : false;
						SdkConfig.getInstance().setNetworkReportEnabled(result.data.optInt("network_report_enable",0)==1);
						SdkConfig.getInstance().setUseSpareUrl(result.data.optInt("use_spare_url",0)==1);
						if (cleanHistoryRequest) {
							ReportManager.getInstance(getActivity()).clearHistory();
						}
						
						if(SdkConfig.getInstance().isNetworkReportEnabled()){
							SYSDK.getInstance().reportNetworkData(SdkConfig.getInstance().getBaseUrl());
						}

						String user_protocol_url = result.data.optString("user_protocol_url", "");
						String privacy_url = result.data.optString("privacy_url", "");

						if (user_protocol_url.length() > 0 && privacy_url.length() > 0) {
							SdkConfig.getInstance().setPrivacyUrl(privacy_url);
							SdkConfig.getInstance().setUserProtocolUrl(user_protocol_url);
							SdkConfig.getInstance().setProtocolEnabled(true);
						}
					}
				}
			}
		});
	}
	
	protected abstract void initPlatform();
	
	@SuppressWarnings("deprecation")
	private void showSplash() {

		InputStream splashStream = null;
		try {
			splashStream = getActivity().getAssets().open("SResources/splash.png");
		} catch (IOException e) {
			Logger.info("未放置闪屏图片");
		}
		if (splashStream != null) {
			Bitmap splashBitmap = BitmapFactory.decodeStream(splashStream);


			final ImageView splashView = new ImageView(getActivity());
			splashView.setImageBitmap(splashBitmap);
			
			getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());

			// 铺满全屏
			splashView.setScaleType(ImageView.ScaleType.FIT_XY);

			Handler handler = new Handler(Looper.getMainLooper());

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					splashView.setVisibility(View.GONE);
					
				}
			}, 2000);

		}
	}
	
	private void reportEvent(String eventName, Map<String, String> params) {
		ParamBuilder<String, String> paramBuilder = new ParamBuilder<String, String>(params);
		if (roleInfo != null) {
			paramBuilder.put("roleid", roleInfo.roleId);
			paramBuilder.put("rolename", roleInfo.roleName);
			paramBuilder.put("psid", roleInfo.serverId);
			paramBuilder.put("psname", roleInfo.serverName);
			paramBuilder.put("rolelevel", roleInfo.roleLevel + "");
		}
		if (userInfo != null) {
			paramBuilder.put("uid", userInfo.uid);
			paramBuilder.put("puid", userInfo.puid);
		}
		ApiClient.report(getActivity(), eventName, paramBuilder.build());
	}
	
	@Override
	public void onEventData(EventData data) {
		notifyPlatform(12, data != null ? data.toMap() : null);
	}
	
	@Override
	public final void onLoginFailed(ResultEvent result) {
		if (result.code != 30000) {
			notifyPlatform(4, result == null ? null : result.toMap());
		} else {
			if (loginRequested) {
				ToastUtils.show(getActivity(), result.message);
				notifyPlatform(4, result == null ? null : result.toMap());
			} else {
				doLogin();
				loginRequested = true;
			}
		}
	}
	
	protected abstract void onPayResult(PlatformError error);
	
	@Override
	public void onLoginSuccess(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
		userInfo = loginInfo.user;
		Map<String, String> userMap = userInfo.toMap();
		userMap.put("isHoliday", String.valueOf(loginInfo.holiday));
		if (loginInfo.extend != null && SdkConfig.getInstance().getPlatformInfo().gameCode.equals("dalsp")) {
			userMap.put("extend", loginInfo.extend.toString());
		}
		notifyPlatform(3, userMap);
	}
	
	protected abstract void showAntiAddictionDialog();
	
	@Override
	public final void onAccountSwitch() {
		onAccountBind();
	}
	
	protected Map<String, String> buildPayParams() {
		ParamBuilder<String, String> params = new ParamBuilder<String, String>();
		if (userInfo != null) {
			params.put("uid", userInfo.uid);
		}
		if (roleInfo != null) {
			String psid = payInfo.serverId;
			if (psid == null || psid.length() <= 0) {
				psid = roleInfo.serverId;
			}
			params.put("roleid", roleInfo.roleId);
			params.put("rolename", roleInfo.roleName);
			params.put("level", roleInfo.roleLevel + "");
			params.put("psid", psid);
			params.put("psname", roleInfo.serverName);
		}
		if (payInfo != null) {
			params.put("amount", (payInfo.productPrice * payInfo.productCount) + "");
			params.put("extinfo", payInfo.extInfo);
			params.put("paytype", payInfo.payType + "");
			params.put("orderType", payInfo.orderType);
			params.put("cp_sku", payInfo.productId);
			params.put("productId", payInfo.productId);
			params.put("productName", payInfo.productName);
			params.put("productDesc", payInfo.productDesc);
		}
		return params.build();
	}
	
	protected final void onLogout() {
		resetState();
		notifyPlatform(5, null);
	}
	
	protected final void onAccountRefresh() {
		notifyPlatform(7, null);
	}
	
	protected final void onAccountBind() {
		notifyPlatform(9, null);
	}
	
	protected final void onDataReport() {
		notifyPlatform(10, null);
	}

	private void notifyPlatform(int code, Map<String, String> params) {
		SIPlatformFinal platform = ServiceRegistry.getInstance().get(SIPlatformFinal.class);
		platform._callback(code, params);
	}
	
	protected final PlatformInfo getPlatformInfo() {
		return SdkConfig.getInstance().getPlatformInfo();
	}
	
	protected final void onLoginComplete() {
		loginInProgress = true;
		notifyPlatform(1, null);
		
		if (pendingLogin) {
			doLogin();
		}
	}
	
	protected final void onLoginAborted(ResultEvent result) {
		loginInProgress = false;
		notifyPlatform(2, result == null ? null : result.toMap());
	}
	
	protected void resetState() {
		loginInfo = null;
		userInfo = null;
		roleInfo = null;
		payInfo = null;
		loginRequested = false;
	}

	@Override
	public Map<String, String> getCustomRequestParams() {
		return null;
	}
	
	protected final void callFunction(String funcName, Map<String, String> params) {
		Map<String, String> topMap = new HashMap<String, String>();
		topMap.put("funcName", funcName);
		if (params != null && params.size() > 0) {
			topMap.putAll(params);
		}
		notifyPlatform(100, topMap);
	}
	
	@Override
	public void onPayRequestFailed(ResultEvent result) {
		onPayError(result);
		if (result.code == 30104) {
			doAntiAddictionQuery();
		}
	}
	
	@Override
	public final void onPayResponse(PlatformError result) {
		if (result.hasMessage) {
			ToastUtils.showNotice(getActivity(), result.message);
		} else {
			onPayResult(result);
		}
	}
	
	protected final void openPayPage(Map<String, String> payParams) {
		new PayWebLauncher(getActivity(), payParams, this);
	}
	
	protected final void onPayFailed(ResultEvent result) {
		notifyPlatform(4, result == null ? null : result.toMap());
	}
	
	protected final void onPayError(ResultEvent result) {
		notifyPlatform(8, result == null ? null : result.toMap());
	}
	
	@Override
	public final Map<String, String> getUser() {
		return userInfo != null ? userInfo.toMap() : null;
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
		
		if (1 == loginInfo.antiAddictionEnabled) {
			if (loginInfo.antiAddictionResult != 0) {
				sendResultCode(loginInfo.antiAddictionResult);
			} else {
				if (1 == loginInfo.antiAddictionQuery) {
					new AntiAddictionQuery(getActivity(), userInfo.uid, new AntiAddictionListener() {

						@Override
						public void onResult(String value) {
							sendResultCode(Integer.parseInt(value));
						}
					}).query();
				} else {
					showAntiAddictionDialog();
				}
			}
		} else {
			sendResultCode(2);
		}
		
	}
	
	protected final void sendResultCode(int code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("result", code + "");
		notifyPlatform(13, params);
	}
	
	@Override
	public final void doPay(Map<String, String> params) {
		super.doPay(params);
		
		payInfo = new PayInfo(params);
		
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
			onPayError(CallbackResult.fromMessage(error));
			return;
		}
		
		String productId = payInfo.productId;
		if (productId == null || productId.length() <= 0) {
			productId = getPlatformInfo().gameCode + "_" + payInfo.payType + "_"
					+ (payInfo.productPrice * payInfo.productCount);
			payInfo.productId = productId;
		}
		
		String productName = payInfo.productName;
		if (productName == null || productName.length() <= 0) {
			switch (payInfo.payType) {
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
			payInfo.productDesc = StringManager.getInstance().getString("buy") + productName;
		}
		
		Map<String, String> payParams = buildPayParams();
		new PayDialog(getActivity(), payParams, this);
	}
	
	@Override
	public void doShowCloseAccount() {
		super.doShowCloseAccount();
		
		StringBuilder url = new StringBuilder();
		url.append(SdkConfig.getInstance().getBaseUrl());
		url.append(getPlatformInfo().gameCode).append("/destory");
		url.append("?roleid=").append(roleInfo.roleId);
		url.append("&sid=").append(roleInfo.serverId);// 区服ID
		url.append("&htuid=").append(userInfo.uid);
		url.append("&role_level=").append(roleInfo.roleLevel);// 等级
		url.append("&role_name=").append(roleInfo.roleName);
		url.append("&pfid=").append(userInfo.pfid);
		url.append("&token=").append(userInfo.token);// 验证信息
		// the token is left out of the log
		Logger.debug("注销账号：" + url.substring(0, url.indexOf("&token=")));
		
		openH5Url(url.toString());
	}
	
	@Override
	public void doShowDiscountGift(int acid) {
		super.doShowDiscountGift(acid);
		
		StringBuilder url = new StringBuilder();
		url.append(SdkConfig.getInstance().getBaseUrl()).append("sdkh5activity/discount/");
		url.append(getPlatformInfo().gameCode);
		url.append("?roleid=").append(roleInfo.roleId);
		url.append("&psid=").append(roleInfo.serverId);
		url.append("&uid=").append(userInfo.uid);
		url.append("&token=").append(urlEncode(userInfo.activityToken));
		url.append("&acid=").append(acid);
		// the token is left out of the log
		Logger.debug("折扣礼包：" + url.substring(0, url.indexOf("&token=")));
		
		openH5Url(url.toString());
	}
	
	@Override
	public void doShowSuperStore(int acid) {
		super.doShowSuperStore(acid);
		
		StringBuilder url = new StringBuilder();
		url.append(SdkConfig.getInstance().getBaseUrl()).append("sdkh5activity/point_store/");
		url.append(getPlatformInfo().gameCode);
		url.append("?roleid=").append(roleInfo.roleId);
		url.append("&psid=").append(roleInfo.serverId);
		url.append("&uid=").append(userInfo.uid);
		url.append("&token=").append(urlEncode(userInfo.activityToken));
		url.append("&acid=").append(acid);
		// the token is left out of the log
		Logger.debug("超级商城：" + url.substring(0, url.indexOf("&token=")));
		
		openH5Url(url.toString());
	}
	
	private void openH5Url(String url) {
		String error = null;
		if (getUser() == null) {
			error = "还未登录成功?";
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
		if (roleInfo.serverId == null || roleInfo.serverId.length() <= 0) {
			error = "角色信息->区服ID为空";
		}
		if (roleInfo.serverName == null || roleInfo.serverName.length() <= 0) {
			error = "角色信息->区服名为空";
		}
		
		if (error != null) {
			if (debugMode) {
				throw new RuntimeException(error);
			} else {
				ToastUtils.show(getActivity(), error);
			}
		} else {
			ToastUtils.openUrl(getActivity(), url, true);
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
		roleInfo = new RoleInfo(roleInfoMap);
		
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
		if (roleInfo.vipLevel < defaultValue) {
			error = "角色信息->角色VIP等级小于0";
		}
		if (roleInfo.serverId == null || roleInfo.serverId.length() <= 0) {
			error = "角色信息->区服ID为空";
		}
		if (roleInfo.serverName == null || roleInfo.serverName.length() <= 0) {
			error = "角色信息->区服名为空";
		}
		if (0f > roleInfo.coinBalance) {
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
				ToastUtils.show(getActivity(), error);
			}
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		if (roleInfo != null) {
			paramMap.put("level", roleInfo.roleLevel + "");
			paramMap.put("isnew", roleInfo.newRole ? "1" : "0");
		}
		reportEvent("role", paramMap);
	}
	
	@Override
	protected void release() {
		super.release();
		config = null;
		resetState();
	}
	
	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);
		hoverLocation = location;
	}
	
	public static String urlEncode(String target) {
		try {
			return URLEncoder.encode(target, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// falls back to the unencoded value
		}
		return target;
	}
	
}
