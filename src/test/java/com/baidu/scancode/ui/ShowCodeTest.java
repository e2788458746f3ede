/*
 * Opens ShowCodeActivity for a signed-in host with cards in PayDataCache and checks the pay code
 * it shows. The page shows nothing until the password page it starts is completed through
 * PayTestPages.enterPassword. After that the code matches 28 followed by 16 digits, and it changes
 * when another card is selected and refreshCode runs. A touch on the code sets the progress bar to
 * the life left in the current refresh interval.
 */
package com.baidu.scancode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.PayTestPages;
import com.baidu.paysdk.ui.WalletPayTestHost;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.CardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay code: shown after the pay password, and made anew for the card chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowCodeTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CardData.BondCard card(String no) {
        CardData.BondCard c = new CardData.BondCard();
        c.account_no = no;
        c.bank_name = "Bank";
        // Removing before adding keeps one entry per number when a test adds the same card again.
        PayDataCache.getInstance().removeBondCard(no);
        PayDataCache.getInstance().addBondCard(c);
        return c;
    }

    @Test
    public void theCodeShowsAfterThePasswordAndChangesWithTheCard() {
        BaiduWallet.getInstance().initWallet(new WalletPayTestHost(true));
        card("6222020200112233446");
        card("6222020200998877665");

        ShowCodeActivity show = Robolectric.buildActivity(ShowCodeActivity.class).setup().get();
        idle();
        // Before the password is entered the code field is empty.
        assertEquals("", show.codeView.getText().toString());
        // The page started the password page when it was created; that page's intent is taken from
        // the page's shadow.
        PayTestPages.enterPassword(shadowOf(show).getNextStartedActivity());

        String code = show.codeView.getText().toString();
        assertTrue(code, code.matches("28\\d{16}"));
        // Index 1 is the second card added above.
        show.selectBank(show.bankAdapter.getBankInfo(1));
        show.refreshCode();
        assertNotEquals(code, show.codeView.getText().toString());
    }

    @Test
    public void aTouchShowsOnlyWhatIsLeftOfTheCodesLife() throws InterruptedException {
        BaiduWallet.getInstance().initWallet(new WalletPayTestHost(true));
        card("6222020200112233446");
        ShowCodeActivity show = Robolectric.buildActivity(ShowCodeActivity.class).setup().get();
        idle();
        PayTestPages.enterPassword(shadowOf(show).getNextStartedActivity());
        // If the clock is within 2000 ms after a multiple of refreshInterval, the test waits 2 s
        // so part of the current interval has passed. At a remainder of 500, for example, it
        // sleeps and the touch lands at about 2500.
        if (System.currentTimeMillis() % show.refreshInterval < 2000) {
            Thread.sleep(2000);
        }

        // A plain down event at 0,0 with no meta state is the touch.
        show.codeView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Progress below max means the bar shows what remains rather than a full life.
        assertTrue(show.progressBar.getProgress() < show.progressBar.getMax());
    }
}
