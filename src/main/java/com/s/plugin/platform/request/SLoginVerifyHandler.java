/*
 * Runs the server login check as soon as it is constructed, then turns the reply into a listener
 * callback, often after a blocking dialog. asyncExecute posts the stored params to the "login"
 * path. A network failure gets one retry dialog, and a success reply may detour through an
 * activation-code dialog and its "activate" request. Error codes select a dialog in showDialog
 * whose buttons decide between success, failure, update, opening a link or quitting. The parsed
 * reply is kept in loginVerify because the dialog and activation handlers read it later.
 */
package com.s.plugin.platform.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** 登录验证处理 */
public final class SLoginVerifyHandler extends SProgressDialogHandler {
    
    /**
     * SharedPreferences file name and key that record whether the code 40000 dialog has already
     * been shown in this app's private data.
     */
    private static final String SPPP_SP_NAME = "_sppp_name_";
    
    private static final String SPPP_KEY = "_sppp_key_";
    
    
    /**
     * Local code for the network-failure dialog, kept apart from the server codes handled in
     * showDialog's switch.
     */
    private static final int ERROR_REQUEST_FAILED = -1;
    
    /**
     * Input field of the activation dialog; it is set to null when that dialog closes, so the next
     * showActivate builds a new one.
     */
    private EditText activateCodeEditText;
    
    /**
     * Set when the user presses retry; after that a network failure reports login failure instead
     * of offering another retry, so at most one retry happens.
     */
    private boolean isRetried;

    /**
     * Kept so that a retry resends the same request body.
     */
    private Map<String, String> params;
    
    /**
     * Last parsed login reply; the activation and dialog button handlers read it after the request
     * has finished.
     */
    private SLoginVerify loginVerify;
    
    private SLoginVerifyListener loginVerifyListener;

    /**
     * 构造方法
     * @param context
     * @param params 参数
     */
    public SLoginVerifyHandler(Context context, Map<String, String> params, SLoginVerifyListener loginVerifyListener) {
        super(context);

        this.params = params;
        
        this.loginVerifyListener = loginVerifyListener;
        
        // Starts the request right away; params and the listener are assigned first because the
        // response callbacks read them.
        this.asyncExecute();
    }
    
