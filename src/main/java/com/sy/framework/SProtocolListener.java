/*
 * One method, called with no arguments after the user accepts.
 */
package com.sy.framework;

/**
 * 用户同意协议后的回调
 */
public interface SProtocolListener {

    void onAccepted();
}
