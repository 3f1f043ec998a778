package com.s.core.entity;

import com.s.core.common.SUtils;

import java.util.Map;

/**
 * 游戏信息（SYSDK.init传入）
 */
public class SAppInfo {

	/** 游戏简称，用于拼接接口地址和签名 */
	public String shortName;

	/** 发行区域：0大陆 1台湾 2韩国 3海外 4北美 100-102合作方 */
	public int marketingArea;

	/** 语言：0简体 1繁体 2英文 3泰文 4韩文 5法文 6德文 7西班牙文 8印尼文 */
	public int language;

	/**
	 * The keys are shortName, marketingArea and language. A missing shortName stays null; both
	 * ints go through SUtils.parseInt.
	 */
	public SAppInfo(Map<String, String> propertys) {
		this.shortName = propertys.get("shortName");
		this.marketingArea = SUtils.parseInt(propertys.get("marketingArea"));
		this.language = SUtils.parseInt(propertys.get("language"));
	}
}
