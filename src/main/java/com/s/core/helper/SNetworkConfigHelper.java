/*
 * Stores network diagnosis results in a SQLite table keyed by host name, reached through a lazily
 * created singleton bound to the application context. update writes an SNetConfig as its JSON
 * string. query returns every stored string with no ordering requested, delete drops one host and
 * clean empties the table.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s.core.entity.SNetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络诊断结果，每个域名保留最新的一条
 */
public final class SNetworkConfigHelper extends SQLiteOpenHelper {
    private static SNetworkConfigHelper sInstance;
    private static final String DB_NAME = "s_network_config.db";
    private static final int DB_VERSION = 1;
    private static final String TBL_NET_CONFIG = "net_config";

    private SNetworkConfigHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static SNetworkConfigHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SNetworkConfigHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // host_name is the primary key, which lets update replace the earlier row for the same
        // host.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_NET_CONFIG + " (host_name TEXT PRIMARY KEY, config TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 每条为SNetConfig.getJsonString() */
    public List<String> query() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TBL_NET_CONFIG, new String[] { "config" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /** 同一域名的旧结果被替换 */
    public void update(SNetConfig netConfig) {
        ContentValues cv = new ContentValues();
        cv.put("host_name", netConfig.hostName);
        cv.put("config", netConfig.getJsonString());
        // CONFLICT_REPLACE deletes the existing row with the same host_name and inserts the new
        // one. A second result for one host therefore still leaves a single row.
        getWritableDatabase().insertWithOnConflict(TBL_NET_CONFIG, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(SNetConfig netConfig) {
        // Only hostName is used for matching; the other fields of netConfig are ignored.
        getWritableDatabase().delete(TBL_NET_CONFIG, "host_name = ?", new String[] { netConfig.hostName });
    }

    /** 清除全部历史 */
    public void clean() {
        getWritableDatabase().delete(TBL_NET_CONFIG, null, null);
    }
}
