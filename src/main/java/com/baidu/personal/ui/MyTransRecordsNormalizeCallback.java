/*
 * Extends the PassUtil normalization step for MyTransRecordsFragment. A true result from the
 * parent reloads the records. Otherwise the fragment's activity is finished, if it still has one.
 */
package com.baidu.personal.ui;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class MyTransRecordsNormalizeCallback extends PassUtil.PassNormalize {
    final MyTransRecordsFragment fragment;
    
    MyTransRecordsNormalizeCallback(MyTransRecordsFragment myTransRecordsFragment) {
        this.fragment = myTransRecordsFragment;
    }
    
    @Override // com.baidu.wallet.core.utils.PassUtil.PassNormalize
    public boolean onNormalize(Context context,int bdussType,Map result) {
        if (super.onNormalize(context, bdussType, result)) {
            this.fragment.loadTransRecords(true);
        } else if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().finish();
        }
        // Returns false on both branches.
        return false;
    }
}
