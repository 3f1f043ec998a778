/*
 * Builds SErrorPlatform errors for the platform plugin's login, account switch, pay, init and
 * other failures, and each static factory pairs one code constant with a message. Login and pay
 * messages come from SLanguage localized keys at call time. Account switch, init and custom errors
 * use fixed Chinese text or the caller's string.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;
import com.s.core.language.SLanguage;

/** 平台错误信息类 */
public final class SErrorPlatform extends SError {
    
    /** 登录失败 */
    public static final int ERROR_CODE_LOGIN_FAILURE =          11;
    
    /** 登录取消 */
    public static final int ERROR_CODE_LOGIN_CANCEL =           12;
    
    /** 账号切换失败 */
    public static final int ERROR_CODE_ACCOUNTSWITCH_FAILURE =  13;
    
    /** 账号切换取消 */
    public static final int ERROR_CODE_ACCOUNTSWITCH_CANCEL =   14;
    
    /** 支付失败 */
    public static final int ERROR_CODE_PAY_FAILURE =            21;
    
    /** 支付取消 */
    public static final int ERROR_CODE_PAY_CANCEL =             22;
    
    /** 初始化失败 */
    public static final int ERROR_CODE_INIT_FAILURE =           30;
    
    /** 其他错误 */
    public static final int ERROR_CODE_OTHER =                  -1;
    
    
    /**
     * Passes the code and message straight to SError; the factories below cover the fixed codes,
     * but any code can be given here.
     */
    public SErrorPlatform(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /** 登录失败 */
    public static SError getLoginFailure() {
        // The text is looked up through SLanguage on every call rather than being cached in a
        // field.
        return new SErrorPlatform(ERROR_CODE_LOGIN_FAILURE,
                SLanguage.getInstance().getLocalizedString("error_login_fail"));
    }
    
    /** 登录取消 */
    public static SError getLoginCancel() {
        return new SErrorPlatform(ERROR_CODE_LOGIN_CANCEL,
                SLanguage.getInstance().getLocalizedString("error_login_cancel"));
    }
    
    /** 账号切换失败 */
    public static SError getAccountSwitchFailure() {
        // Account switch errors carry fixed Chinese text instead of a localized key, so they do
        // not follow SLanguage.
        return new SErrorPlatform(ERROR_CODE_ACCOUNTSWITCH_FAILURE, "帐号切换失败");
    }
    
    /** 账号切换取消 */
    public static SError getAccountSwitchCancel() {
        return new SErrorPlatform(ERROR_CODE_ACCOUNTSWITCH_CANCEL, "帐号切换取消");
    }
    
    /** 支付失败 */
    public static SError getPayError(String errorMsg) {
        // Only null triggers the fallback to the same localized text that getPayFailure uses; any
        // other string is kept as given.
        return new SErrorPlatform(ERROR_CODE_PAY_FAILURE, errorMsg == null ? SLanguage.getInstance().getLocalizedString("error_pay_fail") : errorMsg);
    }
    
    /** 支付失败 */
    public static SError getPayFailure() {
        return new SErrorPlatform(ERROR_CODE_PAY_FAILURE,
                SLanguage.getInstance().getLocalizedString("error_pay_fail"));
    }
    
    /** 支付取消 */
    public static SError getPayCancel() {
        return new SErrorPlatform(ERROR_CODE_PAY_CANCEL,
                SLanguage.getInstance().getLocalizedString("error_pay_cancel"));
    }
    
    /** 初始化失败 */
    public static SError getInitFailure(String err) {
        // Only null falls back to the fixed text; code 30 is the sole init code.
        return new SErrorPlatform(ERROR_CODE_INIT_FAILURE, err == null ? "初始化失败" : err);
    }
    
    /** 自定义错误 */
    public static SError getCustomError(String err) {
        // Every custom error shares code -1, so only the message tells them apart.
        return new SErrorPlatform(ERROR_CODE_OTHER, err == null ? "其他错误" : err);
    }
}
