/*
 * Creates one order through the NFC bean for a signed-in host, then opens the transaction records
 * and checks that order is listed. The records page is a FragmentHostActivity whose content
 * fragment is a MyTransRecordsFragment, read through its adapter after the main looper runs. The
 * order is executed before checkTransRecords is called, because the records are expected to list
 * it.
 */
package com.baidu.personal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.nfc.beans.LightApplyBean;
import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.paysdk.ui.WalletPayTestHost;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.FragmentHostActivity;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wallet's transaction records, opened from the wallet facade without the password check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransRecordsTest {
    @Test
    public void theRecordsListTheAccountsOrdersWaitingToBePaid() {
        // Starts from an empty server, so the order below is the only one the records can show.
        WalletServer.reset();
        BaiduWallet.getInstance().initWallet(new WalletPayTestHost(true));
        Activity from = Robolectric.setupActivity(Activity.class);
        LightApplyBean order = (LightApplyBean) NfcBeanFactory.getInstance().getBean(from, 57345, "test");
        order.setOrderParams("0102030405060708", "card", "35", "1000", "50", "25.50", "");
        // execBean sends the order. Its fifth parameter, "50", is the value the record must report
        // as pay_amount.
        order.execBean();

        BaiduWallet.getInstance().checkTransRecords(from, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        // Lets the fragment load its records before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        MyTransRecordsFragment records = (MyTransRecordsFragment) host.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(1, records.recordsAdapter.getCount());
        assertEquals("50", records.recordsAdapter.getRecord(0).pay_amount);
        // A pay_status of 1 is the value expected for the order just created, which was never
        // paid.
        assertEquals(1, records.recordsAdapter.getRecord(0).pay_status);
    }
}
