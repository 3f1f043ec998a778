/*
 * Keeps requests in a SQLite table so they can be re-sent and retried later, and tracks a separate
 * in-memory list of SRequest objects. init must run before any database call; until then isValidDB
 * is false and the database methods return false or null. Each row holds an id, method, URL,
 * params stored as the map's toString text, and a retry count; getAllRequestCaches parses the
 * params back with str2map. startAll re-sends every stored row. Its listener deletes the row on
 * success, and on failure raises the retry count, deleting the row once the count reaches
 * maxRetryTimes.
 */
package com.s.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SRequestCacheManager {
	private static SRequestCacheManager sInstance;
	private SQLiteOpenHelper sqlHelper;
	/**
	 * Database file name and schema version passed to SQLiteOpenHelper in init.
	 */
	private final String DB_NAME = "ht_game_proxy_request_cache.db";
	private final int DB_VERSION = 1;
	private final String TBL_HISTORY = "history";
	/**
	 * Defaults to 5; setMaxRetryTimes ignores values of zero or less.
	 */
	private int maxRetryTimes = 5;
	private List<SRequest> tempRequests = new ArrayList<SRequest>();

	private SRequestCacheManager() {
	}

	public static SRequestCacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new SRequestCacheManager();
		}
		return sInstance;
	}

	private boolean isValidDB() {
		// The first getReadableDatabase call opens or creates the file, which runs onCreate.
		return sqlHelper != null && sqlHelper.getReadableDatabase() != null;
	}

	/**
	 * Reverses the "{k=v, k2=v2}" form that Map.toString produces: "{a=1, b=2}" becomes "a=1,
	 * b=2", is split into "a=1" and " b=2", and gives a→1, b→2. Keys or values containing commas,
	 * braces or "=" do not survive this, and an empty string gives an empty map.
	 */
	private Map<String, String> str2map(String s) {
		Map<String, String> map = new HashMap<String, String>();
		s = s.replace("{", "");
		s = s.replace("}", "");
		s = s.trim();
		String split[] = s.split(",");
		String kv[] = null;
		for (int i = 0; i < split.length; i++) {
			kv = split[i].split("=");
			// 跳过没有键值对的片段（如空参数）
			if (kv.length < 2) {
				continue;
			}
			map.put(kv[0].trim(), kv[1].trim());
		}
		return map;
	}

	/**
	 * 添加一条请求数据
	 */
	public boolean addRequestCache(SRequestCache requestCache) {
		if (isValidDB() && requestCache != null) {
			// The table has no key constraint, so removing any row with the same id first keeps
			// req_id unique.
			removeRequestCache(requestCache.id);// 请求ID要保证唯一
			SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("req_id", requestCache.id);
			cv.put("http_mode", requestCache.method);
			cv.put("url", requestCache.url);
			// Null params are stored as an empty string, which str2map turns into an empty map.
			cv.put("params", requestCache.params != null ? requestCache.params
					.toString() : "");
			// A re-added id starts over at zero retries, since its old row was deleted above.
			cv.put("retry_count", 0);
			return sqlDB.insert(TBL_HISTORY, null, cv) != -1;
		}
		return false;
	}

	/**
	 * 添加一条请求数据
	 */
	public boolean addRequestCache(String id, SRequest request) {
		return addRequestCache(new SRequestCache(id, request));
	}

	/**
	 * 将{@link SRequest} 添加至临时请求队列
	 */
	public void addTempRequest(SRequest request) {
		// Adding a request that is already in the list cancels it and clears its listener, because
		// removeTempRequest does that before the request is appended again.
		removeTempRequest(request);
		tempRequests.add(request);
	}

	/**
	 * 获取全部的请求数据
	 */
	public List<SRequestCache> getAllRequestCaches() {
		if (isValidDB()) {
			List<SRequestCache> list = new ArrayList<SRequestCache>();
			SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
			Cursor cursor = sqlDB.query(TBL_HISTORY, null, null, null, null,
					null, null);
			SRequestCache requestCache;
			try {
				while (cursor.moveToNext()) {
					requestCache = new SRequestCache();
					// Column indexes follow the CREATE TABLE order: req_id, http_mode, url,
					// params, retry_count.
					requestCache.id = cursor.getString(0).trim();
					requestCache.method = cursor.getInt(1);
					requestCache.url = cursor.getString(2).trim();
					requestCache.params = str2map(cursor.getString(3).trim());
					requestCache.retryTimes = cursor.getInt(4);
					list.add(requestCache);
				}
			} finally {
				cursor.close();
			}
			return list;
		}
		// Returns null rather than an empty list when init has not run.
		return null;
	}

	/**
	 * 初始化请求缓存管理器
	 */
	public void init(Context context) {
		sqlHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the database file is first created.
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TBL_HISTORY
						+ " (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
	}

	/**
	 * 移除一个请求的缓存数据
	 */
	public boolean removeRequestCache(String id) {
		return isValidDB()
				&& sqlHelper.getReadableDatabase().delete(TBL_HISTORY,
						"req_id = ?", new String[] { id }) != -1;
	}

	/**
	 * 移除一个{@link SRequest} 请求
	 */
	public boolean removeTempRequest(SRequest request) {
		Iterator<SRequest> iterator = tempRequests.iterator();
		while (iterator.hasNext()) {
			SRequest sRequest = iterator.next();
			// Compared by reference, not with equals.
			if (sRequest == request) {
				sRequest.cancelAndClearListenner();
				return tempRequests.remove(sRequest);
			}
		}
		return false;
	}

	/**
	 * 设置最大重试次数
	 */
	public void setMaxRetryTimes(int maxRetryTimes) {
		if (maxRetryTimes > 0) {
			this.maxRetryTimes = maxRetryTimes;
		}
	}

	/**
	 * 开始所有缓存请求
	 */
	public void startAll() {
		List<SRequestCache> requestCaches = getAllRequestCaches();
		if (requestCaches != null) {
			for (SRequestCache requestCache : requestCaches) {
				startRequestCache(requestCache);
			}
		}
	}

	/**
	 * 开始一个数据请求
	 */
	public void startRequestCache(final SRequestCache requestCache) {
		if (requestCache != null) {
			// Stops any earlier run of this same object and drops its listener before the new
			// listener is attached.
			requestCache.cancelAndClearListenner();
			SRequestListenner listener = new SRequestListenner() {
				@Override
				public void onSuccess(String response) {
					removeRequestCache(requestCache.id);
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					// With maxRetryTimes 5, a row at retry_count 4 that fails again reaches 5 and
					// is deleted; a row at 3 is stored as 4.
					int retryTimes = requestCache.retryTimes + 1;
					if (retryTimes >= maxRetryTimes) {
						removeRequestCache(requestCache.id);
					} else {
						updateRequestCache(requestCache.id, retryTimes);
					}
				}
			};
			requestCache.setListenner(listener);
			requestCache.asyncExecute();
		}
	}

	/**
	 * 更新请求缓存
	 */
	public boolean updateRequestCache(SRequestCache requestCache) {
		// Writes only the retry count; the other columns keep their values.
		return updateRequestCache(requestCache.id, requestCache.retryTimes);
	}

	/**
	 * 更新请求缓存数据
	 */
	public boolean updateRequestCache(String id, int times) {
		if (isValidDB()) {
			SQLiteDatabase sqlDB = sqlHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("retry_count", times);
			// update returns the number of rows changed, so this is true even when no row matched.
			return sqlDB.update(TBL_HISTORY, cv, "req_id = ?",
					new String[] { id }) != -1;
		}
		return false;
	}
}
