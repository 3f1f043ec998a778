/*
 * Reads whole text files out of the app's assets.
 */
package com.s.core.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public final class SFileHelper {

    /**
     * 读取assets下的文本文件（UTF-8），文件不存在或读取失败时返回null
     */
    public static String openAssetsTextFile(Context context, String path) {
        // try-with-resources closes the asset stream on both success and failure. Bytes are
        // gathered first and decoded as UTF-8 only at the end, so a multibyte character split
        // across two 4096-byte reads stays intact.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
