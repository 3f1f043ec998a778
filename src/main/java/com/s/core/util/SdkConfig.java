/*
 * Holds SDK-wide settings in one lazily created instance: URLs, flags, dialog colors, the app's
 * SAppInfo and the parsed sdkParams.json asset. Most members are plain setters and getters.
 * getLanguage and getApiURL read the SAppInfo passed to setConfig, so it must be set before either
 * is called. The API address and the asset contents are worked out once, cached in fields and
 * returned on later calls.
 */
package com.s.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.entity.SAppInfo;
import com.s.core.helper.SFileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置类
 */
public final class SdkConfig {

    private static SdkConfig instance = null;

    private SAppInfo config = null;
    private final String platformKey = "platform";
    private final String shareKey = "share";
    /**
     * Parsed contents of the sdkParams.json asset; this stays null until a read and parse succeed.
     */
    private JSONObject sdkParams = null;

    private boolean sdkAgreed;
    private boolean debug;
    private boolean overseas;
    private boolean secretEnabled;
    private boolean useSpareURL;
    private boolean apiUrlChanged;
    private String extraUrl1;
    private String extraUrl2;
    private String extraUrl3;
    private String userURL;
    private String privacyURL;
    private String childURL;
    private String shareURL;
    private boolean fullscreen;

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }


    /**
     * Cached API base address. An empty or null value makes getApiURL compute it again from the
     * marketing area.
     */
    private String apiUrl = "";
    /**
     * Spare addresses start empty with the index at 0. Both are set from outside and are only
     * stored and returned here.
     */
    private String[] spareURLs = new String[0];
    private int spareURLIndex = 0;
    public final String spareUrlChangedEvent = "spare_url_changed";

    private int dialogColor;
    private int dialogMainColor;



    /**
     * Only stores and logs the index; it is not checked against the length of spareURLs.
     */
    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
        SLog.i("this.spareURLIndex=" + this.spareURLIndex);
    }


    /**
     * Defaults for the four info pages. The extra URLs start as empty strings, not null.
     */
    private SdkConfig() {
        // 默认配置
        privacyURL = "https://cn.sdk-portal.example/about/privacy";
        userURL = "https://cn.sdk-portal.example/about/user";
        childURL = "https://cn.sdk-portal.example/about/child";
        shareURL = "https://cn.sdk-portal.example/about/share";

        extraUrl1 = "";
        extraUrl2 = "";
        extraUrl3 = "";
    }

    public void setExtraUrl1(String url) {
        this.extraUrl1 = url;
    }

    public void setExtraUrl2(String url) {
        this.extraUrl2 = url;
    }

    public void setExtraUrl3(String url) {
        this.extraUrl3 = url;
    }

    public void setSecretEnabled(boolean enable) {
        this.secretEnabled = enable;
    }

    public void setUseSpareURL(boolean enable) {
        this.useSpareURL = enable;
    }

    public void setApiUrlChanged(boolean changed) {
        this.apiUrlChanged = changed;
    }

    public void setUserURL(String url) {
        this.userURL = url;
    }

    public void setPrivacyURL(String url) {
        this.privacyURL = url;
    }



    public final int getDialogMainColor() {
        return this.dialogMainColor;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    /**
     * The asset is read only while sdkParams is null. If the file is missing, empty or not valid
     * JSON, the field stays null and the next call reads it again; the parse error is swallowed.
     */
    public final JSONObject loadSdkParams(Context context) {
        String content = null;
        if (this.sdkParams == null) {
            content = SFileHelper.openAssetsTextFile(context, "SResources/sdkParams.json");
            if (content != null && content.length() > 0) {
                try {
                    this.sdkParams = new JSONObject(content);
                } catch (JSONException e) {
                }
            }
        }

        return this.sdkParams;
    }



    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public final String getLanguage() {
        String language;
        // Maps SAppInfo.language by index: for example, 2 gives "en" and 8 gives "in". Both 0 and
        // any value outside 0-8 give "zh-cn". A null config throws NullPointerException here.
        switch (getConfig().language) {
            case 0:
            default:
                language = "zh-cn";
                break;
            case 1:
                language = "zh-tw";
                break;
            case 2:
                language = "en";
                break;
            case 3:
                language = "th";
                break;
            case 4:
                language = "ko";
                break;
            case 5:
                language = "fr";
                break;
            case 6:
                language = "de";
                break;
            case 7:
                language = "es";
                break;
            case 8:
                language = "in";
                break;
        }

        return language;
    }

    /**
     * Returns the "platform" object when that key exists, otherwise the whole parsed object, and
     * null when the asset could not be loaded. optJSONObject gives null if "platform" holds
     * something other than an object.
     */
    public final JSONObject getPlatformParams(Context context) {
        JSONObject params = null;
        if (loadSdkParams(context) != null) {
            if (loadSdkParams(context).has("platform")) {
                params = loadSdkParams(context).optJSONObject("platform");
            } else {
                params = loadSdkParams(context);
            }
        }

        return params;
    }

    public final JSONArray getShareParams(Context context) {
        JSONArray params = null;
        if (loadSdkParams(context) != null) {
            // optJSONArray gives null when "share" is absent or is not an array.
            params = loadSdkParams(context).optJSONArray("share");
        }

        return params;
    }

    public String getApiURL() {
        // Only an empty or null apiUrl triggers the lookup, so a value set through setApiURL is
        // kept until it is cleared.
        if (TextUtils.isEmpty(this.apiUrl)) {
            int region = this.getConfig().marketingArea;
            switch (region) {
                case 1:
                    this.apiUrl = "https://tw.sdk-portal.example/";
                    break;
                case 2:
                    this.apiUrl = "https://kr.global-portal.example/";
                    break;
                case 3:
                    this.apiUrl = "https://api.global-portal.example/";
                    break;
                case 4:
                    this.apiUrl = "https://na.global-portal.example/";
                    break;
                default:
                    // Values other than 0-4 land in this nested switch. For example, 101 gets its
                    // own address, while 5 or -1 fall to the same address as case 0.
                    switch (region) {
                        case 100:
                            this.apiUrl = "https://title-one.example/";
                            break;
                        case 101:
                            this.apiUrl = "https://title-two.example/";
                            break;
                        case 102:
                            this.apiUrl = "https://title-three.example/";
                            break;
                        default:
                            this.apiUrl = "https://cn.sdk-portal.example/";
                            break;
                    }
                    break;
                case 0:
                    this.apiUrl = "https://cn.sdk-portal.example/";
                    break;
            }
        }

        return this.apiUrl;
    }

    public void setApiURL(String url) {
        this.apiUrl = url;
    }


    public final void setConfig(SAppInfo config) {
        this.config = config;
    }

    public final SAppInfo getConfig() {
        return this.config;
    }

    public void setSpareURLs(String[] urls) {
        this.spareURLs = urls;
    }

    public String[] getSpareURLs() {
        return this.spareURLs;
    }

    public int getSpareURLIndex() {
        return this.spareURLIndex;
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static final SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }

        return instance;
    }

    public boolean isOverseas() {
        return this.overseas;
    }

    public boolean isSecretEnabled() {
        return this.secretEnabled;
    }

    public boolean isUseSpareURL() {
        return this.useSpareURL;
    }

    public boolean isApiUrlChanged() {
        return this.apiUrlChanged;
    }



    public String getExtraUrl1() {
        return this.extraUrl1;
    }

    public String getExtraUrl2() {
        return this.extraUrl2;
    }

    public String getExtraUrl3() {
        return this.extraUrl3;
    }

    public void setSdkAgreed(boolean agreed) {
        this.sdkAgreed = agreed;
    }

    public boolean isSdkAgreed() {
        return this.sdkAgreed;
    }

    public String getPrivacyURL() {
        return this.privacyURL;
    }

    public String getUserURL() {
        return this.userURL;
    }

    public String getChildURL() {
        return this.childURL;
    }

    public String getShareURL() {
        return this.shareURL;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Setting the dialog color also sets the main color, the only one with a getter. A later
     * setDialogMainColor call overrides only the main value.
     */
    public final void setDialogColor(int color) {
        this.dialogColor = color;
        this.setDialogMainColor(color);
    }

    public final void setDialogMainColor(int color) {
        this.dialogMainColor = color;
    }
}