    /** 请求登录校验接口 */
    private void asyncExecute() {
        this.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        
        SHttpUtils.requestWithPath(getContext(), SRequest.POST, "login", this.params, new SRequestListenner() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Each callback first closes the progress dialog opened at the start of
                // asyncExecute.
                dismissProgressDialog();
                
                // On the first failure a retry dialog shows the server's message; once isRetried
                // is set, the localized login failure is reported directly.
                if (!isRetried) {
                    showDialog(ERROR_REQUEST_FAILED, SLanguage.getInstance().getLocalizedString("hint"), errorMsg);

                } else {
                    // 本地生产error对象
                    loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());                    
                }
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                
                loginVerify = new SLoginVerify(result);
                if (loginVerify.success) {
                    
                    SLoginVerify.SLoginActivate activate = loginVerify.activate;
                    
                    // Only status 1 routes through the activation dialog, where success is
                    // reported after requestActivate succeeds; any other status, or no activate
                    // data, completes login at once.
                    if (activate != null && 1 == activate.status) {
                        showActivate(activate);
                        
                    } else {
                        loginVerifyListener.onLoginVerifySuccess(loginVerify);
                    }
                
                } else {
                    
                    // 30000 fails at once without a dialog, 40000 follows its own shown-once rule,
                    // and all other codes go to showDialog, which picks the buttons by code.
                    switch (loginVerify.code) {
                    case 30000:
                        loginVerifyListener.onLoginVerifyFailure(new SError(30000, "登录token超时"));
                        break;
                        
                    case 40000:
                        
                        // Example: on the first 40000 reply asked is false, so the dialog shows
                        // and the flag is saved. A later 40000 with showMessageBox false and
                        // cancelAction 0 skips the dialog and reports success, the same result the
                        // dialog's cancel would give.
                        SharedPreferences sp = getContext().getSharedPreferences(SPPP_SP_NAME, Context.MODE_PRIVATE);
                        boolean asked = sp.getBoolean(SPPP_KEY, false);

                        // once asked, the box still comes back when cancel does not go on with the login
                        if (!asked || loginVerify.platformProtect.showMessageBox || loginVerify.platformProtect.cancelAction != 0) {
                            showDialog(loginVerify.code, loginVerify.title, loginVerify.message);

                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean(SPPP_KEY, true);
                            // commit writes synchronously, so the flag is stored before the user
                            // answers the dialog.
                            editor.commit();

                        } else if (loginVerify.platformProtect.cancelAction == 0) {
                            loginVerifyListener.onLoginVerifySuccess(loginVerify);
                        }
                        
                        break;
                        
                    default:
                        showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
                        break;
                    }
                }
            }
            
        });
    }
    
    /** 退出应用 */
    private void exitApp() {
        // The context is cast to Activity and finished before System.exit(0) ends the whole
        // process.
        Activity activity = (Activity) this.getContext();
        
        if (activity != null) {
            activity.finish();
        }
        
        System.exit(0);
    }
    
    /** 激活请求接口 */
    private void requestActivate(String activateCode) {
        this.showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        
        Map<String, String> params = new HashMap<String, String>();
        // Sends the typed code together with the platform user id from the login reply, so this
        // needs loginVerify with user data.
        params.put("cardno", activateCode);
        params.put("puid", this.loginVerify.user.platformUserId);
        
        SHttpUtils.requestWithPath(this.getContext(), SRequest.POST, "activate", params, new SRequestListenner() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissProgressDialog();
                
                SUtils.showToast(getContext(), errorMsg);
                // The message is toasted and the activation dialog reopens, so the user stays in
                // this loop until a code is accepted or the dialog is cancelled.
                showActivate(loginVerify.activate);
            }

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                
                SHttpEntityBase entity = new SHttpEntityBase(result);
                if (entity.success) {
                    // Success reports the original login reply, not the activation response.
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                    
                } else {
                    SUtils.showToast(getContext(), entity.message);
                    showActivate(loginVerify.activate);
                }
            }
            
        });
    }

    /** 显示激活帐号弹窗 */
    private void showActivate(final SLoginVerify.SLoginActivate activate) {
        // One listener serves both buttons and tells them apart by the which argument.
        DialogInterface.OnClickListener activateClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:// 确定激活
                    
                    String activateCode = activateCodeEditText.getText().toString();
                    // Empty input reopens the dialog instead of sending a request.
                    if (activateCode == null || activateCode.length() <= 0) {
                        SUtils.showToast(getContext(), "激活码输入不能为空");
                        // the builder's button has closed the dialog: it is shown again
                        activateCodeEditText = null;
                        showActivate(activate);
                        return;
                    }
                    
                    dialog.dismiss();

                    // Cleared so that the next showActivate, for example after a failed
                    // activation, creates a new EditText instead of reusing the one placed in the
                    // closed dialog.
                    activateCodeEditText = null;
                    
                    requestActivate(activateCode);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:// 取消
                    
                    dialog.dismiss();
                    
                    // A non-empty activate.url is opened before the cancel callback runs.
                    if (!TextUtils.isEmpty(activate.url)) {
                        SUtils.openURL(getContext(), activate.url);
                    }
                    
                    loginVerifyListener.onActivateCanceled();
                    break;

                default:
                    break;
                }
            }
        };
        
        if (this.activateCodeEditText == null) {
            this.activateCodeEditText = new EditText(getContext());
            this.activateCodeEditText.setMaxLines(1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(activate.title);
        builder.setMessage(activate.message);
        builder.setView(this.activateCodeEditText);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        // Button titles from the server are used when present; null falls back to the localized
        // confirm or cancel text.
        builder.setPositiveButton(activate.confirmTitle == null ? SLanguage.getInstance().getLocalizedString("confirm") : activate.confirmTitle, activateClick);
        builder.setNegativeButton(activate.cancelTitle == null ? SLanguage.getInstance().getLocalizedString("cancel") : activate.cancelTitle, activateClick);
        
        builder.show();
    }
    
    /** 弹出对话框 */
    private void showDialog(final int code, final String title, final String message) {
        String okTitle = SLanguage.getInstance().getLocalizedString("confirm");

        // Only the positive button's label depends on the code: retry for the local failure,
        // update_now for 30002, and confirm otherwise.
        switch (code) {
        case ERROR_REQUEST_FAILED:// 重试
            okTitle = SLanguage.getInstance().getLocalizedString("retry");
            break;

        case 30001:
        case 30003:
            okTitle = SLanguage.getInstance().getLocalizedString("confirm");
            break;

        case 30002:
            okTitle = SLanguage.getInstance().getLocalizedString("update_now");
            break;

        default:
            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (code) {
                case ERROR_REQUEST_FAILED:// 重试
                    // The flag is set before asyncExecute runs again, so a second failure ends in
                    // onLoginVerifyFailure.
                    isRetried = true;
                    asyncExecute();
                    break;

                case 30001:
                    loginVerifyListener.onLoginVerifyFailure(new SError(30001, message));
                    // Failure is reported before exitApp, because exitApp ends the process.
                    exitApp();
                    break;

                case 30002:
                    // isUpdateBySelf chooses between handling the update here (openType 0 opens
                    // the update URL, 1 downloads the APK) and handing appUpdateInfo to the
                    // listener through onGameUpdate.
                    if (loginVerify.isUpdateBySelf) {

                        if (0 == loginVerify.openType) {
                            SUtils.openURL(getContext(), loginVerify.appUpdateInfo.url);

                        } else if (1 == loginVerify.openType) {

                            // app内部更新
                            String sdcardPath = Environment.getExternalStorageDirectory() + "/SDownload/";
                            File file = new File(sdcardPath);
                            if (!file.exists()) {
                                file.mkdir();
                            }

                            // The APK goes into SDownload on external storage, named after the
                            // app's shortName plus "_update.apk"; File.mkdir creates only that
                            // last folder.
                            String targetPath = sdcardPath + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                            SAPKUpdateHelper.downloadAPK(getContext(), targetPath, loginVerify.appUpdateInfo);
                        }

                    } else {
                        loginVerifyListener.onGameUpdate(loginVerify.appUpdateInfo);
                    }

                    break;

                case 30003:
                    loginVerifyListener.onLoginVerifyFailure(new SError(30003, message));
                    break;

                case 40000:
                    loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                    // OK on 40000 reports login failure and then opens the platform protect
                    // download URL.
                    SUtils.openURL(getContext(), loginVerify.platformProtect.downloadURL);
                    break;

                default:
                    break;
                }
            }

        });

        // A cancel button appears only for a non-forced update (30002 with isForce false), where
        // cancel continues login as success, and for 40000, where cancelAction picks the outcome.
        if (30002 == code && !loginVerify.appUpdateInfo.isForce) {

            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                }
            });

        } else if (40000 == code) {

            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // cancelAction 0 continues login, 1 fails with code 30000 and the localized
                    // login-fail text, and 2 quits the app.
                    switch (loginVerify.platformProtect.cancelAction) {
                    case 0:// 关闭弹窗并继续登录
                        loginVerifyListener.onLoginVerifySuccess(loginVerify);
                        break;

                    case 1:// 关闭弹窗并返回登录失败
                        SError error = new SError(30000, SLanguage.getInstance().getLocalizedString("error_login_fail"));
                        loginVerifyListener.onLoginVerifyFailure(error);
                        break;

                    case 2:// 直接退出游戏
                        exitApp();
                        break;

                    default:
                        break;
                    }
                }
            });
        }

        builder.show();
    }
}
