/*
 * Acts as the main SDK entry point through a lazily created singleton. Construction has the plugin
 * manager load all plugins and creates the platform and share singletons. init then stores the
 * activity, starts the crash handler and hands the app parameters to the shared data center before
 * the plugins are initialised. The setters write configuration into that data center, and the
 * protocol dialogs and reporting methods read it back. Consent is kept in the private preferences
 * file s_sdk_data under is_agreed, and network reporting matches stored configs against a URL
 * before running a diagnosis that updates the store and reports again.
 */
package com.sy.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SConsts;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SNetConfig;
import com.s.core.exception.SCrashHandler;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.plugin.SPluginManager;
import com.s.core.ui.SProtocolDialog;
import com.s.core.ui.SProtocolDialogNew;
import com.s.core.ui.SProtocolsChosenListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.s.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;

import java.util.List;
import java.util.Map;

public final class SYSDK {

    public static final int  NETWORK_REQUEST_TIMEOUT   = -1;
    public static final int  NETWORK_REQUEST_SUCCESS   =  0;
    public static final int  NETWORK_INFO_GET_SUCCESS  =  1;
    public static final int  NETWORK_INFO_GET_FAILURE  =  2;

    private static      SYSDK sInstance;

    /**
     * Activity passed to init; it is null until init runs. The reporting helpers use it, and it is
     * the fallback when a dialog method is given a null context.
     */
    private Context context;

    /**
     * Plugins are loaded before the platform singleton is created, and creating that singleton
     * registers it with the module manager.
     */
    private SYSDK() {
        SPluginManager.getInstance().loadAllPlugins();
        SYSDKPlatform.getInstance();
        SYSDKShare.getInstance();
    }

