/*
 * Drives the wallet's pay flow through BaiduWallet.doPay with a scripted Host and a per-call
 * Result, opening each started page by hand and reading the status the callback left. setUp resets
 * WalletServer and passes a fresh Host to initWallet before every test, so sign-in state and
 * server data never carry over. The helper next takes the intent the previous page started, checks
 * its target class and builds that page with it, so next calls must follow the order in which the
 * flow starts pages.
 */
package com.baidu.paysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Paying an order through the wallet facade, against the pay stand-in that answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletPayTest {

    /** The host app: signed in or not; a sign-in it is asked for succeeds or fails as set. */
    static class Host implements IWalletListener {
        /**
         * What isLogin reports and what decides the token; login sets it once a sign-in succeeds.
         */
        boolean signedIn;
        /**
         * False unless a test sets it, so by default a sign-in request fails through onFail(-1,
         * "").
         */
        boolean signInSucceeds;
        /**
         * Counts every call to login, whatever its outcome, so a test can check how often the
         * wallet asked.
         */
        int loginRequests;

        public boolean isLogin() {
            return signedIn;
        }

        public String getLoginToken() {
            // An empty token while signed out.
            return signedIn ? "bduss-1" : "";
        }

        public int getLoginType() {
            return 0;
        }

        public void login(ILoginBackListener listener) {
            loginRequests++;
            if (signInSucceeds) {
                signedIn = true;
                listener.onSuccess(0, "bduss-1");
            } else {
                listener.onFail(-1, "");
            }
        }

        public void handlerWalletError(int errorCode) {
        }

        public void startPage(String url) {
        }
    }

    static class Result implements PayCallBack {
        /**
         * The tests expect no -100 status from the wallet, so while status still holds -100,
         * onPayResult has not been called.
         */
        int status = -100;

        public void onPayResult(int statusCode, String payDesc) {
            status = statusCode;
        }

        public boolean isHideLoadingDialog() {
            return false;
        }
    }

    Host host;
    Activity from;

    @Before
    public void setUp() {
        // Resetting the server keeps cards added and orders marked paid by an earlier test from
        // reaching this one.
        WalletServer.reset();
        host = new Host();
        BaiduWallet.getInstance().initWallet(host);
        // A plain started activity from which the pay flow's first page is launched.
        from = Robolectric.setupActivity(Activity.class);
    }

    static void idle() {
        // Runs queued main-looper work, so steps a page posted are done before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T next(Activity activity, Class<T> page) {
        // Takes the next intent started by that activity; null means the flow started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no page started after " + activity.getClass().getSimpleName(), intent);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built with the intent the flow sent, so its extras reach onCreate.
        T started = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return started;
    }

    @Test
    public void anUnpaidOrderEndsCancelledWhenTheUserLeavesThePayPages() {
        host.signedIn = true;
        Result result = new Result();
        BaiduWallet.getInstance().doPay(from, "order_no=A1&total_amount=100", result, new HashMap());

        // With no bank card on the reset server, the flow goes from the welcome page to payment
        // selection. Compare the card-on-file case below, which reaches the password page.
        WelcomeActivity welcome = next(from, WelcomeActivity.class);
        SelectPayActivity select = next(welcome, SelectPayActivity.class);
        // Cancelling on the selection page must report PAY_CANCEL and close both pages.
        select.cancelButton.performClick();

        assertEquals(PayCallBack.PAY_CANCEL, result.status);
        assertTrue(welcome.isFinishing() && select.isFinishing());
    }

    @Test
    public void payingWithoutASignedInHostAsksForSignInAndReportsAFailedOne() {
        // signedIn and signInSucceeds both stay false, so the one sign-in request the wallet makes
        // fails.
        Result result = new Result();
        BaiduWallet.getInstance().doPay(from, "order_no=A2&total_amount=100", result, new HashMap());

        assertEquals(1, host.loginRequests);
        assertEquals(-5, result.status);
        // After the failed sign-in no pay page is started at all.
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void theStandInRefusesAnOrderUntilATestSetsItPaid() {
        host.signedIn = true;
        // With a card on file the flow goes from the welcome page straight to the password page.
        WalletServer.getInstance().addBankCard("6222020200112233445", "Bank");

        Result refused = new Result();
        BaiduWallet.getInstance().doPay(from, "order_no=A3&total_amount=100", refused, new HashMap());
        PwdPayActivity pay = next(next(from, WelcomeActivity.class), PwdPayActivity.class);
        pay.pwdView.setText(PayTestPages.PWD);
        // Order A3 was never marked paid: after the password and a looper run the callback has
        // still not fired.
        idle();
        assertEquals(-100, refused.status);
        // Clears the typed password and closes this page; the second order opens pages of its own.
        pay.pwdView.setText("");
        pay.finish();

        // A4 is marked before doPay, so this password entry is expected to end in PAY_SUCCESS.
        WalletServer.getInstance().markPaid("A4");
        Result paid = new Result();
        BaiduWallet.getInstance().doPay(from, "order_no=A4&total_amount=100", paid, new HashMap());
        PwdPayActivity pay2 = next(next(from, WelcomeActivity.class), PwdPayActivity.class);
        pay2.pwdView.setText(PayTestPages.PWD);
        idle();
        assertEquals(PayCallBack.PAY_SUCCESS, paid.status);
    }
}
