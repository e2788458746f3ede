/*
 * Lists the bound cards held in the pay data cache as single-choice rows and starts payment with
 * the tapped card through the pay controller. The item, refresh and PC password listeners call
 * back into refresh, selectCard and the startActivityForResult overload. The cards array and the
 * adapter rows keep the same order, so a row position indexes cards directly.
 */
package com.baidu.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

/**
 * The bound cards to pay with; the chosen one pays the order. The PC password page can be opened
 * from here (request 178).
 */
public class SelectBindCardActivity extends BaseWalletProxyActivity {
    static final int REQUEST_PC_PWD = 178;
    int selectedPosition = -1;
    ArrayAdapter<String> adapter;
    CardData.BondCard[] cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = addView(new ListView(this));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SelectBindCardItemListener(this));
        addButton(label("refresh")).setOnClickListener(new SelectBindCardRefreshListener(this));
        addButton(label("pc_password")).setOnClickListener(new SelectBindCardPcPwdListener(this));
        refresh();
    }

    void refresh() {
        // Rebuilds the rows from the cache each time, so a refresh or a returning password page
        // shows cards added in the meantime.
        cards = PayDataCache.getInstance().getBondCards();
        adapter.clear();
        for (CardData.BondCard card : cards) {
            adapter.add(card.bank_name + " " + card.getCardNoTail());
        }
        adapter.notifyDataSetChanged();
    }

    void selectCard(int position) {
        // Positions outside the card array, such as the initial -1, start no payment.
        if (position >= 0 && position < cards.length) {
            PayController.getInstance().payWithCard(this, cards[position]);
        }
    }

    /**
     * Wraps the page class in an explicit intent before starting it for a result.
     */
    void startActivityForResult(Class<?> page, int requestCode) {
        startActivityForResult(new Intent(this, page), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the PC password page reloads the list; any other result leaves it
        // as it is.
        if (requestCode == REQUEST_PC_PWD && resultCode == RESULT_OK) {
            refresh();
        }
    }
}
