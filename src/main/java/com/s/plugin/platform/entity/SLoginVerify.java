/*
 * Extends the parsed server reply with login parts read from its data object: the user, holiday
 * flag, SDK extras, anti-addiction and real-name status, activation, platform protection and
 * update info. Missing sub-objects are replaced with empty ones through the object helper, so
 * user, platformProtect and appUpdateInfo are never null. activate stays null when absent, and
 * jsonSDK may be null.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;

import org.json.JSONObject;

/**
 * 登录校验结果。失败的应答（如40000、30002）也带有平台保护和更新信息，所以各部分总被解析。
 */
public class SLoginVerify extends SHttpEntityBase {

    public SUser user;

    public int isHoliday;

    /** 平台下发的扩展参数 */
    public JSONObject jsonSDK;

    /** 1为开启防沉迷 */
    public int antiAddictionEnabledStatus;

    /** 实名状态：0未实名 1未成年 2已成年 */
    public int realNameStatus;

    /** 1为未实名时弹出实名认证 */
    public int showCertification;

    public SLoginActivate activate;

    public SPlatformProtect platformProtect;

    /** 是否由SDK更新（否则交给游戏，回调12） */
    public boolean isUpdateBySelf;

    /** 0外部浏览器下载 1应用内下载 */
    public int openType;

    public SAppUpdateInfo appUpdateInfo;

    public SLoginVerify(String json) {
        super(json);
        // jsonData is null only when the base constructor failed to parse. Using an empty object
        // instead keeps the reads below from throwing and leaves every field at its default.
        JSONObject data = jsonData != null ? jsonData : new JSONObject();
        this.user = new SUser(object(data, "user"));
        this.isHoliday = data.optInt("is_holiday", 0);
        this.jsonSDK = data.optJSONObject("sdk");
        this.antiAddictionEnabledStatus = data.optInt("anti_addiction", 0);
        this.realNameStatus = data.optInt("real_name_status", 0);
        this.showCertification = data.optInt("show_certification", 0);
        JSONObject activateJson = data.optJSONObject("activate");
        // Only activation is left null when the key is absent, so callers must check it before
        // use.
        this.activate = activateJson != null ? new SLoginActivate(activateJson) : null;
        this.platformProtect = new SPlatformProtect(object(data, "platform_protect"));
        JSONObject update = object(data, "update");
        // update_by_self must be exactly 1; any other value leaves the update to the game.
        this.isUpdateBySelf = update.optInt("update_by_self", 0) == 1;
        this.openType = update.optInt("open_type", 0);
        this.appUpdateInfo = new SAppUpdateInfo(update);
    }

    /**
     * Returns the child object, or a new empty one, and never null.
     */
    private static JSONObject object(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        return value != null ? value : new JSONObject();
    }

    /** 帐号激活 */
    public static class SLoginActivate {
        /** 1为需要激活 */
        public int status;
        public String title;
        public String message;
        /** 取消激活时打开的地址 */
        public String url;
        public String confirmTitle;
        public String cancelTitle;

        public SLoginActivate(JSONObject json) {
            this.status = json.optInt("status", 0);
            this.title = json.optString("title", "");
            this.message = json.optString("message", "");
            this.url = json.optString("url", "");
            // Uses a null default, so a missing confirm or cancel title stays null instead of
            // becoming "".
            this.confirmTitle = json.optString("confirm_title", null);
            this.cancelTitle = json.optString("cancel_title", null);
        }
    }

    /** 平台保护（code 40000） */
    public static class SPlatformProtect {
        public boolean showMessageBox;
        /** 取消时：0继续登录 1登录失败 2退出游戏 */
        public int cancelAction;
        public String downloadURL;

        public SPlatformProtect(JSONObject json) {
            // Only a value of exactly 1 shows the message box.
            this.showMessageBox = json.optInt("show_message_box", 0) == 1;
            this.cancelAction = json.optInt("cancel_action", 0);
            this.downloadURL = json.optString("download_url", "");
        }
    }
}
