/*
 * Single-method callback that hands a parsed server reply to the listener.
 */
package com.s.core.analytics;

import com.s.core.entity.SHttpEntityBase;

public interface SAnalyticsListener {

    void onSuccess(SHttpEntityBase http);
}
