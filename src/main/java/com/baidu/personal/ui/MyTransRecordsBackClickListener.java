/*
 * Picks the click action from MyTransRecordsFragment's errorState. A value of 2 reloads the
 * records and 1 retries login. Any other value finishes the activity if one is attached.
 */
package com.baidu.personal.ui;

import android.view.View;

class MyTransRecordsBackClickListener implements View.OnClickListener {
    final MyTransRecordsFragment fragment;
    
    MyTransRecordsBackClickListener(MyTransRecordsFragment myTransRecordsFragment) {
        this.fragment = myTransRecordsFragment;
    }
    
    @Override
    public void onClick(View v) {
        if (this.fragment.errorState == 2) {
            this.fragment.loadTransRecords(true);
        } else if (this.fragment.errorState == 1) {
            this.fragment.retryLogin(true);
        } else if (this.fragment.mAct != null) {
            this.fragment.mAct.finish();
        }
    }
}
