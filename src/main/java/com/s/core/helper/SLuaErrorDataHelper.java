/*
 * Keeps a one-column SQLite table of error strings in its own database, reached through a lazily
 * created singleton. Callers store a string with update, list them all with query and remove one
 * with delete. The text itself is the primary key, so a string that is already stored is not added
 * a second time.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 未上报成功的Lua错误（JSON串），每条只存一次
 */
public final class SLuaErrorDataHelper extends SQLiteOpenHelper {
    private static SLuaErrorDataHelper sInstance;
    private static final String DB_NAME = "s_lua_error.db";
    private static final int DB_VERSION = 1;
    private static final String TBL_LUA_ERROR = "lua_error";

    private SLuaErrorDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static SLuaErrorDataHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton does not hold an Activity in
            // memory.
            sInstance = new SLuaErrorDataHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_LUA_ERROR + " (data TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 全部已存的错误 */
    public List<String> query() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TBL_LUA_ERROR, new String[] { "data" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void delete(String data) {
        getWritableDatabase().delete(TBL_LUA_ERROR, "data = ?", new String[] { data });
    }

    /** 不存在时保存 */
    public void update(String data) {
        ContentValues cv = new ContentValues();
        cv.put("data", data);
        // CONFLICT_IGNORE turns a duplicate insert into a no-op instead of an error, and the
        // original row stays.
        getWritableDatabase().insertWithOnConflict(TBL_LUA_ERROR, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
