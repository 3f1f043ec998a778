/*
 * Turns a string map from the game into pay fields: text values are copied by key, and the four
 * numeric values (price, count, type and coin rate) are parsed with SUtils.parseInt.
 */
package com.s.plugin.platform.entity;

import com.s.core.common.SUtils;

import java.util.Map;

/** 支付信息（数值未传或非整数时为0） */
public class SPayInfo {

    public String productId;
    public String productName;
    public String productDesc;
    /** 单价（元） */
    public int productPrice;
    public int productCount;
    /** 0游戏币 1月卡 2周卡 3季卡 4年卡 5终身卡 6福利 */
    public int productType;
    public String coinName;
    /** 1元兑换的游戏币数 */
    public int coinRate;
    public String extendInfo;
    /** 支付区服，为空时用角色的区服 */
    public String zoneId;
    public String orderType;

    /**
     * The map must not be null, because get is called on it directly. A key that is absent leaves
     * its text field null rather than empty, so code that reads productId, zoneId and the other
     * text fields should check for null.
     */
    public SPayInfo(Map<String, String> propertys) {
        this.productId = propertys.get("productId");
        this.productName = propertys.get("productName");
        this.productDesc = propertys.get("productDesc");
        this.productPrice = SUtils.parseInt(propertys.get("productPrice"));
        this.productCount = SUtils.parseInt(propertys.get("productCount"));
        this.productType = SUtils.parseInt(propertys.get("productType"));
        this.coinName = propertys.get("coinName");
        this.coinRate = SUtils.parseInt(propertys.get("coinRate"));
        this.extendInfo = propertys.get("extendInfo");
        this.zoneId = propertys.get("zoneId");
        this.orderType = propertys.get("orderType");
    }
}
