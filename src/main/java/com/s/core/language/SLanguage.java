/*
 * Looks up fixed Simplified Chinese UI strings by key from an in-memory map. The map is filled
 * once in the private constructor, and the single instance is created on the first getInstance
 * call and reused after that.
 */
package com.s.core.language;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK界面文字（简体中文）。未知的key原样返回。
 */
public final class SLanguage {

    private static SLanguage sInstance;

    /**
     * Key-to-text table. It is written only in the constructor, so every later lookup only reads
     * it.
     */
    private final Map<String, String> strings = new HashMap<String, String>();

    private SLanguage() {
        strings.put("agree", "同意");
        strings.put("buy", "购买");
        strings.put("cancel", "取消");
        strings.put("certificate_now", "立即认证");
        strings.put("certification_tip1", "根据国家相关规定，游戏用户需要进行实名认证");
        strings.put("certification_tip2", "您的信息仅用于实名认证，我们将严格保密");
        strings.put("child_privacy", "儿童隐私保护指引");
        strings.put("confirm", "确定");
        strings.put("continue_the_game", "继续游戏");
        strings.put("empty_id_number", "身份证号码不能为空");
        strings.put("empty_real_name", "真实姓名不能为空");
        strings.put("error_login_cancel", "登录取消");
        strings.put("error_login_fail", "登录失败");
        strings.put("error_pay_cancel", "支付取消");
        strings.put("error_pay_fail", "支付失败");
        strings.put("got_it", "知道了");
        strings.put("hint", "提示");
        strings.put("id_number", "身份证号码");
        strings.put("invalid_id_number", "身份证号码格式不正确");
        strings.put("loading", "加载中...");
        strings.put("privacy_policy", "隐私政策");
        strings.put("protocol_tip", "请您阅读并同意以下协议后开始游戏：");
        strings.put("protocol_title", "用户协议与隐私政策");
        strings.put("real_name", "真实姓名");
        strings.put("real_name_certificate", "实名认证");
        strings.put("refuse", "拒绝");
        strings.put("retry", "重试");
        strings.put("third_share_list", "第三方信息共享清单");
        strings.put("update_now", "立即更新");
        strings.put("user_agreement", "用户协议");
    }

    public static SLanguage getInstance() {
        if (sInstance == null) {
            sInstance = new SLanguage();
        }
        return sInstance;
    }

    public String getLocalizedString(String key) {
        String value = strings.get(key);
        // "retry" yields its stored text, while a null key finds no entry and so returns null.
        return value != null ? value : key;
    }
}