    /**
     * The first call runs the constructor, so plugin loading happens on whichever call first
     * reaches this method.
     */
    public static final SYSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SYSDK();
        }
        return sInstance;
    }

    public final String getSDKVersion() {
        return SConsts.getSDKVersion();
    }

    /**
     * The context and crash handler are set up before the map is checked. A null map therefore
     * leaves both in place and then throws a RuntimeException without initialising the plugin
     * manager.
     */
    public final void init(Activity context, Map<String, String> values) {
        this.context = context;
        SCrashHandler.getInstance().init(context);
        if (values != null) {
            SAppInfo info = new SAppInfo(values);
            SDataCenter.getInstance().setAppInfo(info);
            // This runs after the app info is stored in the data center, so that info is already
            // present when the plugins initialise.
            SPluginManager.getInstance().init(context);
        } else {
            throw new RuntimeException("初始化参数为空");
        }
    }

    public final void release() {
        SPluginManager.getInstance().release();
    }

    @Deprecated
    public final void setCertificateColor(int color) {
        SDataCenter.getInstance().setCertificationColor(color);
        // Also sets the dialog main color, so callers of this deprecated method get both colors
        // set to the same value.
        setDialogMainColor(color);
    }

    public final void setDebug(boolean debug) {
        SDataCenter.getInstance().setDebug(debug);
    }

    public final void setDialogMainColor(int color) {
        SDataCenter.getInstance().setDialogMainColor(color);
    }

    /**
     * Every stored Lua error entry is sent on each call, whatever the event key. For gameLuaError
     * the given JSON is also sent unless it exactly equals a stored entry, so it is not sent twice
     * in one call. For example, with stored entries A and B and jsonString B, only A and B go out.
     * Other keys send only the stored entries. A null eventKey throws inside the try, and the
     * exception is only printed.
     */
    public void reportClientEvent(String eventKey, String jsonString) {
        try {
            boolean hasEventKey = false;
            List<String> luaErrorDatas = SLuaErrorDataHelper.getInstance(context).query();
            if (luaErrorDatas != null && luaErrorDatas.size() > 0) {
                for (String luaData : luaErrorDatas) {
                    if (eventKey.equals("gameLuaError") && luaData.equals(jsonString)) {
                        hasEventKey = true;
                    }
                    SAnalytics.sendLuaErrorData(context, luaData);
                }
            }
            if (eventKey.equals("gameLuaError") && !hasEventKey) {
                SAnalytics.sendLuaErrorData(context, jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportNetworkData(String url) {
        // Nothing happens for a null or empty url, or when net reporting is disabled in the data
        // center.
        if (!TextUtils.isEmpty(url) && SDataCenter.getInstance().isNetReportEnabled()) {

            try {
                List<String> netUrls = SNetworkConfigHelper.getInstance(context).query();
                // A stored config matches when its hostName occurs anywhere in the url as a
                // substring. Each match is reported, so several stored entries for one host each
                // produce a report.
                if (netUrls != null && !netUrls.isEmpty()) {
                    for (String netUrl : netUrls) {
                        SNetConfig netConfig = new SNetConfig(netUrl);
                        if (url.contains(netConfig.hostName)) {
                            SAnalytics.sendReportData(context, netConfig);
                        }
                    }
                }
            } catch (Exception e) {
                SLog.e("SNetworkConfigHelper调用出错");
                e.printStackTrace();
            }
            // Runs after the stored-config pass even if that pass threw, since the exception is
            // caught above. The diagnosis result is reported again from its callback.
            getNetworkInfoAndReport(url);
        }
    }

    public void setApiURL(String apiURL) {
        SDataCenter.getInstance().setApiURL(apiURL);
    }

    public void setOverseas(boolean overseas) {
        SDataCenter.getInstance().setOverseas(overseas);
    }

    public void setProtocols(String privacyUrl, String policyUrl) {
        SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
        SDataCenter.getInstance().setPolicyUrl(policyUrl);
    }

    public void setSpareURLs(String[] spareURLs) {
        SDataCenter.getInstance().setSpareURLs(spareURLs);
    }

    /**
     * A null context falls back to the one from init. If consent is already recorded, the listener
     * is called at once. Otherwise the dialog appears only when both the privacy and policy URLs
     * are set; if either is empty, nothing is shown and the listener is not called.
     */
    public void showProtocolDialog(Context context, SProtocolListener protocolListener) {
        if (context == null) {
            context = this.context;
        }
        if (!isAgreedProtocols(context)) {
            if (!TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl())
                    && !TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
                final Context mContext = context;
                // The privacy URL is passed before the policy URL here, the reverse of the order
                // in showProtocolDialogNew.
                SProtocolDialog dialog = new SProtocolDialog(context,
                        SDataCenter.getInstance().getPrivacyUrl(),
                        SDataCenter.getInstance().getPolicyUrl(),
                        new SProtocolsChosenListener() {

                            @Override
                            public void ChosenResult(boolean isAgreed) {
                                if (isAgreed) {
                                    SLog.i("同意协议");
                                    try {
                                        SharedPreferences.Editor agreedSP =
                                                mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit();
                                        agreedSP.putInt("is_agreed", 1);
                                        // commit writes synchronously. A failure is only printed
                                        // and the listener is still notified, so consent will be
                                        // asked again on a later call.
                                        agreedSP.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (protocolListener != null) {
                                        protocolListener.onAccepted();
                                    }
                                } else {
                                    SLog.i("拒绝协议");
                                    // Refusing ends the whole process with exit code 0 instead of
                                    // returning to the caller.
                                    System.exit(0);
                                }
                            }
                        });
                dialog.show();
            }
        } else {
            SLog.i("agreed");
            if (protocolListener != null) {
                protocolListener.onAccepted();
            }
        }
    }

    /**
     * Same flow as showProtocolDialog, but the dialog also receives the child privacy and
     * third-party share list URLs. Only the privacy and policy URLs decide whether it is shown.
     */
    public void showProtocolDialogNew(Context context, SProtocolListener protocolListener) {
        if (context == null) {
            context = this.context;
        }
        if (!isAgreedProtocols(context)) {
            if (!TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl())
                    && !TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
                final Context mContext = context;
                // In this constructor call the policy URL comes first and the privacy URL second.
                SProtocolDialogNew dialog = new SProtocolDialogNew(context,
                        SDataCenter.getInstance().getPolicyUrl(),
                        SDataCenter.getInstance().getPrivacyUrl(),
                        SDataCenter.getInstance().getChildPrivacyUrl(),
                        SDataCenter.getInstance().getThirdShareListUrl(),
                        new SProtocolsChosenListener() {

                            @Override
                            public void ChosenResult(boolean isAgreed) {
                                if (isAgreed) {
                                    SLog.i("同意协议");
                                    try {
                                        SharedPreferences.Editor agreedSP =
                                                mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit();
                                        agreedSP.putInt("is_agreed", 1);
                                        agreedSP.commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (protocolListener != null) {
                                        protocolListener.onAccepted();
                                    }
                                } else {
                                    SLog.i("拒绝协议");
                                    System.exit(0);
                                }
                            }
                        });
                dialog.show();
            }
        } else {
            SLog.i("agreed");
            if (protocolListener != null) {
                protocolListener.onAccepted();
            }
        }
    }

    /**
     * Starts a diagnosis against the host that SUtils extracts from the url, with the JNI trace
     * turned off. Any exception while creating or starting it is logged and swallowed.
     */
    private void getNetworkInfoAndReport(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            LDNetDiagnoService netDiagnoService = new LDNetDiagnoService(context, SUtils.formatHost(url), new LDNetDiagnoListener() {

                @Override
                public void OnNetDiagnoFinished(SNetConfig netConfig) {
                    // A result with an empty hostName is not stored, but the stored configs are
                    // still scanned and reported.
                    if (!TextUtils.isEmpty(netConfig.hostName)) {
                        SNetworkConfigHelper.getInstance(SYSDK.this.context).update(netConfig);
                    }
                    if (url != null) {
                        // The store is re-read after the update, so the fresh result is among the
                        // configs that can match the url.
                        List<String> netCfgStrings = SNetworkConfigHelper.getInstance(SYSDK.this.context).query();
                        if (netCfgStrings != null && netCfgStrings.size() > 0) {
                            for (String netUrl : netCfgStrings) {
                                SNetConfig storedConfig = new SNetConfig(netUrl);
                                if (url.contains(storedConfig.hostName)) {
                                    SAnalytics.sendReportData(SYSDK.this.context, storedConfig);
                                }
                            }
                        }
                    }
                }

                @Override
                public void OnNetDiagnoUpdated(String log) {
                }
            });
            netDiagnoService.setIfUseJNICTrace(false);
            netDiagnoService.execute(new String[0]);

        } catch (Exception e) {
            SLog.e("LDNetDiagnoService调用出错");
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the stored value is exactly 1. A missing key defaults to 0, and any
     * exception while reading, such as from a null context, gives false.
     */
    private boolean isAgreedProtocols(Context context) {
        int agreed = 0;
        try {
            agreed = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).getInt("is_agreed", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return 1 == agreed;
    }
}
