/*
 * Exposes share operations as a registered module, forwarding each doShare call to the share
 * plugin found at call time, so that plugin must be registered before sharing.
 */
package com.sy.framework.share;

import com.s.core.module.SModule;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.SPluginManager;
import com.s.core.plugin.share.SBasePluginShare;
import com.s.core.plugin.share.SIShareFinal;

import java.util.Map;

/**
 * 分享类
 */
public final class SYSDKShare extends SModule implements SIShareFinal {

    private static SYSDKShare instance;

    /**
     * Builds the instance on first call, and the constructor registers it with the module manager.
     */
    public static SYSDKShare getInstance() {
        if (instance == null) {
            instance = new SYSDKShare();
        }
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_SHARE;
    }

    /**
     * Every construction registers another module, including direct calls that bypass getInstance.
     */
    public SYSDKShare() {
        SModuleManager.getInstance().addModule(this);
    }

    /**
     * Looked up on every call rather than cached; a missing plugin throws a RuntimeException.
     */
    private SBasePluginShare getPlugin() {
        SBasePluginShare plugin = (SBasePluginShare) SPluginManager.getInstance().getPluginByClass(SBasePluginShare.class);
        if (plugin == null) {
            throw new RuntimeException("SPluginShare未初始化");
        }
        return plugin;
    }

    public void doShare(Map<String, Object> params) {
        getPlugin().doShare(params);
    }

    public void doShare(Map<String, Object> params, int from) {
        getPlugin().doShare(params,from);
    }

    public void doShare(Map<String, Object> params, int[] froms) {
        getPlugin().doShare(params,froms);
    }
}
