/*
 * Holds a public IP address and its location details (country, region, city and the network owner
 * in asnOrg) as plain mutable strings, and exposes them to SEntityBase consumers through
 * getPropertys.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class SIPConfig extends SEntityBase {
	public String publicIP;
	public String country;
	public String regionName;
	public String city;
	public String asnOrg;
	
	public String getAsnOrg() {
		return asnOrg;
	}
	public String getCity() {
		return city;
	}
	public String getCountry() {
		return country;
	}
	public String getPublicIP() {
		return publicIP;
	}
	@Override
	public Map<String, String> getPropertys() {
		Map<String,String> map=new HashMap<String, String>();
		map.put("ip", this.publicIP);
		map.put("country", this.country);
		map.put("region_name", this.regionName);
		map.put("city", this.city);
		map.put("asn_org", this.asnOrg);
		return map;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setAsnOrg(String asnOrg) {
		this.asnOrg = asnOrg;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setPublicIP(String publicIP) {
		this.publicIP = publicIP;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
