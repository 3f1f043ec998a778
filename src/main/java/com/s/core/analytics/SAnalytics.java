/*
 * Posts analytics events to the server as POST requests through SHttpUtils.requestWithPath and
 * logs the outcome. The three-argument sendData moves onto the main looper, then calls the
 * overload that takes a listener, passing no listener. sendLuaErrorData and sendReportData each
 * send a stored record and remove it through its helper once the server answers. sendLuaErrorData
 * instead calls update on its helper when the request itself fails.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;

import java.util.HashMap;
import java.util.Map;

public final class SAnalytics {

    /**
     * Nothing is sent on the calling thread: the request starts from a task posted to the main
     * thread, so this returns before it is made. With no listener, success is only logged.
     */
    public static void sendData(final Context context, final String eventName, final Map<String, String> map) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendData(context, eventName, map, null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * eventName doubles as the request path. The listener is called only when the response parses
     * with success set. A server-side error or a transport failure is logged, and the listener
     * gets no call.
     */
    public static void sendData(final Context context, final String eventName, final Map<String, String> map,
            final SAnalyticsListener listener) {

        SHttpUtils.requestWithPath(context, SRequest.POST, eventName, map, new SRequestListenner() {
            @Override
            public void onSuccess(String json) {
                SHttpEntityBase base = new SHttpEntityBase(json);
                if (base.success) {

                    SLog.i("Analytics " + eventName + " 提交成功");
                    if (listener != null) {
                        listener.onSuccess(base);
                    }

                } else {
                    SLog.e("Analytics " + eventName + " 提交失败，error is " + base.message);
                }

            }

            @Override
            public void onFailure(int errorCode, String error) {
                SLog.e("Analytics " + eventName + " 提交失败，error is " + error);
            }
        });
    }

    /**
     * A null or empty string returns before any request, so the helper is neither asked to delete
     * nor to update anything.
     */
    public static void sendLuaErrorData(final Context context, final String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("event_name", "gameLuaError");
        map.put("lua_err_data", jsonStr);

        SHttpUtils.requestWithPath(context, SRequest.POST, "clientevent2", map, new SRequestListenner() {
            @Override
            public void onSuccess(String json) {
                SHttpEntityBase base = new SHttpEntityBase(json);
                if (base.success) {

                    SLog.i("reportData clientevent2 提交成功");

                } else {
                    SLog.e("reportData clientevent2 提交失败，error is " + base.message);
                }
                // This runs whether or not the server reported success, so the record is deleted
                // after any server answer.
                SLuaErrorDataHelper.getInstance(context).delete(jsonStr);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                SLog.e("reportData clientevent2 提交失败，error is " + error);
                // A transport failure calls update instead of delete, passing the same string.
                SLuaErrorDataHelper.getInstance(context).update(jsonStr);
            }
        });
    }

    public static void sendReportData(final Context context, final SNetConfig netConfigData) {
        if (netConfigData == null) {
            return;
        }
        // event_name is put into the map returned by getPropertys before the map is sent.
        Map<String, String> map = netConfigData.getPropertys();
        map.put("event_name", "network");
        SHttpUtils.requestWithPath(context, SRequest.POST, "clientevent", map, new SRequestListenner() {
            @Override
            public void onSuccess(String json) {
                SHttpEntityBase base = new SHttpEntityBase(json);
                if (base.success) {

                    SLog.i("reportData clientevent 提交成功");

                } else {
                    SLog.e("reportData clientevent 提交失败，error is " + base.message);
                }
                // As on the Lua error path, deletion follows any server answer. onFailure below
                // only logs, so netConfigData is not deleted then.
                SNetworkConfigHelper.getInstance(context).delete(netConfigData);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                SLog.e("reportData clientevent 提交失败，error is " + error);
            }
        });
    }

}
