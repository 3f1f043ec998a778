/*
 * Receives the outcome of login verification: a result, an error, an update left to the game, or a
 * cancelled activation.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SLoginVerify;

/** 登录校验结果 */
public interface SLoginVerifyListener {

    void onLoginVerifySuccess(SLoginVerify loginVerify);

    void onLoginVerifyFailure(SError error);

    /** 由游戏自己更新 */
    void onGameUpdate(SAppUpdateInfo info);

    /** 取消激活 */
    void onActivateCanceled();
}
