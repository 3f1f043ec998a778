/*
 * Callback pair for creating a pay order: one method receives the parsed order, the other an
 * error.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

/** 下单结果 */
public interface SCreatePayOrderListener {

    void onCreatePayOrderSuccess(SPayOrder order);

    void onCreatePayOrderFailure(SError error);
}
