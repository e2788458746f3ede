/*
 * Fills the account field of the transfer-to-account screen from a tapped list entry. The text is
 * taken from activity.contactPhones at the same position, stripped of spaces, and accepted only if
 * CheckUtils.isMobileAvailable approves it. Setting the text fires AccountTextWatcher, which
 * updates the fill flag and the next button.
 */
package com.baidu.transfer;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Handles picking a phone number from the list in TransferAccountActivity
 * and puts it into the account field if it is a valid mobile number.
 * 
 *
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener{
    
    final TransferAccountActivity activity;
    
    ContactItemClickListener(TransferAccountActivity activity){
        this.activity=activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Position 0 is never used, and positions at or past the list size are ignored, so a tap
        // there does nothing.
        if (position > 0 && position < activity.contactPhones.size()) {
            // Spaces are removed before validation, so "123 4567" becomes "1234567".
            String phone = activity.contactPhones.get(position)
                    .replace(" ", "");
            if (CheckUtils.isMobileAvailable(phone)) {
                activity.accountEditText.setText(phone);
                // Places the cursor after the last digit of the inserted number.
                Selection.setSelection(
                        activity.accountEditText.getEditableText(),
                        phone.length());
            } else {
                // A rejected number leaves the field unchanged and shows a toast with the
                // wallet_select_correct_phonenumber string.
                GlobalUtils
                        .toast(activity.mAct,
                                ResUtils.getString(
                                        activity.mAct,
                                        "wallet_select_correct_phonenumber"));
            }
        }
    }
    
}
