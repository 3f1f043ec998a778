/*
 * Protocol dialog with four links: the two of the base dialog plus the child privacy guide and the
 * third-party sharing list.
 */
package com.s.core.ui;

import android.content.Context;

/**
 * 新版协议弹窗：另有儿童隐私保护指引和第三方信息共享清单
 */
public class SProtocolDialogNew extends SProtocolDialog {

    public SProtocolDialogNew(Context ctx, String policyUrl, String privacyUrl, String childPrivacyUrl,
            String thirdShareListUrl, SProtocolsChosenListener listener) {
        // Here policyUrl goes with the user agreement and privacyUrl with the privacy policy, in
        // the same order as the parameters.
        super(ctx, listener, new String[] { "user_agreement", policyUrl, "privacy_policy", privacyUrl,
                "child_privacy", childPrivacyUrl, "third_share_list", thirdShareListUrl });
    }
}
