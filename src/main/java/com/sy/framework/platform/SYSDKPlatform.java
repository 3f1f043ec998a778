/*
 * Exposes the platform plugin's account, payment and UI operations through a lazily created
 * singleton module that registers itself with the module manager when constructed. Each call looks
 * up the platform plugin from the plugin manager and throws a RuntimeException when none is
 * loaded. Only login adds logic of its own: it may first go through the SYSDK protocol dialog, and
 * it is throttled so that repeated calls within two seconds are dropped.
 */
package com.sy.framework.platform;

import com.s.core.common.SDataCenter;
import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.sy.framework.SProtocolListener;
import com.sy.framework.SYSDK;

import java.util.Map;

public final class SYSDKPlatform extends SModule implements SIPlatformFinal {

    private static SYSDKPlatform instance;

    /**
     * Time in milliseconds of the last login that passed the throttle; starting at 0 lets the
     * first call through.
     */
    protected long mLastTimeOfCallDoLoginMethod = 0;

    public SYSDKPlatform() {
        SModuleManager.getInstance().addModule(this);
    }

    public static SYSDKPlatform getInstance() {
        if (instance == null) {
            instance = new SYSDKPlatform();
        }
        return instance;
    }

    private SBasePluginPlatform getPlugin() {
        SBasePluginPlatform plugin = (SBasePluginPlatform) SPluginManager.getInstance().getPluginByClass(SBasePluginPlatform.class);

        if (plugin == null) {
            throw new RuntimeException("SPluginPlatform未初始化");
        }
        return plugin;
    }

    /**
     * With calls at 10000 and 11500 ms, the second is dropped because 1500 <= 2000; a call at
     * 12001 ms passes. The timestamp is stored before the plugin lookup, so a throw from getPlugin
     * still starts a new two-second window.
     */
    private void login() {
        long timeNow = System.currentTimeMillis();
        if (timeNow - mLastTimeOfCallDoLoginMethod <= 2 * 1000L) {
            return;
        } else {
            mLastTimeOfCallDoLoginMethod = timeNow;
        }
        getPlugin().doLogin();
    }

    @Override
    protected int getTag() {
        return MODULE_PLATFORM;
    }

    public void doAccountSwitch() {
        getPlugin().doAccountSwitch();
    }

    public void doAntiAddictionQuery() {
        getPlugin().doAntiAddictionQuery();
    }

    public void doEnterPlatform() {
        getPlugin().doEnterPlatform();
    }

    public void doExit() {
        getPlugin().doExit();
    }

    /**
     * Passing null makes SYSDK use the context from its init, so init must have run first. Login
     * starts only once consent is recorded or given.
     */
    public void doLogin() {
        if (SDataCenter.getInstance().isShowProtocolDialog()) {
            SYSDK.getInstance().showProtocolDialog(null, new SProtocolListener() {

                @Override
                public void onAccepted() {
                    SYSDKPlatform.this.login();
                }
            });
        } else {
            login();
        }
    }

    public void doPay(Map<String, String> map) {
        getPlugin().doPay(map);
    }

    public void doShowCloseAccount() {
        getPlugin().doShowCloseAccount();
    }

    public void doShowDiscountGift(int giftId) {
        getPlugin().doShowDiscountGift(giftId);
    }

    public void doShowSuperStore(int storeType) {
        getPlugin().doShowSuperStore(storeType);
    }

    public String getPlatformSDKVersion() {
        return getPlugin().getPlatformSDKVersion();
    }

    public Map<String, String> getUser() {
        return getPlugin().getUser();
    }

    public boolean hasPlatformUserCenter() {
        return getPlugin().hasPlatformUserCenter();
    }

    @Deprecated
    public boolean hasPlatformUserEnter() {
        return hasPlatformUserCenter();
    }

    /**
     * Treats any non-null user map as logged in. Like the other calls, it throws when no platform
     * plugin is loaded.
     */
    public boolean isLogined() {
        return getUser() != null;
    }

    public void onRoleLevelUpgrade(int level) {
        getPlugin().onRoleLevelUpgrade(level);
    }

    public void onRoleNameUpdate(String roleName) {
        getPlugin().onRoleNameUpdate(roleName);
    }

    public void setHoverButtonHidden(Boolean isHidden) {
        getPlugin().setHoverButtonHidden(isHidden);
    }

    public void setHoverButtonLocation(int location) {
        getPlugin().setHoverButtonLocation(location);
    }

    public void setRoleInfo(Map<String, String> roleInfo) {
        getPlugin().setRoleInfo(roleInfo);
    }
}
