/*
 * Builds one plain-text send intent from the share params and opens it in the system chooser. The
 * no-channel and single-channel overloads wrap their argument in an array and delegate to the
 * array form.
 */
package com.s.plugin.share;

import android.content.Intent;

import com.s.core.common.SLog;
import com.s.core.plugin.share.SBasePluginShare;

import java.util.Arrays;
import java.util.Map;

/**
 * 分享插件：由SPluginManager按类名加载，用系统分享面板分享 title、content 和 url。
 * 系统面板列出所有可分享的应用，froms（指定的分享渠道）只记入日志。
 */
public class SShareWrapper extends SBasePluginShare {

    @Override
    public void doShare(Map<String, Object> params) {
        doShare(params, new int[0]);
    }

    @Override
    public void doShare(Map<String, Object> params, int from) {
        doShare(params, new int[] { from });
    }

    @Override
    public void doShare(Map<String, Object> params, int[] froms) {
        // A missing title or content becomes an empty string, and a url is appended after a space.
        // trim drops that space when there is no content: with content absent and url "u", " u"
        // becomes "u".
        String title = params.get("title") != null ? params.get("title").toString() : "";
        String text = params.get("content") != null ? params.get("content").toString() : "";
        if (params.get("url") != null) {
            text = text + " " + params.get("url");
        }
        SLog.d("doShare froms:" + Arrays.toString(froms));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        // The title is used as both the subject extra and the chooser heading.
        getActivity().startActivity(Intent.createChooser(intent, title));
    }
}
