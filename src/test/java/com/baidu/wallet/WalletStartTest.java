package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.api2.PayCallback;
import com.baidu.mapframework.apiimpl.PayApiImpl;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.paysdk.ui.PayTestPages;
import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.paysdk.ui.WelcomeActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
    private MapsActivity activity;

    /** The form's field or button showing the given hint or text, or of the given class. */
    private static View find(View v, Object label) {
        if (v instanceof TextView && (label.equals(((TextView) v).getText().toString())
                || label.equals(String.valueOf(((TextView) v).getHint()))) || label == v.getClass()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
        MapStart.end(activity);
    }

    @Test
    public void payingWhileSignedOutSignsInFirstAndReportsThePayResult() {
        activity = MapStart.launcher();
        WalletServer.reset();
        WalletServer.getInstance().addBankCard("6222020200112233445", "Bank");
        WalletServer.getInstance().markPaid("S1");
        final List<Integer> results = new ArrayList<Integer>();

        new PayApiImpl().requestBaiduWalletPay("order_no=S1&total_amount=100", new HashMap<String, String>(),
                new PayCallback() {
                    public void onPayStatusChanged(int statusCode, Bundle data) {
                        results.add(statusCode);
                    }
                });

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(results.isEmpty());

        // the user signs in with the code the SMS brings; the wallet then goes on to pay
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class, started).setup().get();
        View form = login.findViewById(R.id.sapi_webview);
        ((EditText) find(form, "phone")).setText("13800138000");
        find(form, "get code").performClick();
        EditText code = (EditText) find(form, "code");
        // the form shows the code the SMS brought under the code field
        TextView sms = (TextView) ((ViewGroup) form).getChildAt(((ViewGroup) form).indexOfChild(code) + 1);
        code.setText(sms.getText());
        find(form, "sign in").performClick();

        assertTrue(AccountManager2.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(results.isEmpty());

        // the order is paid with the card on file: the map's component gets the status
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PwdPayActivity.class.getName(), started.getComponent().getClassName());
        PwdPayActivity pay = Robolectric.buildActivity(PwdPayActivity.class, started).setup().get();
        View content = pay.findViewById(android.R.id.content);
        ((EditText) find(content, SixNumberPwdView.class)).setText(PayTestPages.PWD);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(0), results);
    }
}
