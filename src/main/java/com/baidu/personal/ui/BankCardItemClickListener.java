/*
 * Opens the detail screen for a tapped bank card. The view's tag gives a list index, and the
 * matching card is stored in the shared BankCardSelection singleton. The fragment then starts
 * BankCardDetailFragment for a result and registers for the event that returns it.
 */
package com.baidu.personal.ui;

import android.view.View;

import com.baidu.personal.model.BankCardSelection;
import com.baidu.wallet.core.eventbus.EventBus;

class BankCardItemClickListener implements View.OnClickListener {
    final MyBankCardFragment fragment;
    
    BankCardItemClickListener(MyBankCardFragment myBankCardFragment) {
        this.fragment = myBankCardFragment;
    }
    
    @Override
    public void onClick(View v) {
        // The tag must be an Integer. A null or other tag throws here.
        int position = ((Integer)v.getTag()).intValue();
        // Indexes outside 0 to size-1 do nothing.
        if (position >= 0 && position < this.fragment.bondCards.size()) {
            BankCardSelection.getInstance().setBondCard(this.fragment.bondCards.get(position));
            BankCardDetailFragment detailFragment = new BankCardDetailFragment();
            detailFragment.setActivity(this.fragment.mAct);
            this.fragment.startFragmentForResult(detailFragment, "fragment_tag_card_detail", 1, null);
            EventBus.getInstance().register(this.fragment, "ev_personal_bankcardfragment_for_result", 0, EventBus.ThreadMode.MainThread);
        }
    }
}
