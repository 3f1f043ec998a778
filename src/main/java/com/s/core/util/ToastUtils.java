/*
 * Small static helpers: a short toast, opening a URL in an external app or in SWebActivity, an MD5
 * hex digest, and stripping an http or https prefix and a trailing slash.
 */
package com.s.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.s.core.activity.SWebActivity;

import java.security.MessageDigest;

public final class ToastUtils {
    public static final void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final void openInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // Wrapping the VIEW intent in a chooser has the system ask which app opens the page, with
        // the URL as the chooser's title.
        context.startActivity(Intent.createChooser(intent, url));
    }

    public static final void openWebPage(Context context, String url) {
        Intent intent = new Intent(context, SWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static final String md5(String text) {
        // getBytes uses the platform default charset, so non-ASCII text is hashed as that charset
        // encodes it.
        byte[] bytes = text.getBytes();

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // If MD5 cannot be obtained, the input is returned unhashed.
            return text;
        }

        digest.reset();
        digest.update(bytes);
        byte[] hash = digest.digest();
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < hash.length; ++i) {
            // Masking with 255 turns a signed byte into 0-255. Values below 16 get a leading zero
            // so each byte gives two hex digits; for example, 10 becomes "0a".
            if ((hash[i] & 255) < 16) {
                buffer.append("0");
            }

            buffer.append(Long.toString(hash[i] & 255, 16));
        }

        return buffer.toString();
    }

    public static String stripScheme(String url) {
        if (url == null) {
            return "";
        } else {
            if (url.startsWith("https")) {
                url = url.replace("https://", "");
            } else if (url.startsWith("http")) {
                url = url.replace("http://", "");
            }

            if (url.endsWith("/")) {
                // Only the trailing "/" is removed. For example, "a.example/b/" becomes
                // "a.example/b".
                url = url.substring(0, url.length() - 1);
            }

            return url;
        }
    }

    public static void openWebActivity(Context context, String url, boolean translucent) {
        Intent intent = new Intent(context, SWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("translucent", translucent);
        context.startActivity(intent);
    }
}
