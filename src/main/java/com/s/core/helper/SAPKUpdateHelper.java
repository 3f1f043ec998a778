/*
 * Downloads an update package to the given file path with an asynchronous HTTP client, then opens
 * it in the system package installer. If the download fails, it shows a toast with the error
 * message, or with the status code when there is no throwable.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppUpdateInfo;

import java.io.File;

import org.apache.http.Header;

/**
 * 游戏内更新：下载新包后交给系统安装器
 */
public final class SAPKUpdateHelper {

    public static void downloadAPK(final Context context, String targetPath, SAppUpdateInfo info) {
        SLog.i("下载更新包：" + info.url + " -> " + targetPath);
        new AsyncHttpClient().get(info.url, new FileAsyncHttpResponseHandler(new File(targetPath)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file URI is paired with the APK MIME type, so the system routes it to the
                // package installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK is required because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                SUtils.showToast(context, "更新包下载失败：" + (throwable != null ? throwable.getMessage() : statusCode));
            }
        });
    }
}
