package com.baidu.paysdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.wallet.base.controllers.PasswordController;

import org.robolectric.Robolectric;

/**
 * The tests' hand on the pay password page: types the password, setting it when asked to.
 */
public final class PayTestPages {
    public static final String PWD = "135790";

    private PayTestPages() {
    }

    public static void enterPassword(Intent pwdIntent) {
        PwdSetAndConfirmActivity page = Robolectric.buildActivity(PwdSetAndConfirmActivity.class, pwdIntent).setup().get();
        page.pwdView.setText(PWD);
        if (page.mode == PasswordController.MODE_SET) {
            page.confirmView.setText(PWD);
            page.confirmButton.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
