/*
 * Single-method callback for a finished real-name certification.
 */
package com.s.core.ui;

public interface SCertificateListener {

    /** res为服务器返回的实名状态 */
    void onSuccess(String res);
}
