/*
 * Base type for share plugins. It fixes the plugin tag to PLUGIN_SHARE and leaves three doShare
 * overloads to subclasses, taking no from value, one, or several.
 */
package com.s.core.plugin.share;

import com.s.core.plugin.SPlugin;

import java.util.Map;

/**
 * 分享插件基类
 */
public abstract class SBasePluginShare extends SPlugin {

    @Override
    public int getTag() {
        return PLUGIN_SHARE;
    }

    public abstract void doShare(Map<String, Object> params);

    public abstract void doShare(Map<String, Object> params, int from);

    public abstract void doShare(Map<String, Object> params, int[] froms);
}
