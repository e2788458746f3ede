/*
 * Drives the withdraw screen and the password-check screen it starts, against a WalletServer reset
 * and given one bank card before each test. The first test types an amount, withdraws, enters a
 * six-digit password and passes the password screen's result back by hand, then reads the server's
 * reason from the latest alert dialog; the second checks the amount field's input rules.
 */
package com.baidu.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Withdrawing from the balance to a bound debit card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WithdrawTest {
    @Before
    public void setUp() {
        WalletServer.reset();
        WalletServer.getInstance().addBankCard("6222020200998877665", "Bank");
    }

    /**
     * Runs all tasks queued on Robolectric's main looper.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWithdrawalTheServerRefusesShowsItsReason() {
        WithdrawBalanceToBankActivity withdraw = Robolectric.buildActivity(WithdrawBalanceToBankActivity.class).setup().get();
        withdraw.amountEdit.setText("10.5");
        assertTrue(withdraw.confirmButton.isEnabled());
        withdraw.withdraw();

        // withdraw() leaves the request in BeanRequestCache under this key, with the amount
        // exactly as typed.
        WithdrawRequest request = (WithdrawRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_withdraw");
        assertEquals("10.5", request.mAmount);
        Intent pwdIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        WithdrawPwdCheckActivity pwd = Robolectric.buildActivity(WithdrawPwdCheckActivity.class, pwdIntent).setup().get();
        pwd.pwdView.setText("12345");
        // Five digits keep confirm disabled; six enable it.
        assertTrue(!pwd.confirmButton.isEnabled());
        pwd.pwdView.setText("135790");
        assertTrue(pwd.confirmButton.isEnabled());
        pwd.confirmButton.performClick();
        idle();

        assertTrue(pwd.isFinishing());
        // Robolectric does not deliver results between activities built separately, so the
        // password screen's result code and intent are handed to the withdraw screen here.
        shadowOf(withdraw).receiveResult(pwdIntent, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("insufficient balance", shadowOf(error).getMessage().toString());
    }

    @Test
    public void anAmountWithMoreThanTwoDecimalsIsCut() {
        WithdrawBalanceToBankActivity withdraw = Robolectric.buildActivity(WithdrawBalanceToBankActivity.class).setup().get();
        withdraw.amountEdit.setText("3.456");
        // Extra decimals are cut, not rounded: 3.456 becomes 3.45, where rounding would give 3.46.
        assertEquals("3.45", withdraw.amountEdit.getText().toString());
        withdraw.amountEdit.setText("0");
        // A zero amount disables confirm.
        assertTrue(!withdraw.confirmButton.isEnabled());
    }
}
