package com.s.core.plugin.share;

/**
 * 分享模块的标记
 */
public interface SIShareFinal {
}
