/*
 * Creates a pay order on the server as soon as it is constructed and reports the result to an
 * SCreatePayOrderListener. A progress dialog covers the "order" request. A network failure reports
 * error 30010 and toasts the message, and a rejected order shows a blocking dialog whose OK button
 * reports the server's code. An accepted order either goes to onCreatePayOrderSuccess or, for free
 * pay, only shows a delayed alert with the remaining count.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

/** 主发支付订单 */
public final class SPayOrderHandler extends SProgressDialogHandler {

    private SCreatePayOrderListener listener;
    
    public SPayOrderHandler(Context context, Map<String, String> params,
            final SCreatePayOrderListener listener) {
        super(context);

        this.listener = listener;
        
        this.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        
        // 请求服务器
        SHttpUtils.requestWithPath(this.getContext(), SRequest.POST, "order", params, new SRequestListenner() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                SPayOrderHandler.this.dismissProgressDialog();

                if (listener != null) {
                    // A network failure is reported as 30010 with fixed text, the same code that
                    // doCreatePayOrderFailure checks; the raw errorMsg is only toasted.
                    listener.onCreatePayOrderFailure(new SError(30010, "下单请求超时"));
                }

                SUtils.showToast(getContext(), errorMsg);                
            }

            @Override
            public void onSuccess(String result) {
                SPayOrderHandler.this.dismissProgressDialog();
                
                SPayOrder payOrder = new SPayOrder(result);
                if (payOrder.success) {
                    // Free-pay orders do not reach onCreatePayOrderSuccess; a freePayCount of "-1"
                    // shows no alert, and any other value is shown in the alert.
                    if (payOrder.isFreePay) {
                        if (!payOrder.freePayCount.equals("-1")) {
                            showFreePayAlert(payOrder.freePayCount);
                        }
                    } else {
                        listener.onCreatePayOrderSuccess(payOrder);
                    }

                } else {
                    doCreatePayOrderFailure(payOrder);
                }
            }
            
        });
    }
    
    /** 提示下单失败 */
    private void doCreatePayOrderFailure(final SPayOrder order) {
        String okTitle = SLanguage.getInstance().getLocalizedString("confirm");

        // Code 30010 only logs and changes the button label to continue_the_game; the callback is
        // the same for every code.
        if (30010 == order.code) {
            SLog.e("充值关闭");
            okTitle = SLanguage.getInstance().getLocalizedString("continue_the_game");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(order.title);
        builder.setMessage(order.message);
        builder.setCancelable(false);

        builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (listener != null) {
                    // The callback runs only when the user taps OK; a null server message falls
                    // back to fixed text.
                    listener.onCreatePayOrderFailure(new SError(order.code,
                            (order.message != null) ? order.message : "充值关闭"));
                }
            }
        });
        builder.show();
    }

    private void showFreePayAlert(String count) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);  
        builder.setTitle("提示");  //设置标题  
        builder.setMessage("您的免费充值剩余" + count + "次");  //设置内容  
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }  
        });
        
        // The builder is made now, but the alert is posted to the main looper and shown 1500 ms
        // later on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){    
            @Override
            public void run() {
                builder.show();
            }    
        }, 1500);
    }
}
