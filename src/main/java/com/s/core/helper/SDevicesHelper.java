/*
 * Reads device details through a stored Context: anonymous identifiers, IMEI, screen size and
 * network type. The identifiers come from system settings, the telephony service and a UUID kept
 * in the "s_sdk_data" preferences. getAaid and getVaid instead return the values held by
 * SDataCenter. The IMEI, vaid and network lookups fall back to "" or "none" when nothing is
 * available.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.s.core.common.SDataCenter;

import java.util.UUID;

/**
 * 设备信息：设备标识、分辨率和网络环境
 */
public final class SDevicesHelper {

    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    /**
     * 读取匿名设备标识。本机没有厂商的OAID服务，oaid为空；vaid取系统按开发者签名区分的ANDROID_ID；
     * aaid为本次安装生成并保存的标识。
     */
    public void getIDS(IDListener listener) {
        // ANDROID_ID can come back null, so it is turned into "" before it reaches the listener.
        String vaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        vaid = vaid != null ? vaid : "";
        String aaid = getUdid();
        // oaid is always passed as "". The result counts as a success when either vaid or aaid is
        // non-empty.
        listener.onResult(!TextUtils.isEmpty(vaid) || !TextUtils.isEmpty(aaid), "", vaid, aaid);
    }

    /** 无权限或无电话功能时为空 */
    public String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws a SecurityException without the phone-state permission, and the
            // catch below turns that into "".
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** 本次安装的唯一标识，首次读取时生成 */
    public String getUdid() {
        SharedPreferences sp = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
        String udid = sp.getString("udid", null);
        // The first call makes a random UUID and commits it synchronously, so later calls, even
        // after a restart, return the same value until the app data is cleared.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            sp.edit().putString("udid", udid).commit();
        }
        return udid;
    }

    public String getAaid() {
        return SDataCenter.getInstance().getAaid();
    }

    public String getVaid() {
        return SDataCenter.getInstance().getVaid();
    }

    /** 宽 + 分隔符 + 高，如 1080*1920 */
    public String getResolution(String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + separator + dm.heightPixels;
    }

    /** wifi、mobile、ethernet、other 或 none */
    public String getNetEnv() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both report "none".
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null) {
            return "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "ethernet";
        }
        return "other";
    }
}
