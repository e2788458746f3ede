/*
 * Opens the detail of a tapped transaction row in MyTransRecordsFragment. A new
 * TransDetailFragment is started for a result, with a bundle holding the fragment's response token
 * and the tapped record.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MyTransRecordsItemClickListener implements AdapterView.OnItemClickListener {
    final MyTransRecordsFragment fragment;
    
    MyTransRecordsItemClickListener(MyTransRecordsFragment myTransRecordsFragment) {
        this.fragment = myTransRecordsFragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
        // Taps at or past the adapter count, and taps while the fragment has no activity, open
        // nothing.
        if (position < this.fragment.recordsAdapter.getCount() && this.fragment.getActivity() != null) {
            TransDetailFragment fm = new TransDetailFragment();
            fm.setActivity(this.fragment.mAct);
            Bundle bundle = new Bundle();
            bundle.putString("extra_response_token", this.fragment.responseToken);
            bundle.putSerializable("extra_trans_record", this.fragment.recordsAdapter.getRecord(position));
            this.fragment.startFragmentForResult(fm, "fragment_tag_trans_detail", 1, bundle);
        }
    }
}
