/*
 * Carries a network diagnostic snapshot (timestamp, IP info, connectivity flag, host name and IP,
 * ping and mtr output) as strings. The string constructor parses it from JSON, getJsonString
 * writes it back out, and getPropertys returns it as a map. All three use the same snake_case
 * keys, so JSON from getJsonString can be fed back to the constructor.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SNetConfig extends SEntityBase {
	public String timestamp;//时间戳
	public String ipConfig;//IP信息
	public String isNetConnected;//is_net_connected 是否联网
	public String hostName;//域名
	public String hostIP;//主机IP
	public String ping;
	public String mtr;

	public SNetConfig() {}
	
	/**
	 * Missing keys default to "", and is_net_connected defaults to "0"; if the text is not valid
	 * JSON, the error is printed and every field stays null.
	 */
	public SNetConfig(String obj){
		try {
			JSONObject json = new JSONObject(obj);
			this.timestamp = json.optString("timestamp", "");
			this.ipConfig = json.optString("ip_config", "");
			this.isNetConnected = json.optString("is_net_connected", "0");
			this.ping = json.optString("ping", "");
			this.mtr = json.optString("mtr", "");
			this.hostName = json.optString("host_name", "");
			this.hostIP = json.optString("host_ip", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getHostIP() {
		return hostIP;
	}
	public String getHostName() {
		return hostName;
	}
	public String getIpConfig() {
		return ipConfig;
	}
	public String getIsNetConnected() {
		return isNetConnected;
	}
	/**
	 * org.json drops a key whose value is null, so unset fields are absent from the output and
	 * come back through the constructor as their defaults; for example, a null ping returns as "".
	 */
	public String getJsonString() {
		JSONObject json=new JSONObject();
		try {
			json.put("timestamp",this.timestamp );//时间戳
			json.put("ip_config", this.ipConfig);
			json.put("is_net_connected", this.isNetConnected);
			json.put("host_name", this.hostName);
			json.put("host_ip", this.hostIP);
			json.put("ping", this.ping);
			json.put("mtr", this.mtr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	public String getMtr() {
		return mtr;
	}

	public String getPing() {
		return ping;
	}

	@Override
	public Map<String, String> getPropertys() {
		Map<String,String> map = new HashMap<String, String>();
		map.put("timestamp", this.timestamp);
		map.put("ip_config", this.ipConfig);
		map.put("is_net_connected", this.isNetConnected);
		map.put("host_name", this.hostName);
		map.put("host_ip", this.hostIP);
		map.put("ping", this.ping);
		map.put("mtr", this.mtr);
		return map;
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	
	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public void setIpConfig(String ipConfig) {
		this.ipConfig = ipConfig;
	}
	public void setIsNetConnected(String isNetConnected) {
		this.isNetConnected = isNetConnected;
	}
	public void setMtr(String mtr) {
		this.mtr = mtr;
	}
	
	public void setPing(String ping) {
		this.ping = ping;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
