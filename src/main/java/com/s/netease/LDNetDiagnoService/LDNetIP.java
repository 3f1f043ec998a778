/*
 * Requests public IP information with a GET to a configurable URL through SHttpUtils, then hands
 * the raw response or error message to a caller-supplied listener; one lazily created shared
 * instance holds the URL.
 */
package com.s.netease.LDNetDiagnoService;

import android.content.Context;

import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;

public class LDNetIP {
    public static LDNetIP instance;
    public LDNetIPListener netIPListener;
    /** 公网IP信息的查询地址 */
    public String ipInfoUrl = "https://ifconfig.co/json";

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static LDNetIP getInstance(){
        if(instance == null){
            instance = new LDNetIP();
        }

        return instance;
    }

    public void getNetIP(Context context,LDNetIPListener listener){
        // Replaced on every call, though the callbacks below use the listener parameter directly.
        this.netIPListener = listener;
        SHttpUtils.request(
                context,
                SRequest.GET,
                ipInfoUrl,
                new SRequestListenner() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        listener.onFailed(errorMsg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response body is passed on unparsed, so onSuccess gets the whole
                        // text rather than only the address.
                        listener.onSuccess(response);
                    }
                },
                false);


    }

    public interface LDNetIPListener{
        void onSuccess(String netIP);
        void onFailed(String error);
    }
}
