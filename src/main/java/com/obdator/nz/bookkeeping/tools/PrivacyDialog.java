package com.obdator.nz.bookkeeping.tools;

import android.app.Activity;

import com.obdator.nz.bookkeeping.activity.RegistrationAgreementDialog;

/**
 * The privacy policy to accept on the first run: RegistrationAgreementDialog shows the policy;
 * agreeing goes on, declining asks once more before the listener's disagree.
 */
public class PrivacyDialog {

    public static void yinsiDialog(Activity activity, PrivacyClickEvent listener) {
        new RegistrationAgreementDialog(activity, listener).show();
    }
}
