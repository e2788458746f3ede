/*
 * Signs in by SMS code through SapiAccountManager's account service, then submits user names on
 * FillUnameActivity. A blank name is refused and the page stays open. The first real name finishes
 * the page and lands in the session; a later page refuses a new name and keeps the first.
 */
package com.baidu.sapi2.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Filling in the user name of the signed-in account on the profile's name page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FillUnameTest {
    @Test
    public void theNameIsSetOnceForTheSignedInAccount() {
        // Logging out first makes the SMS sign-in below the only session.
        SapiAccountManager.getInstance().logout();
        // The test expects 0 from sendSmsCode before it reads back the code that was sent.
        assertEquals(0, SapiAccountManager.getInstance().getAccountService().sendSmsCode("13800138000"));
        String code = SapiAccountManager.getInstance().getAccountService().getSentSmsCode("13800138000");
        SapiAccount account = SapiAccountManager.getInstance().getAccountService().smsLogin("13800138000", code);
        assertNotNull(account);

        FillUnameActivity page = Robolectric.buildActivity(FillUnameActivity.class).setup().get();
        // Whitespace alone counts as no name, so submit must not finish the page.
        page.usernameEdit.setText("  ");
        page.submit();
        assertTrue(!page.isFinishing());

        page.usernameEdit.setText("walker");
        page.submit();
        assertTrue(page.isFinishing());
        assertEquals("walker", SapiAccountManager.getInstance().getSession().username);

        // A new page for the same account: the name is already set, so this submit is refused.
        FillUnameActivity again = Robolectric.buildActivity(FillUnameActivity.class).setup().get();
        again.usernameEdit.setText("runner");
        again.submit();
        assertTrue(!again.isFinishing());
        assertEquals("walker", SapiAccountManager.getInstance().getSession().username);
    }
}
