/*
 * Shows and hides one reusable progress dialog that the user cannot cancel. Every UI change is
 * posted to the context's main looper, so callers may use any thread. showProgressDialog() first
 * posts a dismissal, and because posts to the same looper run in order, any open dialog closes
 * before the new message shows.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * 进度条Dialog
 */
public class SProgressDialogHandler {

    private ProgressDialog progressDialog;

    private Context context;

    public SProgressDialogHandler(Context context) {
        this.context = context;
    }

    /**
     * 显示
     */
    public void showProgressDialog(final String message) {
    	dismissProgressDialog();
        final Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Created on the first show and kept for later calls.
                if (progressDialog == null) {
                        progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(message);
                // Neither the back key nor an outside touch closes it; only
                // dismissProgressDialog() does.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }

    /**
     * 取消
     */
    public void dismissProgressDialog() {
        final Handler mainHandler = new Handler(getContext().getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // checked here, after a show posted before it has run
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }
}
