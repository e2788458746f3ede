/*
 * Walks the card-binding chain of the pay pages by hand. BaiduPay.doBindCard starts
 * BindCardNoActivity from a plain activity, and open builds each page from the intent the previous
 * page started, after checking that intent's target class. A card number leads to
 * SignChannelListActivity, a bank choice to BindSmsActivity, and a confirmed SMS code to the
 * password page that PayTestPages.enterPassword fills in. setUp resets WalletServer and makes a
 * new starting activity, and bound records whether a success callback ran. cached counts the bound
 * cards in PayDataCache, showing whether and how often a card was stored.
 */
package com.baidu.paysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Binding a card on the pay pages: card number, bank, SMS code, then the pay password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindCardTest {
    /**
     * The number the full bind accepts; "6222020200112233444", which differs only in its last
     * digit, is turned down.
     */
    static final String CARD = "6222020200112233446";

    Activity from;
    /**
     * Set only by a success callback; a new test instance starts it false.
     */
    boolean bound;

    @Before
    public void setUp() {
        WalletServer.reset();
        from = Robolectric.setupActivity(Activity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Intent intent, Class<T> page) {
        // Fails at once on a class-name mismatch rather than building the wrong page.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(page, intent).setup().get();
        // Drained so the work a page posts during setup has run.
        idle();
        return started;
    }

    @Test
    public void aCardIsBoundAfterItsNumberBankSmsCodeAndPassword() {
        BaiduPay.getInstance().doBindCard(from, new BaiduPay.IBindCardCallback() {
            public void onChangeSucceed() {
                bound = true;
            }

            public void onChangeFailed(String msg) {
            }
        });
        BindCardNoActivity cardNo = open(shadowOf(from).getNextStartedActivity(), BindCardNoActivity.class);

        cardNo.cardNoEdit.setText("6222020200112233444");
        cardNo.next();
        // A rejected number starts no page, so getNextStartedActivity gives null.
        assertNull(shadowOf(cardNo).getNextStartedActivity());

        cardNo.cardNoEdit.setText(CARD);
        cardNo.next();
        SignChannelListActivity banks = open(shadowOf(cardNo).getNextStartedActivity(), SignChannelListActivity.class);
        // Picks the first bank row; its posted work runs at the idle below.
        new SignChannelItemClickListener(banks.items, 0).onClick(null);
        idle();
        BindSmsActivity sms = open(shadowOf(banks).getNextStartedActivity(), BindSmsActivity.class);

        // A two-digit code is turned down, like the bad card number; "123456" goes through.
        sms.smsCodeEdit.setText("12");
        sms.confirm();
        assertNull(shadowOf(sms).getNextStartedActivity());

        sms.smsCodeEdit.setText("123456");
        sms.confirm();
        PayTestPages.enterPassword(shadowOf(sms).getNextStartedActivity());

        assertTrue(bound);
        assertTrue(cached(CARD) > 0);
        // Both earlier pages are finishing once the bind has succeeded.
        assertTrue(sms.isFinishing() && cardNo.isFinishing());
    }

    static int cached(String accountNo) {
        int n = 0;
        for (CardData.BondCard c : PayDataCache.getInstance().getBondCards()) {
            // Adds one for each matching card, so 0 means the card was never cached and 2 that it
            // was cached twice.
            n += accountNo.equals(c.account_no) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aCardIsCachedOnceOnlyWhenItsBindSucceeds() {
        String card = "6222020200112233453";
        // With a null callback, this test reads the outcome only from the cache.
        BaiduPay.getInstance().doBindCard(from, null);
        BindCardNoActivity cardNo = open(shadowOf(from).getNextStartedActivity(), BindCardNoActivity.class);
        cardNo.cardNoEdit.setText(card);
        cardNo.next();
        SignChannelListActivity banks = open(shadowOf(cardNo).getNextStartedActivity(), SignChannelListActivity.class);
        new SignChannelItemClickListener(banks.items, 0).onClick(null);
        idle();
        BindSmsActivity sms = open(shadowOf(banks).getNextStartedActivity(), BindSmsActivity.class);
        sms.smsCodeEdit.setText("123456");

        // Twice the password page is built and destroyed without a password, so those binds never
        // complete; the code is set again each round before the next confirm.
        for (int i = 0; i < 2; i++) {
            sms.confirm();
            Robolectric.buildActivity(PwdSetAndConfirmActivity.class, shadowOf(sms).getNextStartedActivity())
                    .setup().destroy();
            sms.smsCodeEdit.setText("123456");
        }
        // No card is cached while its bind has not completed.
        assertEquals(0, cached(card));

        sms.confirm();
        PayTestPages.enterPassword(shadowOf(sms).getNextStartedActivity());
        // The third attempt completes, and the card is cached exactly once, not once per confirm.
        assertEquals(1, cached(card));
    }

    @Test
    public void twoDifferentPasswordsAreNotSet() {
        PasswordController.getPassWordInstance().setPasswdByUser(from, new PasswordController.IPwdListener() {
            public void onSucceed(String pwd) {
                bound = true;
            }

            public void onFail(int errorCode, String msg) {
            }
        });
        PwdSetAndConfirmActivity pwd = open(shadowOf(from).getNextStartedActivity(), PwdSetAndConfirmActivity.class);
        pwd.pwdView.setText("111111");
        pwd.confirmView.setText("111112");
        // With "111111" and "111112" the listener is not called, the page stays open and the
        // confirm field is emptied.
        pwd.confirmButton.performClick();

        assertTrue(!bound && !pwd.isFinishing());
        assertEquals("", pwd.confirmView.getPwd());
    }
}
