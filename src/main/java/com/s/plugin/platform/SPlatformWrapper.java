/*
 * Connects the base platform flow to PlatformSdk. Each operation calls the matching PlatformSdk
 * method with the current activity, then turns its boolean result into the base class's success or
 * failure hook. Login depends on initialization through shared flags. A login requested before
 * init succeeds only sets isDidCallLogin and returns.
 */
package com.s.plugin.platform;

import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

import stub.platform.PlatformSdk;

/**
 * 平台插件：由SPluginManager按类名加载，登录、支付、注销和实名查询交给平台SDK
 */
public class SPlatformWrapper extends SBasePlatform {

    private static final String PLATFORM_KEY = "demo";

    @Override
    public String getPlatformKey() {
        return PLATFORM_KEY;
    }

    @Override
    public String getPlatformSDKVersion() {
        return PlatformSdk.VERSION;
    }

    @Override
    protected void initSDK() {
        // Records that init was requested before the asynchronous call answers.
        isDidCallInitSDK = true;
        PlatformSdk.init(getActivity(), new PlatformSdk.Callback() {
            @Override
            public void onResult(boolean success, Map<String, String> data, String message) {
                if (success) {
                    doInitSDKSuccess();
                } else {
                    doInitSDKFailure(SErrorPlatform.getInitFailure(message));
                }
            }
        });
    }

    /**
     * 初始化完成前的登录在初始化成功后执行
     */
    @Override
    public void doLogin() {
        // The base method runs first in every case, even when the platform login is put off.
        super.doLogin();
        // Until init has succeeded, only the flag is set and PlatformSdk.login is not called.
        if (!isInitSucceed) {
            isDidCallLogin = true;
            return;
        }
        // Cleared here so the flag records only a login that is still waiting for init.
        isDidCallLogin = false;
        PlatformSdk.login(getActivity(), new PlatformSdk.Callback() {
            @Override
            public void onResult(boolean success, Map<String, String> data, String message) {
                if (success) {
                    // The platform's login data goes to doLoginVerify instead of being reported to
                    // the game directly.
                    doLoginVerify(data);
                } else {
                    doLoginFailure(SErrorPlatform.getLoginFailure());
                }
            }
        });
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // An account switch starts by logging out, and success reports only that logout step.
        PlatformSdk.logout(getActivity(), new PlatformSdk.Callback() {
            @Override
            public void onResult(boolean success, Map<String, String> data, String message) {
                if (success) {
                    doAccountSwitchLogoutSuccess();
                } else {
                    doAccountSwitchFailure(SErrorPlatform.getAccountSwitchFailure());
                }
            }
        });
    }

    /** 平台没有退出页，交给游戏的退出确认 */
    @Override
    public void doExit() {
        super.doExit();
        // Exit skips any platform page and goes straight to doGameExit.
        doGameExit();
    }

    @Override
    protected void doPay(SPayOrder payOrder) {
        // Only the order's orderId and amount are passed to the platform.
        PlatformSdk.pay(getActivity(), payOrder.orderId, payOrder.amount, new PlatformSdk.Callback() {
            @Override
            public void onResult(boolean success, Map<String, String> data, String message) {
                if (success) {
                    doPaySuccess();
                } else {
                    doPayFailure(SErrorPlatform.getPayError(message));
                }
            }
        });
    }

    @Override
    protected void doPlatformAntiAddiction() {
        PlatformSdk.queryRealName(getActivity(), new PlatformSdk.Callback() {
            @Override
            public void onResult(boolean success, Map<String, String> data, String message) {
                if (success) {
                    // The platform's status string is converted to an int before it reaches the
                    // base class.
                    doAntiAddictionQuerySuccess(Integer.parseInt(data.get("status")));
                } else {
                    // The platform message is wrapped as a custom error.
                    doAntiAddictionQueryFailure(SErrorPlatform.getCustomError(message));
                }
            }
        });
    }
}
