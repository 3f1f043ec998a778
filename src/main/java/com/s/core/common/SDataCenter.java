/*
 * Process-wide holder of SDK configuration and runtime state, reached through the lazily created
 * getInstance() singleton. Most members are plain fields with accessors. Two values are derived on
 * first read and then cached: getApiURL() picks a domain from the app info's marketing area, and
 * getSDKParams() parses the bundled asset SResources/sdkParams.json, which the share and platform
 * accessors then slice. getApiURL() and getLanguageString() both read getAppInfo(), so
 * setAppInfo() must be called before either is used.
 */
package com.s.core.common;

import android.content.Context;
import android.text.TextUtils;

import com.s.core.entity.SAppInfo;
import com.s.core.helper.SFileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SDataCenter {
    private final String KEY_PLATFORM = "platform";
    private final String KEY_SHARE = "share";
    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static SDataCenter sInstance ;
    public final String KEY_SPARE_URL_CHANGED = "spare_url_changed";


    private boolean isUseSpareURL; // 标识是否使用了备用链接作为API域名
    private boolean isApiUrlChanged; // 标识API域名是否改变
    /**
     * Empty means not yet resolved, and getApiURL() fills it on demand. Setting it back to null or
     * "" makes the next read recompute it from the marketing area.
     */
    private String apiURL = "" ;
    /**
     * Starts as an empty array rather than null, so callers can read its length before any
     * setSpareURLs() call.
     */
    private String[] spareURLs ={};
    private int spareURLIndex =0;


    private SAppInfo appInfo;
    private boolean isDebug;
    private int certificationColor;
    private int dialogMainColor;
    /**
     * Cached parse of the params asset. It stays null until a read and parse succeed.
     */
    private JSONObject jsonSDKParams;
    private boolean isOverseas;

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getChildPrivacyUrl() {
        return childPrivacyUrl;
    }

    public void setChildPrivacyUrl(String childPrivacyUrl) {
        this.childPrivacyUrl = childPrivacyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    /**
     * Default legal page links, used until the matching setters replace them.
     */
    private String privacyUrl = "http://main.example/about/privacy";
    private String policyUrl = "http://main.example/about/user";
    private String childPrivacyUrl = "http://main.example/about/child";

    public String getThirdShareListUrl() {
        return thirdShareListUrl;
    }

    public void setThirdShareListUrl(String thirdShareListUrl) {
        this.thirdShareListUrl = thirdShareListUrl;
    }

    private String thirdShareListUrl = "http://main.example/about/share";

    private boolean isScreenShotEnabled;
    private boolean isNetReportEnabled;
    private boolean isShowProtocolDialog;

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    public final boolean isDebug() {
        return isDebug;
    }

    public final void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getApiURL() {


        if(TextUtils.isEmpty(apiURL)){
            // 按发行区域选择API域名
            switch (getAppInfo().marketingArea){
                case 0:
                    apiURL =  "http://main.example/";
                    break;
                case 1:
                    apiURL =  "http://tw.main.example/" ;
                    break;
                case 2:
                    apiURL =  "http://kr.global.example/" ;
                    break;
                case 3:
                    apiURL =  "http://api.global.example/" ;
                    break;
                case 4:
                    apiURL =  "http://na.global.example/" ;
                    break;
                case 100:
                    apiURL =  "http://partner-a.example/" ;
                    break;
                case 101:
                    apiURL =  "http://partner-b.example/" ;
                    break;
                case 102:
                    apiURL =  "http://partner-c.example/" ;
                    break;
                default:
                    apiURL =  "http://main.example/" ;
                    break;
            }
        }
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }


    public String[] getSpareURLs() {
        return spareURLs;
    }

    public void setSpareURLs(String[] spareURLs) {
        this.spareURLs = spareURLs;
    }

    public int getSpareURLIndex() {
        return spareURLIndex;
    }

    /**
     * Logs each change at info level, so the current fallback position shows in the log.
     */
    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
        SLog.i("this.spareURLIndex="+this.spareURLIndex);
    }

    public boolean isUseSpareURL() {
        return isUseSpareURL;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        isUseSpareURL = useSpareURL;
    }

    public boolean isApiUrlChanged() {
        return isApiUrlChanged;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        isApiUrlChanged = apiUrlChanged;
    }

    /**
     * Creates the single instance on first use; the private constructor keeps other code from
     * building another.
     */
    public static final SDataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new SDataCenter();
        }
        return sInstance;
    }

    private SDataCenter() {
    }

    /**
     * Maps the numeric language setting to a locale tag: 3 gives "th", 8 gives "in", and any code
     * outside 0 to 8 keeps the "zh-cn" default. Nothing is cached, so a changed app info takes
     * effect on the next call.
     */
    public final String getLanguageString() {
        String s = "zh-cn";
        switch (getAppInfo().language) {
            case 0:
                s = "zh-cn";
                break;
            case 1:
                s = "zh-tw";
                break;
            case 2:
                s = "en";
                break;
            case 3:
                s = "th";
                break;
            case 4:
                s = "ko";
                break;
            case 5:
                s = "fr";
                break;
            case 6:
                s = "de";
                break;
            case 7:
                s = "es";
                break;
            case 8:
                s = "in";
                break;
        }
        return s;
    }

    public final SAppInfo getAppInfo() {
        return appInfo;
    }

    public final void setAppInfo(SAppInfo appInfo) {
        this.appInfo = appInfo;
    }



    @Deprecated
    public final int getCertificationColor() {
        return certificationColor;
    }

    public final int getDialogMainColor() {
        return dialogMainColor;
    }

    /**
     * Also sets the dialog main color, so callers of the deprecated setter still drive the
     * dialogs. setDialogMainColor() alone leaves certificationColor unchanged.
     */
    public final void setCertificationColor(int certificationColor) {
        this.certificationColor = certificationColor;
        this.setDialogMainColor(certificationColor);
    }

    public final void setDialogMainColor(int dialogMainColor) {
        this.dialogMainColor = dialogMainColor;
    }

    /**
     * Reads and parses the asset only while the cache is null. A missing, empty or malformed file
     * returns null and is read again on the next call, while a successful parse is reused from
     * then on.
     */
    public final JSONObject getSDKParams(Context context) {
        if (jsonSDKParams == null) {
            String jsonStr = SFileHelper.openAssetsTextFile(context, "SResources/sdkParams.json");
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    jsonSDKParams = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    SLog.e("SResources/sdkParams.json解析失败：" + e.getMessage());
                }
            }
        }
        return this.jsonSDKParams;
    }

    /**
     * Returns the "share" array, or null when the params could not be loaded or that key is
     * missing or not an array.
     */
    public final JSONArray getShareSDKParams(Context context) {
        JSONObject json = getSDKParams(context);
        if (json == null) return null;
        return json.optJSONArray(KEY_SHARE);
    }

    public final JSONObject getPlatformSDKParams(Context context) {
        JSONObject json = getSDKParams(context);
        if (json == null) return null;
        // When a "platform" key exists, its object is returned; optJSONObject gives null if that
        // key holds some other type.
        if (json.has(KEY_PLATFORM)) {
            return json.optJSONObject(KEY_PLATFORM);
        }
        // Without a "platform" key, the whole file is taken as the platform parameters, so both
        // flat and nested layouts are accepted.
        return json;
    }

    public boolean isOverseas() {
        return isOverseas;
    }

    public void setOverseas(boolean overseas) {
        isOverseas = overseas;
    }


    public boolean isScreenShotEnabled() {
        return isScreenShotEnabled;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
       this.isScreenShotEnabled = screenShotEnabled;
    }

    public boolean isNetReportEnabled() {
        return isNetReportEnabled;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        isNetReportEnabled = netReportEnabled;
    }


    public boolean isShowProtocolDialog() {
        return isShowProtocolDialog;
    }

    public void setShowProtocolDialog(boolean showProtocolDialog) {
        isShowProtocolDialog = showProtocolDialog;
    }
}
