/*
 * Builds a consent dialog at construction time: a title, a tip line, one tappable link for each
 * label/address pair, and Agree and Refuse buttons. A link opens its address through
 * SUtils.openWebView. Either button closes the dialog and then tells the listener which choice was
 * made. Subclasses pass their own pair array to show more links.
 */
package com.s.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s.core.common.SUtils;
import com.s.core.language.SLanguage;

/**
 * 协议弹窗：协议链接在SWebActivity中打开，同意或拒绝后关闭并通知监听器
 */
public class SProtocolDialog extends SDialog {

    private final SProtocolsChosenListener listener;

    public SProtocolDialog(Context ctx, String privacyUrl, String policyUrl, SProtocolsChosenListener listener) {
        // The user-agreement link opens policyUrl and the privacy-policy link opens privacyUrl.
        this(ctx, listener, new String[] { "user_agreement", policyUrl, "privacy_policy", privacyUrl });
    }

    /**
     * @param links 依次为文字key和地址
     */
    protected SProtocolDialog(Context ctx, SProtocolsChosenListener listener, String[] links) {
        super(ctx);
        this.listener = listener;
        initView(SLanguage.getInstance().getLocalizedString("protocol_title"));
        // The back control of the base layout is hidden, which leaves the two buttons as the
        // on-screen way to close the dialog.
        backTV.setVisibility(View.GONE);

        TextView tip = new TextView(context);
        tip.setTextSize(14);
        tip.setTextColor(Color.DKGRAY);
        tip.setText(SLanguage.getInstance().getLocalizedString("protocol_tip"));
        tip.setPadding(dip2px(20), dip2px(10), dip2px(20), dip2px(10));
        conLLayout.addView(tip);

        // Entries are read two at a time, a label key followed by its address. With an odd-length
        // array the last label has no address and is skipped; five entries, for example, give two
        // links.
        for (int i = 0; i + 1 < links.length; i += 2) {
            // Copied into a final local so that each click listener keeps its own address.
            final String url = links[i + 1];
            TextView link = new TextView(context);
            link.setTextSize(14);
            link.setTextColor(Color.rgb(0x1e, 0x5a, 0xa0));
            link.setText("《" + SLanguage.getInstance().getLocalizedString(links[i]) + "》");
            link.setPadding(dip2px(20), dip2px(5), dip2px(20), dip2px(5));
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SUtils.openWebView(context, url);
                }
            });
            conLLayout.addView(link);
        }

        addButton("agree", true);
        addButton("refuse", false);
    }

    private void addButton(String key, final boolean isAgreed) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(38));
        params.setMargins(dip2px(35), dip2px(10), dip2px(35), 0);
        Button button = new Button(context);
        button.setLayoutParams(params);
        button.setText(SLanguage.getInstance().getLocalizedString(key));
        button.setTextColor(isAgreed ? Color.WHITE : Color.DKGRAY);
        // Agree uses the dialog's main color with white text, while Refuse uses light grey with
        // dark text.
        setBackgroundShape(button, isAgreed ? mainColor : Color.rgb(0xe0, 0xe0, 0xe0), 10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss();
                listener.ChosenResult(isAgreed);
            }
        });
        conLLayout.addView(button);
    }
}
