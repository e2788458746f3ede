/*
 * Picks a phone number from the contacts into the transfer form, starts a transfer of 20 and
 * follows it to the wallet's pay pages. setUp resets WalletServer and initialises the wallet with
 * a signed-in host, so no sign-in page comes in between. The confirm page is built from the intent
 * the transfer page started. Confirming leads to WelcomeActivity, with the order info as an extra.
 */
package com.baidu.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.paysdk.ui.WalletPayTestHost;
import com.baidu.paysdk.ui.WelcomeActivity;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Transferring to a wallet account picked from the contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferAccountTest {
    @Before
    public void setUp() {
        WalletServer.reset();
        BaiduWallet.getInstance().initWallet(new WalletPayTestHost(true));
    }

    @Test
    public void aContactsPhoneBecomesTheAccountAndTheTransferIsCreatedAndPaid() {
        TransferAccountActivity transfer = Robolectric.buildActivity(TransferAccountActivity.class).setup().get();
        // The contact number has spaces, which the item click must strip.
        transfer.contactPhones.add("138 0013 8000");
        new ContactItemClickListener(transfer).onItemClick(null, null, 1, 1);
        // "138 0013 8000" becomes the 11 digits "13800138000".
        assertEquals("13800138000", transfer.accountEditText.getText().toString());
        // The cursor ends after the last digit, at 11.
        assertEquals(11, Selection.getSelectionEnd(transfer.accountEditText.getText()));

        transfer.amountEditText.setText("20");
        transfer.startTransfer();
        Intent confirmIntent = shadowOf(transfer).getNextStartedActivity();
        TransferAccountConfirmActivity confirm = Robolectric.buildActivity(TransferAccountConfirmActivity.class, confirmIntent).setup().get();
        // the confirm page shows the amount in yuan
        ViewGroup page = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("13800138000 20.00", ((TextView) page.getChildAt(0)).getText().toString());
        confirm.confirm();
        // Runs the work confirm posted, after which the pay page has been started.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), pay.getComponent().getClassName());
        // The 20 typed in the form reaches the order as total_amount=2000, that is 20.00 times
        // 100.
        assertEquals(true, pay.getStringExtra(WelcomeActivity.EXTRA_ORDER_INFO).contains("total_amount=2000"));
    }
}
