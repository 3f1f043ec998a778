/*
 * Static helpers shared across the SDK: resource lookup by name, MD5 hex digests, a one-time
 * first-launch flag in shared preferences, opening URLs in a browser chooser or the SDK web
 * activity, tip dialogs and toasts, and lenient parsing of integers and hosts. The lookup and
 * parsing helpers return fallback values instead of throwing.
 */
package com.s.core.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.s.core.activity.SWebActivity;
import com.s.core.language.SLanguage;

import java.security.MessageDigest;

public final class SUtils {


    /**
     * getIdentifier returns 0 when no resource matches, so 0 means not found. An exception also
     * yields 0, after a short toast.
     */
    public static int getIDByName(Context context, String name, String type) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, type + "getIDByName" + name + " error", Toast.LENGTH_SHORT).show();
        }
        return id;
    }

    public static final String getMD5(String message) {
        // Uses the platform default charset to turn the text into bytes.
        byte[] bytes = message.getBytes();
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // If no MD5 provider exists, the input comes back unchanged instead of a digest.
            return message;
        }
        messageDigest.reset();
        messageDigest.update(bytes);
        byte[] digest = messageDigest.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Pads small bytes so each one gives two hex characters: 0x0a becomes "0a", not "a".
            // This keeps the result at 32 lowercase characters.
            if ((0xFF & digest[i]) < 16)
                buffer.append("0");
            buffer.append(Long.toString(0xFF & digest[i], 16));
        }
        return buffer.toString();
    }

    public static String getStringByName(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // A missing name gives id 0, for which getString throws. The catch then returns the
            // name itself as the text.
            return context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
            return name;
        }
    }

    public static boolean isFirstLaunch(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // A missing key reads as 1. So only the first call ever sees 1, writes 0 synchronously
            // with commit() and returns true; every later call returns false.
            final int isFirst = preferences.getInt("is_first", 1);
            if (1 == isFirst) {
                editor.putInt("is_first", 0);
                editor.commit();
            }
            return 1 == isFirst;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any preference error reports false, meaning not a first launch.
        return false;
    }

    /**
     * 打开外部浏览器
     */
    public static final void openURL(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Wraps the view intent in a chooser titled with the URL itself.
        context.startActivity(Intent.createChooser(intent, url));
    }
    public static void showTipDialog(Context context, String title, String msg, final SDialogOnClickListener listener) {
        // An empty message skips the dialog and calls the listener at once, as though the positive
        // button had been pressed.
        if (TextUtils.isEmpty(msg)) {
            if (listener != null) {
                listener.onPositiveButtonClicked();
            }
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = SLanguage.getInstance().getLocalizedString("hint");
        }

        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(msg).setTitle(title).setPositiveButton(SLanguage.getInstance().getLocalizedString("got_it"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtonClicked();
                        }
                    }
                }).setNegativeButton(SLanguage.getInstance().getLocalizedString("refuse"), new DialogInterface.OnClickListener() {
            // The refuse button only closes the dialog and never notifies the listener.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create();
        dialog.show();
    }
    /**
     * 打开WebView
     */
    public static final void openWebView(Context activity, String url) {
        // Passes the page under the "url" extra; the overload below also adds a "translucent"
        // flag.
        Intent intent = new Intent(activity, SWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void openWebView(Context context, String url, boolean translucent) {
        Intent intent = new Intent(context, SWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("translucent", translucent);
        context.startActivity(intent);
    }


    public static final void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


    /** 未传或非整数时为0 */
    public static int parseInt(String value) {
        // Overflow is caught here as well: "3000000000" returns 0, as does " 12" with a leading
        // space.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatHost(String host) {

        if (host == null) {
            return "";
        }
        if (host.startsWith("https")) {
            host = host.replace("https://", "");
        } else if (host.startsWith("http")) {
            host = host.replace("http://", "");
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }


}
