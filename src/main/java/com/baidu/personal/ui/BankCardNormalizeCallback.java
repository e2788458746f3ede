/*
 * Extends the PassUtil normalization step for MyBankCardFragment. When the parent's onNormalize
 * returns true, the card list is reloaded; otherwise the fragment is finished.
 */
package com.baidu.personal.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class BankCardNormalizeCallback extends PassUtil.PassNormalize {
    final MyBankCardFragment fragment;
    
    BankCardNormalizeCallback(MyBankCardFragment myBankCardFragment) {
        this.fragment = myBankCardFragment;
    }
    
    @Override // com.baidu.wallet.core.utils.PassUtil.PassNormalize
    public boolean onNormalize(Context context,int bdussType,Map result) {
        if (super.onNormalize(context, bdussType, result)) {
            this.fragment.loadBankCards();
        } else {
            this.fragment.finish();
        }
        // Returns false whatever the parent returned.
        return false;
    }
}
