package com.s.core.plugin.platform;

/**
 * 平台模块的标记：SModuleManager以它找到接收平台回调的模块
 */
public interface SIPlatformFinal {
}
