/*
 * Abstract base for a platform plugin that connects a platform SDK to the game through the core
 * plugin layer. It handles start-up, login verification, role data, payment order creation,
 * anti-addiction checks and in-game H5 pages. Every outcome goes to the game through callback as a
 * numeric code and a property map, sent to the module registered under SIPlatformFinal. Login
 * verification sets user and loginVerify, and setRoleInfo sets roleInfo. Pay orders and H5 pages
 * read both of these. clearTempData and release reset them, so the order login, then setRoleInfo,
 * then pay or H5 must hold after each account change.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.s.core.module.SModuleManager;
import com.s.core.network.SRequestCacheManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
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

public abstract class SBasePlatform extends SBasePluginPlatform implements SIPlatformFinal, SLoginVerifyListener, SCreatePayOrderListener {

    /**
     * Stored by setHoverButtonLocation for subclasses to read. It keeps 1 until the game sets
     * another index.
     */
    protected int hoverButtonLocation = 1;
    /**
     * Captured once at construction. It decides whether validation errors throw (debug) or only
     * show a toast.
     */
    protected final boolean isDebug = SDataCenter.getInstance().isDebug();

    protected boolean isInitSucceed;
    protected boolean isDidCallInitSDK;
    /**
     * Read by doInitSDKSuccess so that a login requested before the SDK finished initializing is
     * replayed once init succeeds.
     */
    protected boolean isDidCallLogin;

    /**
     * Guards the single automatic login retry in onLoginVerifyFailure. clearTempData resets it.
     */
    private boolean reLogin;

    /**
     * Payment callback address built in init from the API URL, the app short name and the platform
     * key.
     */
    protected String callbackURL;

    protected SLoginVerify loginVerify;
    protected SUser user;
    protected SRoleInfo roleInfo;
    protected SPayInfo payInfo;

    /**
     * SDK parameters loaded in init. release sets them to null, and getPlatformSDKParams reloads
     * them lazily.
     */
    protected JSONObject jsonSDKParams;


    /***********获取用户唯一设备ID************/
    private final int GET_UDID_SUCCESS = 0;
    /**
     * Bound to the looper of the thread that constructs the platform. The device-ID result posted
     * from init is handled on that thread, so sendInitRequest runs only after the OAID, VAID and
     * AAID are stored.
     */
    private Handler mHandler = new Handler(Looper.myLooper()){

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if(msg.what == GET_UDID_SUCCESS){
    			sendInitRequest();
    		}
    	}
    };
    /***********************************/

    protected abstract void initSDK();

    protected abstract void doPay(SPayOrder payOrder);
    protected abstract void doPlatformAntiAddiction();


    /**
     * Single exit point for results: 1/2 init, 3/4 login, 5/6 account switch, 7/8 pay, 9 platform
     * exit, 10 game exit, 12 update, 13/14 anti-addiction, 100 custom function.
     */
    private void callback(int code, Map<String, String> propertys) {
        SModuleManager.getInstance().getModule(SIPlatformFinal.class)._callback(code, propertys);
    }

    protected final SAppInfo getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    /**
     * Sends the "init" analytics event and applies the switches the server returns. A flag the
     * server leaves out counts as 0, so the feature stays off. Nothing happens when the request
     * fails or has no jsonData.
     */
    private void sendInitRequest() {
        SAnalytics.sendData(getActivity(), LABEL_INIT, null, new SAnalyticsListener() {
            @Override
            public void onSuccess(SHttpEntityBase http) {
                if (http.success) {
                    if(http.jsonData != null){
                        boolean isCleanHistoryRequest = http.jsonData.optInt("clean_history_request", 0) == 1;

                        //判断是否需要进行深度检测，默认不开启
                        boolean isNetworkReportEnable = http.jsonData.optInt("network_report_enable", 0) == 1;
                        SDataCenter.getInstance().setNetReportEnabled(isNetworkReportEnable);

                        //判断是否使用备用域名
                        boolean isUseSpareURL = http.jsonData.optInt("use_spare_url", 0) == 1;
                        SDataCenter.getInstance().setUseSpareURL(isUseSpareURL);
                        // Clears the saved network configuration only after the spare-URL choice
                        // has been stored.
                        if (isCleanHistoryRequest) {
                            SNetworkConfigHelper.getInstance(getActivity()).clean();
                        }

                        //判断是否进行检测网络参数
                        if (SDataCenter.getInstance().isNetReportEnabled()) {
                            SYSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                        }


                        //判断是否要显示协议弹窗、
                        String userProtocolUrl = http.jsonData.optString("user_protocol_url", "");
                        String privacyUrl = http.jsonData.optString("privacy_url", "");
                        // Both URLs must be non-empty for the dialog to be enabled.
                        if(userProtocolUrl.length() > 0 && privacyUrl.length() > 0) {
                            SDataCenter.getInstance().setPolicyUrl(userProtocolUrl);
                            SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
                            SDataCenter.getInstance().setShowProtocolDialog(true);
                        }

                    }
                }
            }
        });
    }

    /**
     * Adds role and user identifiers to every statistics event when they are known. Before login
     * or setRoleInfo, the event is sent with only the given params.
     */
    private void sendStatisticsData(final String label, Map<String, String> params) {
        SMap<String, String> m = new SMap<String, String>(params);
        if (roleInfo != null) {
            m.put("roleid", roleInfo.roleId);
            m.put("rolename", roleInfo.roleName);
            m.put("psid", roleInfo.zoneId);
            m.put("psname", roleInfo.zoneName);
            m.put("rolelevel", "" + roleInfo.roleLevel);
        }
        if (user != null) {
            m.put("uid", user.userId);
            m.put("puid", user.platformUserId);
        }
        SAnalytics.sendData(getActivity(), label, m.getMap());
    }

    /**
     * Marks init as done, reports code 1, then replays a pending login if the game asked for one
     * while init was still running.
     */
    protected final void doInitSDKSuccess() {
        isInitSucceed = true;
        callback(1, null);
        if (isDidCallLogin) {
            doLogin();
        }
    }

    protected final void doInitSDKFailure(SError error) {
        isInitSucceed = false;
        callback(2, error != null ? error.getPropertys() : null);
    }

    /**
     * The handler sends the verification request and reports back to this object through
     * onLoginVerifySuccess or onLoginVerifyFailure.
     */
    protected final void doLoginVerify(Map<String, String> params) {
        new SLoginVerifyHandler(getActivity(), params, this);
    }


    /**
     * Reports nothing until login verification has stored loginVerify. With anti-addiction off, it
     * reports status 2 right away. With it on, a known non-zero real-name status is reported
     * directly. Otherwise either the certification dialog or the platform's own check supplies the
     * result.
     */
    @Override
    public void doAntiAddictionQuery() {
        super.doAntiAddictionQuery();
        if(loginVerify != null){
            if(1 == loginVerify.antiAddictionEnabledStatus){
                if(loginVerify.realNameStatus != 0){
                    doAntiAddictionQuerySuccess(loginVerify.realNameStatus);
                }else{
                    if(1 == loginVerify.showCertification){
                        // The dialog returns the status as a string, which is parsed to an int and
                        // reported with code 13.
                        new SCertificationDialog(getActivity(), user.userId, new SCertificateListener() {

                            @Override
                            public void onSuccess(String res) {
                                doAntiAddictionQuerySuccess(Integer.parseInt(res));
                            }
                        }).show();
                    }else{
                        doPlatformAntiAddiction();
                    }
                }
            }else {
                doAntiAddictionQuerySuccess(2);
            }
        }
    }

    /**
     * Wraps the status under the "result" key and reports code 13.
     */
    protected final void doAntiAddictionQuerySuccess(int status) {
        Map<String, String> propertys = new HashMap<String, String>();
        propertys.put("result", "" + status);
        callback(13, propertys);
    }

    protected final void doAntiAddictionQueryFailure(SError error) {
        callback(14, error != null ? error.getPropertys() : null);
    }

    protected final void doLoginFailure(SError error) {
        callback(4, error != null ? error.getPropertys() : null);
    }

    protected final void doPayFailure(SError error) {
        callback(8, error != null ? error.getPropertys() : null);
    }

    protected final void doPlatformExit() {
        callback(9, null);
    }

    protected final void doPaySuccess() {
        callback(7, null);
    }

    protected final void doGameExit() {
        callback(10, null);
    }

    protected final void doAccountSwitchFailure(SError error) {
        callback(6, error != null ? error.getPropertys() : null);
    }

    /**
     * Drops the cached user and role before reporting code 5, so any later pay or H5 call fails
     * validation until the next login and setRoleInfo.
     */
    protected final void doAccountSwitchLogoutSuccess() {
        clearTempData();
        callback(5, null);
    }

    @Override
    public void onGameUpdate(SAppUpdateInfo info) {
        callback(12, info != null ? info.getPropertys() : null);
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        return null;
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    /**
     * Schedules the splash, loads SDK params and the pay callback URL, then starts the subclass
     * SDK. Fetching device IDs afterward sends the init analytics request. Finally it starts the
     * request cache manager.
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);

        // The splash is posted to the main looper 1.5 s after init, so it shows even when init
        // runs on another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                showSplash();
            }
        }, 1500);

        this.jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        // Example: an API URL ending in "/", short name "abc" and platform key "xx" give
        // "<api>abc/pay/xx".
        this.callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();

        if (SDataCenter.getInstance().isDebug()) {
            SUtils.showToast(getActivity(), "现在正在使用调试模式");
        }
        // Called before device IDs are fetched, so the SDK starts without waiting for the init
        // analytics request.
        initSDK();

        SDevicesHelper deviceHelper = new SDevicesHelper(activity);
        // The IDs are stored even when success is false, and the message is still posted, so the
        // init request is always sent once the helper calls back.
        deviceHelper.getIDS(new IDListener() {
            @Override
            public void onResult(boolean success, String oaid, String vaid, String aaid) {
                SDataCenter.getInstance().setOaid(oaid);
                SDataCenter.getInstance().setVaid(vaid);
                SDataCenter.getInstance().setAaid(aaid);
                mHandler.sendEmptyMessage(GET_UDID_SUCCESS);
            }
        });


        //初始化网络库，用于统一处理网络
        SRequestCacheManager.getInstance().init(getActivity());
        SRequestCacheManager.getInstance().startAll();
    }

    @Override
    public final void setHoverButtonLocation(int index) {
        super.setHoverButtonLocation(index);

        this.hoverButtonLocation = index;
    }

    @Override
    public final Map<String, String> getUser() {
        // Null until onLoginVerifySuccess stores a user. The validation code uses this null to
        // mean "not logged in".
        return this.user != null ? this.user.getPropertys() : null;
    }

    /**
     * Clears the SDK params as well as the per-session data. getPlatformSDKParams reloads the
     * params on demand.
     */
    protected void release() {
        super.release();
        this.jsonSDKParams = null;
        clearTempData();
    }

    /**
     * Resets everything tied to the current account, including the login retry flag, so the next
     * account gets its own single retry.
     */
    protected void clearTempData() {
        this.loginVerify = null;
        this.user = null;
        this.roleInfo = null;
        this.payInfo = null;
        this.reLogin = false;
    }

    public SBasePlatform() {
    }

    /**
     * Builds the account-deletion page URL from role and user fields. The role name and token are
     * URL-encoded and the other values are appended as they are. The page opens in a
     * non-translucent web view.
     */
    @Override
    public void doShowCloseAccount() {
        super.doShowCloseAccount();

        // Without the user or the role, showH5Activity reports what is missing.
        if (user == null || roleInfo == null) {
            showH5Activity(null, false);
            return;
        }
        String info = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/destory";
        info += "?roleid=" + roleInfo.roleId;
        info += "&sid=" + roleInfo.zoneId;
        info += "&htuid=" + user.userId;
        info += "&role_level=" + roleInfo.roleLevel;
        info += "&role_name=" + urlEncode(roleInfo.roleName);
        info += "&pfid=" + user.platformId;
        info += "&token=" + urlEncode(user.token);

        SLog.d("注销账号：" + info);
        showH5Activity(info,false);
    }

    @Override
    public void doShowDiscountGift(int giftId) {
        super.doShowDiscountGift(giftId);
        // As in doShowCloseAccount, showH5Activity with null info only reports which data is
        // missing.
        if (user == null || roleInfo == null) {
            showH5Activity(null, true);
            return;
        }
        // The discount page uses the user's acToken rather than token, and passes the gift id as
        // acid.
        String info = SDataCenter.getInstance().getApiURL() + "sdkh5activity/discount/" + getAppInfo().shortName;
        info += "?roleid=" + roleInfo.roleId;
        info += "&psid=" + roleInfo.zoneId;
        info += "&uid=" + user.userId;
        info += "&token=" + urlEncode(user.acToken);
        info += "&acid=" + giftId;

        SLog.d("折扣礼包：" + info);
        showH5Activity(info,true);
    }

    /**
     * Only types 0 (point store) and 1 (home store) open a page and need login and role data. Any
     * other type, 7 included, does nothing.
     */
    @Override
    public void doShowSuperStore(int storeType) {
        super.doShowSuperStore(storeType);
        // The type check comes first, so unsupported types return silently even before login.
        if ((storeType == 0 || storeType == 1) && (user == null || roleInfo == null)) {
            showH5Activity(null, true);
            return;
        }
        if(storeType == 0){//积分商店
            String info = SDataCenter.getInstance().getApiURL() + "sdkh5activity/point_store/" + getAppInfo().shortName;
            info += "?roleid=" + roleInfo.roleId;
            info += "&psid=" + roleInfo.zoneId;
            info += "&uid=" + user.userId;
            info += "&token=" + urlEncode(user.acToken);
            // acid carries the store type itself here, so it is always 0 for the point store.
            info += "&acid=" + storeType;

            SLog.d("积分商城：" + info);
            showH5Activity(info,true);
        }else if(storeType == 7){
            // nothing is shown for this type
        }else if(storeType == 1){
            String info = SDataCenter.getInstance().getApiURL() + "sdkh5activity/home/" + getAppInfo().shortName;
            info += "?roleid=" + roleInfo.roleId;
            info += "&psid=" + roleInfo.zoneId;
            info += "&uid=" + user.userId;
            info += "&token=" + urlEncode(user.acToken);
            info += "&acid=" + storeType;

            SLog.d("超级商城：" + info);
            showH5Activity(info,true);
        }
    }

    /**
     * Form-encodes text as UTF-8, so a space becomes "+". If the charset were unsupported, the
     * text would be returned unencoded.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Checks login and role fields again before opening the page. Each failing check overwrites
     * errorMsg, so only the last failing check is reported. When a guard passes null info, user or
     * roleInfo is missing, so an error is always set and openWebView is never reached with null
     * from those paths.
     */
    private void showH5Activity(String info,boolean translucent) {
        String errorMsg = null;
        if (getUser() == null) {
            errorMsg = "还未登录成功?";
        }

        if (roleInfo == null) {
            errorMsg = "角色信息为空";
        } else {
            if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
                errorMsg = "角色信息->角色ID为空";
            }

            if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
                errorMsg = "角色信息->角色名为空";
            }

            if (roleInfo.roleLevel <= 0) {
                errorMsg = "角色信息->角色等级小于或等于0";
            }

            if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
                errorMsg = "角色信息->区服ID为空";
            }

            if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
                errorMsg = "角色信息->区服名为空";
            }
        }

        // In debug builds a missing field throws, so it shows up at once. Release builds show a
        // toast and skip the page.
        if (errorMsg != null) {
            if (isDebug) {
                throw new RuntimeException(errorMsg);
            } else {
                SUtils.showToast(getActivity(), errorMsg);
            }
            return;
        }

        SUtils.openWebView(getActivity(), info,translucent);
    }

    /**
     * Replaces the cached role and then validates it. As in showH5Activity, the last failing check
     * sets the message. In release builds, a failure only shows a toast, and the role is still
     * kept and the "role" statistics event is still sent.
     */
    @Override
    public void setRoleInfo(Map<String, String> propertys) {
        super.setRoleInfo(propertys);
        this.roleInfo = new SRoleInfo(propertys);

        String error = null;
        if (getUser() == null) {
            error = "还未登录成功?";
        }

        if (propertys == null || this.roleInfo == null) {
            error = "角色信息为空";
        }

        if (this.roleInfo.roleId == null || this.roleInfo.roleId.length() <= 0) {
            error = "角色信息->角色ID为空";
        }

        if (this.roleInfo.roleName == null || this.roleInfo.roleName.length() <= 0) {
            error = "角色信息->角色名为空";
        }

        if (this.roleInfo.roleLevel <= 0) {
            error = "角色信息->角色等级小于或等于0";
        }

        if (this.roleInfo.roleVipLevel < 0) {
            error = "角色信息->角色VIP等级小于0";
        }

        if (this.roleInfo.zoneId == null || this.roleInfo.zoneId.length() <= 0) {
            error = "角色信息->区服ID为空";
        }

        if (this.roleInfo.zoneName == null || this.roleInfo.zoneName.length() <= 0) {
            error = "角色信息->区服名为空";
        }

        if (0F > this.roleInfo.balance) {
            error = "角色信息->用户游戏币余额不能小于0";
        }

        // isNewRole is checked on the raw map, because it must be exactly "0" or "1".
        if (propertys.get("isNewRole") == null) {
            error = "角色信息->是否新角色为空";
        } else {
            int isNewRole = Integer.parseInt(propertys.get("isNewRole"));
            if (isNewRole != 0 && 1 != isNewRole) {
                error = "角色信息->是否新角色只能传0或1";
            }
        }
        if (error != null) {
            if (isDebug) {
                throw new RuntimeException(error);
            }
            SUtils.showToast(getActivity(), error);
        }

        // Level and new-role flag are added to the event. sendStatisticsData then adds the role
        // and user identifiers.
        Map<String, String> m = new HashMap<String, String>();
        if (this.roleInfo != null) {
            m.put("level", "" + this.roleInfo.roleLevel);
            m.put("isnew", this.roleInfo.isNewRole ? "1" : "0");
        }
        sendStatisticsData(LABEL_ROLE, m);
    }

    /**
     * Caches the verification result and user for later pay, anti-addiction and H5 calls. It then
     * reports code 3 with the user's properties plus isHoliday. The SDK JSON is added as "extend"
     * only for one specific app short name.
     */
    @Override
    public void onLoginVerifySuccess(SLoginVerify loginVerify) {
        this.loginVerify = loginVerify;
        this.user = loginVerify.user;

        Map<String, String> propertys = loginVerify.user.getPropertys();
        propertys.put("isHoliday", "" + loginVerify.isHoliday);
        if (loginVerify.jsonSDK != null && SDataCenter.getInstance().getAppInfo().shortName.equals("dalsp")) {
            propertys.put("extend", "" + loginVerify.jsonSDK.toString());
        }
        callback(3, propertys);
    }

    /**
     * A 30000 error triggers one automatic login retry. A second 30000 before clearTempData shows
     * the message and reports code 4. Every other code is reported as code 4 at once.
     */
    @Override
    public final void onLoginVerifyFailure(SError error) {
        if (error.code == 30000) {
            if (reLogin) {
                SUtils.showToast(getActivity(), error.message);

                callback(4, error != null ? error.getPropertys() : null);
            } else {
                doLogin();
                reLogin = true;
            }
        } else {
            callback(4, error != null ? error.getPropertys() : null);
        }
    }

    /**
     * Validates the pay request with a last-error-wins message, as in setRoleInfo. Any error is
     * reported as code 8 through doPayFailure, and no order is created. On success, it fills in
     * missing product fields and asks the server to create the order.
     */
    @Override
    public final void doPay(Map<String, String> propertys) {
        super.doPay(propertys);
        this.payInfo = new SPayInfo(propertys);

        String errorMsg = null;
        if (propertys == null) {
            errorMsg = "支付信息为空";
        }

        if (getUser() == null) {
            errorMsg = "未登录状态不能支付";
        }

        if (0 >= this.payInfo.productPrice) {
            errorMsg = "支付信息中productPrice必须大于0";
        }

        if (this.payInfo.productCount <= 0) {

            errorMsg = "支付信息中productCount必须大于0";
        }

        if (this.payInfo.coinRate <= 0) {
            errorMsg = "支付信息中coinRate必须大于0";
        }

        if (roleInfo == null) {
            errorMsg = "角色信息为空，未调用setRoleInfo?";
        }

        if (errorMsg != null) {
            doPayFailure(SErrorPlatform.getPayError(errorMsg));
        } else {
            // The default product id joins the app short name, the product type and the total
            // amount (price × count) with underscores.
            if (this.payInfo.productId == null || this.payInfo.productId.length() <= 0) {
                this.payInfo.productId = getAppInfo().shortName + "_" + payInfo.productType + "_" + (payInfo.productPrice * payInfo.productCount);
            }

            if (this.payInfo.productName == null || this.payInfo.productName.length() <= 0) {
                // A missing name is derived from the type. For type 0 it is the coin total, price
                // × count × coinRate, followed by the coin name. Types 1–5 use the total amount
                // with a card-period suffix and also replace coinName. Type 6 uses a fixed welfare
                // label. Other types leave the name empty.
                switch (payInfo.productType) {
                    case 0:
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount * payInfo.coinRate) + payInfo.coinName;
                        break;
                    case 1:
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元月卡";
                        payInfo.coinName = "月卡";
                        break;
                    case 2:
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元周卡";
                        payInfo.coinName = "周卡";
                        break;
                    case 3:
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元季卡";
                        payInfo.coinName = "季卡";
                        break;
                    case 4:
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元年卡";
                        payInfo.coinName = "年卡";
                        break;
                    case 5:
                        payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元终身卡";
                        payInfo.coinName = "终身卡";
                        break;
                    case 6:
                        payInfo.productName = "福利";
                        payInfo.coinName = "福利";
                        break;
                    default:
                        break;
                }
            }

            // The default description is the localized "buy" text followed by the product name.
            // With no name, that text is followed by "null".
            if (this.payInfo.productDesc == null || this.payInfo.productDesc.length() <= 0) {
                this.payInfo.productDesc = SLanguage.getInstance().getLocalizedString("buy") + this.payInfo.productName;
            }

            // SPayOrderHandler reports back through onCreatePayOrderSuccess or
            // onCreatePayOrderFailure.
            Map<String, String> params = getCreatePayOrderParams();
            new SPayOrderHandler(getActivity(), params, this);
        }
    }

    /**
     * Parameters for the server's create-order request. Subclasses may override it to add platform
     * fields.
     */
    protected Map<String, String> getCreatePayOrderParams() {
        SMap<String, String> m = new SMap<String, String>();
        if (user != null) {
            m.put("uid", user.userId);
        }
        if (roleInfo != null) {
            // A zone id set on the pay request wins over the role's zone. The role's zone is used
            // only when the pay zone is null or empty.
            String zoneId = payInfo.zoneId;
            if (zoneId == null || zoneId.length() <= 0) {
                zoneId = roleInfo.zoneId;
            }
            m.put("roleid", roleInfo.roleId);
            m.put("rolename", roleInfo.roleName);
            m.put("level", "" + roleInfo.roleLevel);
            m.put("psid", zoneId);
            m.put("psname", roleInfo.zoneName);
        }

        if (payInfo != null) {
            // The amount is price × count. For example, price 6 and count 2 send 12, formatted as
            // the price field's type prints it.
            m.put("amount", "" + (payInfo.productPrice * payInfo.productCount));
            m.put("extinfo", payInfo.extendInfo);
            m.put("paytype", "" + payInfo.productType);
            m.put("orderType", payInfo.orderType);
            // cp_sku and productId both carry the same product id.
            m.put("cp_sku", payInfo.productId);
            m.put("productId", payInfo.productId);
            m.put("productName", payInfo.productName);
            m.put("productDesc", payInfo.productDesc);
        }
        return m.getMap();
    }

    /**
     * The server picks the route: a web pay order opens its URL in a web view, and any other order
     * goes to the subclass's doPay.
     */
    @Override
    public final void onCreatePayOrderSuccess(SPayOrder order) {
        if (order.isUseWebPay) {
            SUtils.openWebView(getActivity(), order.webPayURL);
        } else {
            doPay(order);
        }
    }

    /**
     * Reports code 8 first. Error 30104 also starts an anti-addiction query, so the game gets the
     * player's status as well.
     */
    @Override
    public void onCreatePayOrderFailure(SError error) {
        doPayFailure(error);

        if (error.code == 30104) {
            doAntiAddictionQuery();
        }
    }

    @Override
    public final void onActivateCanceled() {
        doPlatformExit();
    }

    /**
     * Lazy getter. After release it reloads the params from SDataCenter on first use.
     */
    protected JSONObject getPlatformSDKParams() {
        if (this.jsonSDKParams == null) {
            this.jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        }
        return this.jsonSDKParams;
    }

    /**
     * Reports code 100 with the function name under "funcName". result is copied in afterwards, so
     * a "funcName" key in result replaces the name.
     */
    protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> result) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("funcName", funcName);
        if (result != null && result.size() > 0) {
            m.putAll(result);
        }
        callback(100, m);
    }

    /**
     * Updates the cached level before sending the event, so the event and later pay orders carry
     * the new level.
     */
    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        if (roleInfo != null) {
            roleInfo.roleLevel = level;
        }
        sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
    }

    /**
     * Updates the cached name before sending the event, so the event carries the new name.
     */
    @Override
    public void onRoleNameUpdate(String name) {
        super.onRoleNameUpdate(name);

        if (roleInfo != null) {
            roleInfo.roleName = name;
        }
        sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
    }


    /*
     * 显示闪屏
     * **/
    private void showSplash() {
        // Asset path inside the APK. Without this image the splash is skipped and only a warning
        // is logged.
        String PIC_SPLASH = "SResources/splash.png";
        InputStream stream = null;
        try {
            stream = getActivity().getAssets().open(PIC_SPLASH);
        } catch (IOException e) {
            SLog.w("未放置闪屏图片");
        }

        if (stream != null) {
            Bitmap bitmapSplash = BitmapFactory.decodeStream(stream);
            try {
                stream.close();
            } catch (IOException e) {
            }
            final ImageView imageViewSplash = new ImageView(getActivity());
            imageViewSplash.setImageBitmap(bitmapSplash);
            // Added on top of the current content with the window's layout attributes, so it
            // covers the screen. It is hidden 2 s later, about 3.5 s after init.
            getActivity().addContentView(imageViewSplash, getActivity().getWindow().getAttributes());

            imageViewSplash.setScaleType(ImageView.ScaleType.FIT_XY);//设置填充整屏

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageViewSplash.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }



    /**
     * Shows a title-only dialog, then after 1 s finishes the activity and ends the process, so the
     * game must be started again by the player.
     */
    protected final void autoRestartGame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换账号成功,请重新启动游戏");
        builder.show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
                System.exit(0);
            }
        }, 1000);
    }

    /**
     * Analytics labels passed to SAnalytics.sendData for init, role entry, level-up and rename
     * events.
     */
    private static final String LABEL_INIT = "init";
    private static final String LABEL_ROLE = "role";
    private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange"; // "升级角色"
    private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange"; // 角色
}
