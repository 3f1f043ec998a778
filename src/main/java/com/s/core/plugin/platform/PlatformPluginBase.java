/*
 * Supplies default implementations, on top of PluginBase, for a platform plugin's account, store,
 * payment, role and hover-button calls. Each default only writes a debug line of the form
 * "<runtime class name>-><call>" plus its arguments. The name comes from getClass(), so the log
 * names the concrete subclass rather than this base.
 */
package com.s.core.plugin.platform;

import com.s.core.common.SLog;
import com.s.core.plugin.PluginBase;

import java.util.Map;

/**
 * Same logging-only platform hooks as SBasePluginPlatform, built on PluginBase instead.
 * A concrete platform gets a no-op for every call it does not override, and must always supply the
 * abstract getters.
 */
public abstract class PlatformPluginBase extends PluginBase {
	
	@Override
	public int getTag() {
		// Reports tag 0 rather than the PLUGIN_PLATFORM constant that SBasePluginPlatform returns,
		// so a subclass that needs another tag must override this.
		return 0;
	}

	public void doLogin() {
		SLog.d(this.getClass().getName() + "->"+"doLogin");
	}

	public void doAccountSwitch() {
		SLog.d(this.getClass().getName() + "->"+"doAccountSwitch");
	}

	public void doAntiAddictionQuery() {
		SLog.d(this.getClass().getName() + "->"+"doAntiAddictionQuery");
	}

	public void doShowSuperStore(int rechargeMethod) {
		SLog.d(this.getClass().getName() + "->"+"doShowSuperStore:" + rechargeMethod);
	}

	public void doShowDiscountGift(int level) {
		SLog.d(this.getClass().getName() + "->"+"doShowDiscountGift:" + level);
	}

	public void doShowCloseAccount() {
		SLog.d(this.getClass().getName() + "->"+"doShowCloseAccount");
	}

	public void doEnterPlatform() {
		SLog.d(this.getClass().getName() + "->"+"doEnterPlatform");
	}

	public void doExit() {
		SLog.d(this.getClass().getName() + "->"+"doExit");
	}

	/**
	 * isHidden is a boxed Boolean, so null is accepted and logged as "null".
	 */
	public void setHoverButtonHidden(Boolean isHidden) {
		SLog.d(this.getClass().getName() + "->"+"setHoverButtonHidden isHidden:"+isHidden);
	}

	/**
	 * info.toString() is called directly, so a null map throws NullPointerException instead of
	 * logging; setRoleInfo behaves the same with a null roleInfo.
	 */
	public void doPay(Map<String, String> info) {
		SLog.d(this.getClass().getName() + "->"+"doPay info:" + info.toString());
	}

	public void onRoleLevelUpgrade(int roleLevel) {
		SLog.d(this.getClass().getName() + "->"+"onRoleLevelUpgrade newLevel:" + roleLevel);
	}

	public void onRoleNameUpdate(String newName) {
		SLog.d(this.getClass().getName() + "->"+"onRoleNameUpdate newName:" + newName);
	}
	
	public void setRoleInfo(Map<String, String> roleInfo) {
		SLog.d(this.getClass().getName() + "->"+"setRoleInfo info:" + roleInfo.toString());
	}

	public void setHoverButtonLocation(int buttonLocation) {
		SLog.d(this.getClass().getName() + "->"+"setHoverButtonLocation location:" + buttonLocation);
	}
	
	/**
	 * These five getters have no default, unlike the logging hooks above.
	 */
	public abstract boolean hasPlatformUserCenter();

	public abstract String getPlatformKey();

	public abstract Map<String, String> getCustomRequestParams();

	public abstract String getPlatformSDKVersion();

	public abstract Map<String, String> getUser();

}
