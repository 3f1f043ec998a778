/*
 * Keeps failed HTTP requests in a local SQLite table and replays them. init only builds the
 * helper; the database file and table are created on the first isDatabaseReady call. retryAll
 * loads every stored row into SRequestCache objects and retries each one. Each retry's listener
 * deletes the row on success or once its failure count reaches maxRetryCount, and otherwise writes
 * back the higher count.
 */
package com.s.core.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s.core.network.SRequestCache;
import com.s.core.network.SRequestListenner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SdkStarter {
	
	private final String dbName = "ht_game_proxy_request_cache.db";
	private final int dbVersion = 1;
	private final String tableName = "history";
	private static SdkStarter instance;
	private int maxRetryCount = 5;		// 最大重试次数
	private SQLiteOpenHelper dbHelper;
	private List<HttpRequest> pendingRequests = new ArrayList<HttpRequest>();
	
	private SdkStarter() {
		
	}
	
	/**
	 * 获取单体实例
	 * @return
	 */
	public static SdkStarter getInstance() {
		if (instance == null) {
			instance = new SdkStarter();
		}
		
		return instance;
	}
	
	/**
	 * 初始数据库
	 * @param context
	 */
	public void init(Context context) {
		// Must run before any other method; until then every database method returns false or
		// null.
		dbHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
			}
			
			public void onCreate(SQLiteDatabase db) {
				// Column order here is the order in which loadAllRequests reads the columns by
				// position.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + 
						tableName + " (req_id CHAR(30), " + 
						"http_mode INTEGER, url TEXT, " +
						"params TEXT, " +
						"retry_count INTEGER)");
			}
		};
	}
	
	/**
	 * 数据库是否已准备好
	 * @return
	 */
	private boolean isDatabaseReady() {
		return dbHelper != null && dbHelper.getReadableDatabase() != null;
	}
	
	/**
	 * 解析从数据库中获取的数据
	 * @param param
	 * @return
	 */
	private Map<String, String> parseParams(String param){
		Map<String, String> params = new HashMap<String, String>();
		
		// Expects the text of a Map's toString: for example, "{a=1, b=2}" has its braces removed,
		// is split on commas, and each piece is split on "=", giving a→"1" and b→"2".
		param = param.replace("{", "").replace("}", "").trim();
		String[] arrays = param.split(",");
		for (String values : arrays) {
			String[] vs = values.split("=");
			params.put(vs[0].trim(), vs[1].trim());
		}
		return params;
	}
	
	/**
	 * 获取数据库中的所有请求
	 * @return
	 */
	public List<SRequestCache> loadAllRequests() {
	
		// Returns null when the database is not ready, but an empty list when it is ready and has
		// no rows; retryAll checks for the null.
		if(isDatabaseReady()) {
			List<SRequestCache> requests = new ArrayList<SRequestCache>();
			Cursor cr = dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, null);
			
			try {
				while (cr.moveToNext()){
					SRequestCache request = new SRequestCache();
					int column = 0;

					// The query passes no column list, so every column comes back in table order:
					// req_id, http_mode, url, params, retry_count.
					request.id = cr.getString(column++).trim();
					request.method = cr.getInt(column++);
					request.url = cr.getString(column++).trim();
					
					request.params = parseParams(cr.getString(column++).trim());
					request.retryTimes = cr.getInt(column++);
					requests.add(request);
				}
			} finally {
				cr.close();
			}
			
			return requests;
		}
		return null;
	}
	
	/**
	 * 更新指定请求的尝试次数
	 * @param requestId
	 * @param retryCount
	 * @return
	 */
	public boolean updateRetryCount(String requestId, int retryCount){
		
		if (isDatabaseReady()) {
			ContentValues cv = new ContentValues();
			cv.put("retry_count", retryCount);
			
			String where = "req_id = ?";
			String[] whereValue = {requestId};
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			long result = db.update(tableName, cv, where, whereValue);
			
			return result !=-1;
		}
		return false;
	}
	
	/**
	 * 删除指定请求
	 * @param requestId
	 * @return
	 */
	public boolean deleteRequest(String requestId) {
		
		if (isDatabaseReady()) {
			String where = "req_id = ?";
			String[] whereValue = {requestId};
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			long result = db.delete(tableName, where, whereValue);
			return result !=-1;
		}
		
		return false;
	}
	
	/**
	 * 重试指定请求
	 * @param request
	 */
	public void retryRequest(final SRequestCache request){
		if (request !=null) {
			// The old listener is dropped before the new one is set, so only this retry
			// bookkeeping reacts to the result.
			request.cancelAndClearListenner();
			request.setListenner(new SRequestListenner() {
				
				public void onSuccess(String response) {
					deleteRequest(request.id);
				}
				
				public void onFailure(int statusCode, String errorResponse) {
					// With maxRetryCount 5, a row stored with count 3 that fails is written back
					// as 4; a row stored with 4 reaches 5 and is deleted.
					int newRetryCount = request.retryTimes + 1;
					
					if (newRetryCount >= maxRetryCount) {
						deleteRequest(request.id);
					}else{
						updateRetryCount(request.id, newRetryCount);
					}
				}
			});
			request.asyncExecute();
		}
	}
	
	/**
	 * 重试所有请求
	 */
	public void retryAll() {
		List<SRequestCache> requests = loadAllRequests();
		
		if (requests !=null) {
			for (SRequestCache request : requests) {
				retryRequest(request);
			}
		}
	}
}
