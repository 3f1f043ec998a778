package com.s.core.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class LoadingDialog {

    private Context context;
    private ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * The check and the cancel and dismiss run on the main thread, after a show posted before, so
     * a show that has not run yet is still dismissed.
     */
    public void dismissDialog() {
        Handler mHandler = new Handler(getContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The dismiss and the show are posted to the same main looper, so they run in that order. The
     * single ProgressDialog is reused, and only its message changes between calls.
     */
    public void showDialog(final String message) {
        dismissDialog();
        Handler mHandler = new Handler(getContext().getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getContext());
                }
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
                progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
                progressDialog.show();
            }
        });

    }

    public Context getContext() {
        return context;
    }
}
