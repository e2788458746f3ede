/*
 * A clickable text span on WalletBalanceActivity that starts the password-setting flow.
 */
package com.baidu.balance;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;

class PasswordSetSpan extends ClickableSpan
{
    final WalletBalanceActivity activity;

    PasswordSetSpan(WalletBalanceActivity walletbalanceactivity)
    {
        super();
        activity = walletbalanceactivity;
    }

    public void onClick(View view)
    {
        // The activity is passed both as mAct and as the second argument.
        PasswordController.getPassWordInstance().setPasswdByUser(activity.mAct, activity);
    }

    public void updateDrawState(TextPaint textpaint)
    {
        // Without a super call, the default link styling is skipped; the text keeps its paint
        // colour and has no underline.
        textpaint.setUnderlineText(false);
    }
}
