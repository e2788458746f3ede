/*
 * Click handler for one bank row in the sign-channel list, holding the row holder and the bank
 * index. On click it shows a progress dialog, creates the activity's bind-card request bean (id 4)
 * if none exists yet, and fills its card info by bind-from code. It then records the chosen bank's
 * code as sub bank code and sends the request with type "0" and the activity as callback.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.paysdk.beans.BindCardRequestBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class SignChannelItemClickListener implements View.OnClickListener {
    final SignChannelListActivity.SignChannelItems holder;
    final int index;

    SignChannelItemClickListener(final SignChannelListActivity.SignChannelItems hold,final int i) {
        holder=hold;index=i;
    }

    public void onClick(View arg0) {
        // An index at or past the end of the holder's bank list makes the click do nothing.
        if (index < holder.banks.size()) {
            GlobalUtils.safeShowDialog(holder.activity, -2, ResUtils.getString(holder.activity.getActivity(), "ebpay_safe_handle"));
            if (holder.activity.bindCardBean == null) {
                holder.activity.bindCardBean = (BindCardRequestBean) PayBeanFactory.getInstance().getBean(
                        holder.activity.getActivity(), 4, "SignChannelListActivity");
            }
            holder.activity.bindCardBean.setResponseCallback(holder.activity);
            // Code 3 with mBondCard sends the bank card and the bonded account number; code 3
            // without one falls through to the last branch. Codes 2 and 5 send an empty first
            // value when a mobile password exists, otherwise the same pair as code 3 if mBondCard
            // exists, and set nothing when neither applies. Any other code sends the bank card
            // with an empty account.
            if (holder.activity.bindData.getmBindFrom() == 3 && holder.activity.bindData.mBondCard != null) {
                holder.activity.bindCardBean.setCardInfo(holder.activity.bindData.getmBankCard(), holder.activity.bindData.mBondCard.account_no);
            } else if (holder.activity.bindData.getmBindFrom() == 2
                    || holder.activity.bindData.getmBindFrom() == 5) {
                if (PayDataCache.getInstance().hasMobilePwd()) {
                    holder.activity.bindCardBean.setCardInfo("",
                            holder.activity.bindData.getmBankCard());
                } else if (holder.activity.bindData.mBondCard != null) {
                    holder.activity.bindCardBean.setCardInfo(holder.activity.bindData.getmBankCard(),
                            holder.activity.bindData.mBondCard.account_no);
                }
            } else {
                holder.activity.bindCardBean.setCardInfo(holder.activity.bindData.getmBankCard(), "");
            }
            // Code 3 turns off credit cards on the bean before it is sent.
            if (holder.activity.bindData.getmBindFrom() == 3) {
                holder.activity.bindCardBean.allowCreditCard = false;
            }
            holder.activity.bindData.setSubBankCode(holder.banks.get(index).bank_code);
            holder.activity.bindCardBean.setType("0");
            holder.activity.bindCardBean.execBean();
        }
    }
}
