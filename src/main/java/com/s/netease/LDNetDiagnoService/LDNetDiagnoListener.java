/*
 * Callback for a network diagnosis: a log line for each step while it runs, and the final
 * SNetConfig at the end.
 */
package com.s.netease.LDNetDiagnoService;

import com.s.core.entity.SNetConfig;

public interface LDNetDiagnoListener {

    /** 诊断结束（主线程） */
    void OnNetDiagnoFinished(SNetConfig netConfig);

    /** 诊断过程日志 */
    void OnNetDiagnoUpdated(String log);
}
