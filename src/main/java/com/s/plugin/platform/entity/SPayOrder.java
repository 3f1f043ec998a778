/*
 * Reads an order-creation reply. After the base constructor runs, its jsonData object supplies the
 * order id, the amount, the free-pay flag and count, and the web-pay flag and URL.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;

import org.json.JSONObject;

/** 下单结果 */
public class SPayOrder extends SHttpEntityBase {

    /** 订单号 */
    public String orderId;

    /** 金额（元） */
    public String amount;

    /** 免费充值：不走平台支付 */
    public boolean isFreePay;

    /** 免费充值剩余次数，"-1"为不提示 */
    public String freePayCount;

    /** 网页支付 */
    public boolean isUseWebPay;

    public String webPayURL;

    public SPayOrder(String json) {
        super(json);
        // A missing data object becomes an empty one, so every field takes its default: empty
        // strings, false flags and a free-pay count of "-1".
        JSONObject data = jsonData != null ? jsonData : new JSONObject();
        this.orderId = data.optString("order_id", "");
        this.amount = data.optString("amount", "");
        this.isFreePay = data.optInt("is_free_pay", 0) == 1;
        this.freePayCount = data.optString("free_pay_count", "-1");
        this.isUseWebPay = data.optInt("is_web_pay", 0) == 1;
        this.webPayURL = data.optString("web_pay_url", "");
    }
}
