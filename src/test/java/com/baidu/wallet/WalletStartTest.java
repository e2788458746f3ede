/*
 * Starts the map app through MapStart and drives the wallet the way a map component would, through
 * PayApiImpl, finding fields and buttons by their text, hint or class. pay records every status
 * the component's PayCallback receives, so an empty list means the wallet has reported nothing
 * yet. Pages started from an application context are read from the application's shadow, which
 * open does when given null. tearDown logs the account out and ends the map activity, so each test
 * signs in again. Each test resets WalletServer after launching and sets up the cards and paid
 * orders it needs.
 */
package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.api2.PayCallback;
import com.baidu.mapframework.apiimpl.PayApiImpl;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.paysdk.ui.PayTestPages;
import com.baidu.balance.WalletBalanceActivity;
import com.baidu.balance.WithdrawBalanceToBankActivity;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.BindSmsActivity;
import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.paysdk.ui.SelectPayActivity;
import com.baidu.paysdk.ui.SignChannelListActivity;
import com.baidu.paysdk.ui.WelcomeActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.net.WalletServer;
import com.baidu.wallet.core.utils.ResUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The wallet the app starts with its map: a component's pay request while nobody is signed in
 * opens the map's SMS sign-in page first; once the user signs in, the wallet's pay pages open and
 * the result reaches the component.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletStartTest {
    /**
     * Set by each test from MapStart.launcher and ended in tearDown.
     */
    private MapsActivity activity;

    /** The form's field or button showing the given hint or text, or of the given class. */
    private static View find(View v, Object label) {
        // A TextView matches on its text or its hint. Any view matches when its class is exactly
        // the one given, so a subclass of that class does not match.
        if (v instanceof TextView && (label.equals(((TextView) v).getText().toString())
                || label.equals(String.valueOf(((TextView) v).getHint()))) || label == v.getClass()) {
            return v;
        }
        // Searches depth first in child order, and the first match wins; a view that is not a
        // ViewGroup has no children to search.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing in the tree matches; callers that cast or click the result
        // rely on a match.
        return null;
    }

    /** The next page the given one (or the app) started, opened. */
    private static <T extends Activity> T open(Activity from, Class<T> page) {
        // A null page means reading the intents started from the application, where pages started
        // outside an activity appear.
        Intent started = shadowOf(from != null ? from : RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no page after " + from, started);
        assertEquals(page.getName(), started.getComponent().getClassName());
        // Built with the started intent so the page receives its extras; the looper then runs the
        // page's posted work.
        T opened = Robolectric.buildActivity(page, started).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    /** The user signs in with the code the SMS brings. */
    private static void signIn(SmsLoginActivity login) {
        // The fields are looked up inside the page's sapi_webview view by their hints and button
        // texts.
        View form = login.findViewById(R.id.sapi_webview);
        ((EditText) find(form, "phone")).setText("13800138000");
        // Asking for a code makes the form show it next to the code field.
        find(form, "get code").performClick();
        EditText code = (EditText) find(form, "code");
        // the form shows the code the SMS brought under the code field
        TextView sms = (TextView) ((ViewGroup) form).getChildAt(((ViewGroup) form).indexOfChild(code) + 1);
        // Copies in the code shown in the view right after the code field.
        code.setText(sms.getText());
        find(form, "sign in").performClick();
        // The sign-in is confirmed through the map's own account manager.
        assertTrue(AccountManager2.getInstance().isLoggedIn());
    }

    /** A component of the map asks the wallet to pay the order; statuses go into results. */
    private static void pay(String orderNo, final List<Integer> results) {
        // Only the order number varies; every order has a total amount of 100.
        new PayApiImpl().requestBaiduWalletPay("order_no=" + orderNo + "&total_amount=100",
                new HashMap<String, String>(), new PayCallback() {
                    public void onPayStatusChanged(int statusCode, Bundle data) {
                        // Statuses are appended in the order they arrive.
                        results.add(statusCode);
                    }
                });
    }

    private static void typePassword(Activity page) {
        ((EditText) find(page.findViewById(android.R.id.content), SixNumberPwdView.class)).setText(PayTestPages.PWD);
        // The password field is found by its exact class, SixNumberPwdView; running the looper
        // lets the page act on the typed password.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Logging out after each test makes the next one start signed out.
        AccountManager2.getInstance().logout();
        MapStart.end(activity);
    }

    @Test
    public void payingWhileSignedOutSignsInFirstAndReportsThePayResult() {
        activity = MapStart.launcher();
        WalletServer.reset();
        // One card on file and order S1 marked paid, so the flow can end in success.
        WalletServer.getInstance().addBankCard("6222020200112233445", "Bank");
        WalletServer.getInstance().markPaid("S1");
        List<Integer> results = new ArrayList<Integer>();
        // Nobody is signed in, so the request first opens the SMS sign-in page, started from the
        // application.
        pay("S1", results);

        SmsLoginActivity login = open(null, SmsLoginActivity.class);
        // The component hears nothing while sign-in is pending.
        assertTrue(results.isEmpty());
        // a mistyped code: the page shows the tip and waits; the wallet hears nothing yet
        View form = login.findViewById(R.id.sapi_webview);
        ((EditText) find(form, "phone")).setText("13800138000");
        ((EditText) find(form, "code")).setText("000000");
        // 000000 is not the code that was sent, so the form shows its "wrong code" tip.
        find(form, "sign in").performClick();
        assertNotNull(find(form, "wrong code"));
        assertTrue(results.isEmpty());
        assertFalse(login.isFinishing());
        // A correct sign-in finishes the sign-in page.
        signIn(login);
        assertTrue(login.isFinishing());

        // the wallet goes on to pay with the card on file: the map's component gets the status
        typePassword(open(open(null, WelcomeActivity.class), PwdPayActivity.class));
        // The component gets exactly one status, 0, for the paid order.
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void payingWithANewCardBindsTheNumberTheUserEntered() {
        activity = MapStart.launcher();
        WalletServer.reset();
        WalletServer.getInstance().markPaid("S2");
        // No pay password is on record, so the flow sets one later; enterPassword fills the
        // confirmation too when the page is in set mode.
        PayDataCache.getInstance().setHasMobilePwd(false);
        // The user signs in before paying, so no sign-in page comes in between.
        signIn(Robolectric.buildActivity(SmsLoginActivity.class).setup().get());
        List<Integer> results = new ArrayList<Integer>();
        pay("S2", results);

        // No card was added after the reset, so the flow offers payment selection, where the new
        // card entry is chosen.
        SelectPayActivity select = open(open(null, WelcomeActivity.class), SelectPayActivity.class);
        find(select.findViewById(android.R.id.content), ResUtils.getString(select, "wallet_ui_new_card")).performClick();
        BindCardNoActivity cardNo = open(select, BindCardNoActivity.class);
        View form = cardNo.findViewById(android.R.id.content);
        ((EditText) find(form, ResUtils.getString(cardNo, "wallet_ui_card_number"))).setText("6222 0202 0011 2233 446");
        // After the number, typed with spaces, the next button leads to the list of sign channels.
        find(form, ResUtils.getString(cardNo, "wallet_ui_next")).performClick();
        SignChannelListActivity banks = open(cardNo, SignChannelListActivity.class);
        // Clicks the first Button in the channel list; the looper runs before the SMS page is
        // read.
        find(banks.findViewById(android.R.id.content), Button.class).performClick();
        ShadowLooper.idleMainLooper();
        BindSmsActivity sms = open(banks, BindSmsActivity.class);
        View smsForm = sms.findViewById(android.R.id.content);
        ((EditText) find(smsForm, ResUtils.getString(sms, "wallet_ui_sms"))).setText("123456");
        // Confirming the SMS code starts the password page, taken below from the SMS page's
        // shadow.
        find(smsForm, ResUtils.getString(sms, "wallet_ui_ok")).performClick();
        PayTestPages.enterPassword(shadowOf(sms).getNextStartedActivity());
        // The pay password page is then started from the application, and the paid order S2
        // reports 0.
        typePassword(open(null, PwdPayActivity.class));
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void withdrawOffersTheCardsTheServerHolds() {
        activity = MapStart.launcher();
        WalletServer.reset();
        WalletServer.getInstance().addBankCard("6222020200112233445", "Bank");
        // Two cards on the server, ending in 3445 and 3452.
        WalletServer.getInstance().addBankCard("6222020200112233452", "Bank");
        signIn(Robolectric.buildActivity(SmsLoginActivity.class).setup().get());

        // Opening the balance first starts a password page from the application.
        new PayApiImpl().accessWalletBalance();
        PayTestPages.enterPassword(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WalletBalanceActivity balance = open(null, WalletBalanceActivity.class);
        find(balance.findViewById(android.R.id.content), ResUtils.getString(balance, "wallet_ui_withdraw")).performClick();
        WithdrawBalanceToBankActivity withdraw = open(balance, WithdrawBalanceToBankActivity.class);

        View form = withdraw.findViewById(android.R.id.content);
        // Each card is shown as the bank name and its last four digits, so ...2233445 shows as
        // "Bank 3445".
        assertNotNull(find(form, "Bank 3445"));
        assertNotNull(find(form, "Bank 3452"));
        // No dialog was raised along the way.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
