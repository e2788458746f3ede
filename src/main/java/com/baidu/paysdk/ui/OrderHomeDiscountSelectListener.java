/*
 * Click handler for one discount row on the order home screen. The row's tag names a list (type 2
 * for coupon_list, any other type for activity_list) and an index into it. An enabled discount has
 * its selection flipped, its row redrawn and a discount-select request (bean id 16) sent with the
 * activity as callback while the progress view shows. A disabled discount only toasts its
 * select_state_desc, and only when that text is non-empty.
 */
package com.baidu.paysdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.paysdk.beans.DiscountSelectBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.utils.GlobalUtils;

class OrderHomeDiscountSelectListener implements View.OnClickListener {
    final OrderHomeActivity activity;

    OrderHomeDiscountSelectListener(final OrderHomeActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        // Ignored while a previous request is still running.
        if (activity.isProcessing()) {
            return;
        }
        OrderHomeActivity.OrderHomeDiscountTag tag = (OrderHomeActivity.OrderHomeDiscountTag) arg0.getTag();
        PayData.BaseDiscount selectedDiscount = null;
        if (tag.type == 2) {
            selectedDiscount = activity.discountData.coupon_list[tag.index];
        } else {
            selectedDiscount = activity.discountData.activity_list[tag.index];
        }

        if (selectedDiscount.getEnable()) {
            // The new state is the opposite of the current one: a selected discount gives false,
            // which is sent below as "0".
            final boolean enable = selectedDiscount.getSelected() ? false : true;
            // 切换选择后状态

            tag.selected = enable;
            activity.updateDiscountView((LinearLayout) arg0,
                    selectedDiscount.discount_amount);
            DiscountSelectBean discountSelectBean = (DiscountSelectBean) PayBeanFactory
                    .getInstance().getBean(activity.getActivity(),
                            16, "");
            discountSelectBean.setDiscount(tag.type, tag.index, enable ? "1" : "0");
            discountSelectBean.setResponseCallback(activity);
            discountSelectBean.execBean();
            activity.progressView.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(selectedDiscount.select_state_desc)) {
                GlobalUtils.toast(activity.getActivity(),
                        selectedDiscount.select_state_desc);
            }
        }
    }

}
