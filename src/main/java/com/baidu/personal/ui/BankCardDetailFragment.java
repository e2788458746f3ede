/*
 * Shows the card saved in the shared bank card selection, with an unbind button that opens the SMS
 * unbind fragment for a result. An OK result from that fragment closes this page too.
 */
package com.baidu.personal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.personal.model.BankCardSelection;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.BaseFragment;

/**
 * One bound card; it can be unbound (with an SMS code).
 */
public class BankCardDetailFragment extends BaseFragment {
    CardData.BondCard card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        card = BankCardSelection.getInstance().getBondCard();
        LinearLayout root = new LinearLayout(getHostActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getHostActivity());
        // With no selected card the line is left empty instead of failing.
        text.setText(card == null ? "" : card.bank_name + " " + card.getCardNoTail());
        root.addView(text);
        Button unbind = new Button(getHostActivity());
        unbind.setText(ResUtils.getString(mAct, "wallet_ui_unbind"));
        unbind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1 and the tag mark the unbind step; onFragmentResult checks only
                // the result code.
                startFragmentForResult(new UnbindCardSmsFragment(), "fragment_tag_unbind_sms", 1, null);
            }
        });
        root.addView(unbind);
        return root;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Any other result, such as a cancelled unbind, keeps the detail page open.
        if (resultCode == android.app.Activity.RESULT_OK) {
            finish();
        }
    }
}
