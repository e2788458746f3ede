/*
 * Handles a tap on one row of the bank card list in WithdrawBalanceToBankActivity, and makes that
 * card the selected one.
 */
package com.baidu.balance;

import android.view.View;

class BankCardSelectListener
implements android.view.View.OnClickListener
{
    final WithdrawBalanceToBankActivity activity;

    BankCardSelectListener(WithdrawBalanceToBankActivity withdrawbalancetobankactivity)
    {
        super();
        activity = withdrawbalancetobankactivity;
    }

    public void onClick(View view)
    {
        // Each row's tag must be an Integer that indexes cardList. The chosen card is stored, the
        // list is hidden, and its description is shown before the arrow resets to state 0.
        int index = ((Integer)view.getTag()).intValue();
        activity.selectedCard = activity.cardList.get(index);
        activity.cardListLayout.setVisibility(View.INVISIBLE);
        activity.cardText.setText(activity.getCardDesc(activity.selectedCard));
        activity.setCardListArrow(0);
    }
}
