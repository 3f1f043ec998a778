/*
 * Runs as an AsyncTask. doInBackground fills an SNetConfig with the connection state, the resolved
 * address, the ping output and the traceroute output, publishing each step as a log line.
 * onPostExecute then asks LDNetIP for the public address. Only after that answers, or fails, does
 * it set ipConfig and pass the config to the listener. The execute arguments are ignored, and the
 * host comes from the constructor.
 */
package com.s.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.s.core.entity.SIPConfig;
import com.s.core.entity.SNetConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;

import org.json.JSONObject;

/**
 * 在后台诊断一个域名：DNS解析、ping、路由追踪（系统命令，无法执行时为空）和公网IP信息，
 * 结果以SNetConfig在主线程交给监听器。
 */
public class LDNetDiagnoService extends AsyncTask<String, String, SNetConfig> {

    private final Context context;
    private final String host;
    private final LDNetDiagnoListener listener;

    public LDNetDiagnoService(Context context, String host, LDNetDiagnoListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /** 本包不带JNI路由追踪库：路由追踪总是使用系统的traceroute，设置不改变什么 */
    public void setIfUseJNICTrace(boolean useJNICTrace) {
    }

    @Override
    protected SNetConfig doInBackground(String... params) {
        SNetConfig config = new SNetConfig();
        config.hostName = host;
        // The timestamp is milliseconds since the epoch, stored as text.
        config.timestamp = "" + System.currentTimeMillis();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected ("1"); no active network gives "0".
        config.isNetConnected = cm != null && cm.getActiveNetworkInfo() != null ? "1" : "0";

        // 域名里可能带端口或路径
        String name = host.replaceAll("[:/].*$", "");
        // The regex cuts at the first colon or slash, so "host:8080/p" becomes "host".
        publishProgress("诊断域名：" + name);
        try {
            // A resolution failure of any kind leaves hostIP empty instead of ending the
            // diagnosis.
            config.hostIP = InetAddress.getByName(name).getHostAddress();
        } catch (Exception e) {
            config.hostIP = "";
        }
        // Sends three pings with -W 2 as the per-reply wait. runCommand blocks until the process
        // ends, so this background thread may wait several seconds.
        config.ping = runCommand("ping", "-c", "3", "-W", "2", name);
        publishProgress(config.ping);
        // Numeric output, a 2-second wait per probe and at most 15 hops.
        config.mtr = runCommand("traceroute", "-n", "-w", "2", "-m", "15", name);
        publishProgress(config.mtr);
        return config;
    }

    /** 命令的输出，命令不存在或出错时为空 */
    private static String runCommand(String... command) {
        try {
            // stderr is merged into stdout so error text is captured too, and draining the single
            // stream keeps the process from stalling on a full pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // waitFor comes after the stream is read to its end. The exit code is not checked, so
            // a failing command's text is still returned.
            process.waitFor();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onProgressUpdate(String... logs) {
        // Runs on the main thread, and each publishProgress call above passes exactly one string.
        listener.OnNetDiagnoUpdated(logs[0]);
    }

    @Override
    protected void onPostExecute(final SNetConfig config) {
        // The listener is called from one of the two callbacks below, so the finished result waits
        // for the public-IP lookup.
        LDNetIP.getInstance().getNetIP(context, new LDNetIP.LDNetIPListener() {
            @Override
            public void onSuccess(String netIP) {
                try {
                    JSONObject json = new JSONObject(netIP);
                    SIPConfig ipConfig = new SIPConfig();
                    // optString turns any missing key into "".
                    ipConfig.publicIP = json.optString("ip");
                    ipConfig.country = json.optString("country");
                    ipConfig.regionName = json.optString("region_name");
                    ipConfig.city = json.optString("city");
                    ipConfig.asnOrg = json.optString("asn_org");
                    // The fields are flattened through getPropertys into a JSON string.
                    config.ipConfig = new JSONObject(ipConfig.getPropertys()).toString();
                } catch (Exception e) {
                    config.ipConfig = "";
                }
                listener.OnNetDiagnoFinished(config);
            }

            @Override
            public void onFailed(String error) {
                config.ipConfig = "";
                listener.OnNetDiagnoFinished(config);
            }
        });
    }
}
