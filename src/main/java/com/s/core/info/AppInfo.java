/*
 * Reads package details for the running app through the PackageManager. The PackageInfo is fetched
 * once in the constructor and reused by the version getters. The app name and channel are looked
 * up again on each call.
 */
package com.s.core.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：版本、包名、应用名和渠道（application的meta-data "channel"）
 */
public final class AppInfo {

    private final Context context;

    private PackageInfo packageInfo;

    public AppInfo(Context context) {
        this.context = context;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, an empty PackageInfo is used, so the version code reads 0 and
            // the version name null instead of throwing.
            packageInfo = new PackageInfo();
        }
    }

    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    public String getVersionName() {
        return packageInfo.versionName;
    }

    public String getAppIdentifier() {
        return context.getPackageName();
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getChannelId() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The channel can be stored as any meta-data type, a number for example, so it is read
            // as an Object and turned into text. With no meta-data or no such key the result is
            // "".
            Object channel = info.metaData != null ? info.metaData.get("channel") : null;
            return channel != null ? channel.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
