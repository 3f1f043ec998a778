/*
 * Shows a modal real-name verification form that collects a name and an ID number, checks them
 * locally and posts them for the given user id. The constructor calls initView, which first lets
 * SDialog build the frame and then appends two tip lines, the two inputs and a submit button to
 * rootLayout. Pressing submit runs the checks in submitClickListener, including
 * checkIdentityCardNo. It then sends a POST to the "idcardadd" path through SHttpUtils while a
 * progress dialog is shown. A successful response hands the returned status to the
 * SCertificateListener and closes the dialog; any failure only shows a toast and leaves the form
 * open.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.network.SHttpUtils;
import com.s.core.network.SRequest;
import com.s.core.network.SRequestListenner;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SCertificationDialog extends SDialog {
    EditText nameEt;
    EditText idNumEt;
    Button submitBtn;

    /**
     * Only forwarded as the "uid" request parameter and logged; it is not validated.
     */
    String userId;
    SCertificateListener verifyListener;

    /**
     * submitClickListener is already set when initView runs, because field initializers execute
     * right after super(ctx) and before this body. The listener is not checked here and is first
     * used on a successful response.
     */
    public SCertificationDialog(Context ctx, String userId, SCertificateListener listener) {
        super(ctx);
        this.context = ctx;
        this.userId = userId;
        this.verifyListener = listener;

        String title = SLanguage.getInstance().getLocalizedString("real_name_certificate");
        initView(title);
    }

    /**
     * Accepts only 15 or 18 characters, and a 15-character value passes with no further check. For
     * 18 characters, the first 17 must be digits, zero-based characters 10-11 are read as the
     * month and 12-13 as the day. A month above 12 or a day above 31 is rejected, while 00 in
     * either field passes, and the 18th character is not examined. Example: a month field "07"
     * parses through the single digit to 7 and passes; "13" gives 13 and fails.
     */
    private boolean checkIdentityCardNo(String idcardno){
        if(15== idcardno.length() || 18 == idcardno.length()){
            int totalmm,totaldd;
            String mmString,ddString;
            if(18 == idcardno.length()){
                if(!isNumeric(idcardno.substring(0,17))){
                    return false;
                }
                mmString = idcardno.substring(10,12);
                // Both branches yield the same number as parsing the two digits together; parsing
                // cannot throw because the first 17 characters were just confirmed to be digits.
                if(0 != Integer.parseInt(mmString.substring(0,1))){
                    totalmm = Integer.parseInt(mmString);
                }else{
                    totalmm = Integer.parseInt(mmString.substring(1,2));
                }
                if(totalmm > 12){
                    return false;
                }
                ddString = idcardno.substring(12,14);
                if(0 != Integer.parseInt(ddString.substring(0,1))){
                    totaldd = Integer.parseInt(ddString);
                }else{
                    totaldd = Integer.parseInt(ddString.substring(1,2));
                }
                if(totaldd > 31){
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    public static boolean isNumeric(String str){
        // The pattern uses *, so an empty string also counts as numeric; it is recompiled on each
        // call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checks run in order and stop at the first failure, each with its own localized
            // toast: empty name, empty ID number, then the format check.
            String name = nameEt.getText().toString();
            String idNum = idNumEt.getText().toString();
            SLog.d("uid=" + userId);

            if (name.isEmpty()) {
                String message = SLanguage.getInstance().getLocalizedString("empty_real_name");
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            }
            if (idNum.isEmpty()) {
                String message = SLanguage.getInstance().getLocalizedString("empty_id_number");
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            }
            if(!checkIdentityCardNo(idNum)){
                String message = SLanguage.getInstance().getLocalizedString("invalid_id_number");
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            }

            // A new progress dialog is made per submission and dismissed first in both callbacks,
            // so it closes whatever the outcome.
            final SProgressDialogHandler handler = new SProgressDialogHandler(context);
            String message = SLanguage.getInstance().getLocalizedString("loading");
            handler.showProgressDialog(message);
            Map<String, String> params = new HashMap<>();
            params.put("uid", userId);
            params.put("name", name);
            params.put("idcard", idNum);
            SHttpUtils.requestWithPath(context, SRequest.POST, "idcardadd", params, new SRequestListenner() {
                @Override
                public void onSuccess(String bodyString) {
                    handler.dismissProgressDialog();
                    SHttpEntityBase entity = new SHttpEntityBase(bodyString);
                    if (entity.success) {
                        // If the response data lacks real_name_status, the listener receives "1".
                        String realNameStatus = entity.jsonData.optString("real_name_status", "1");
                        verifyListener.onSuccess(realNameStatus);
                        // The form closes only on a successful entity and only after the listener
                        // has been told; a server-side rejection keeps it open and shows
                        // entity.message in a toast.
                        SCertificationDialog.this.dismiss();
                    } else {
                        Toast.makeText(context, entity.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorInfo) {
                    handler.dismissProgressDialog();
                    // Transport or HTTP failures show errorInfo and leave the entered values in
                    // place for a retry.
                    Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    protected void initView(String title) {
        // super.initView must run first: it creates rootLayout, which every view below is added
        // to, and sets mainColor, which the button uses.
        super.initView(title);
        int tipColor = Color.rgb(185, 185, 185);

        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv1 = new TextView(context);
        tv1.setLayoutParams(rlLayoutParams);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextSize(12);
        tv1.setTextColor(tipColor);
        String tipContent1 = SLanguage.getInstance().getLocalizedString("certification_tip1");
        tv1.setText(tipContent1);
        rootLayout.addView(tv1);

        TextView tv2 = new TextView(context);
        tv2.setLayoutParams(rlLayoutParams);
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextSize(12);
        tv2.setTextColor(tipColor);
        String tipContent2 = SLanguage.getInstance().getLocalizedString("certification_tip2");
        tv2.setText(tipContent2);
        rootLayout.addView(tv2);

        // input view
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.leftMargin = dip2px(35);
        inputLayoutParams.rightMargin = dip2px(35);
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(inputLayout);

        int fillColor = Color.rgb(0xf2, 0xf2, 0xf2);
        // This one params object is shared by both inputs and the button, so editing it changes
        // the height and top margin of all three.
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(38));
        editLayoutParams.topMargin = dip2px(10);

        nameEt = new EditText(context);
        nameEt.setLayoutParams(editLayoutParams);
        String hint = SLanguage.getInstance().getLocalizedString("real_name");
        nameEt.setHint(hint);
        nameEt.setHintTextColor(tipColor);
        nameEt.setSingleLine();
        nameEt.setTextSize(16);
        nameEt.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        nameEt.setPadding(20, 10, 10, 10);
        setBackgroundShape(nameEt, fillColor, 5);
        inputLayout.addView(nameEt);

        idNumEt = new EditText(context);
        idNumEt.setLayoutParams(editLayoutParams);
        hint = SLanguage.getInstance().getLocalizedString("id_number");
        idNumEt.setHint(hint);
        idNumEt.setHintTextColor(tipColor);
        idNumEt.setSingleLine();
        idNumEt.setTextSize(16);
        idNumEt.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        idNumEt.setPadding(20, 10, 10, 10);
        // Typing is limited to digits and uppercase X. The length filter caps entry at 18
        // characters, the longer of the two lengths checkIdentityCardNo accepts.
        String filterName = "0123456789X";
        DigitsKeyListener keyListener = DigitsKeyListener.getInstance(filterName);
        idNumEt.setKeyListener(keyListener);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(18);
        idNumEt.setFilters(filters);
        setBackgroundShape(idNumEt, fillColor, 5);
        inputLayout.addView(idNumEt);

        // button
        submitBtn = new Button(context);
        submitBtn.setLayoutParams(editLayoutParams);
        submitBtn.setBackgroundColor(mainColor);
        String verifyNow = SLanguage.getInstance().getLocalizedString("certificate_now");
        submitBtn.setText(verifyNow);
        submitBtn.setTextSize(16);
        submitBtn.setTextColor(Color.WHITE);
        setBackgroundShape(submitBtn, mainColor, 10);
        // Hooks the button to the validation and request flow in submitClickListener.
        submitBtn.setOnClickListener(submitClickListener);
        inputLayout.addView(submitBtn);
    }
}
