/*
 * Shows the payable amount and the order's discounts, activities first and coupons after, from a
 * DiscountData passed in the intent. Each row carries an OrderHomeDiscountTag naming its list and
 * its position, and row clicks go to OrderHomeDiscountSelectListener. When the server answers with
 * new DiscountData the rows are rebuilt; a failure rebuilds them from the data already held. The
 * visibility of the progress view serves as the flag for a request in flight.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * The order's discounts: each can be chosen or dropped (the server works the amounts out anew),
 * then the user goes on to pay.
 */
public class OrderHomeActivity extends BaseWalletProxyActivity implements IBeanResponseCallback {
    public static final String EXTRA_DISCOUNT = "order_discount";

    /**
     * type is 1 for an activity and 2 for a coupon; index is the row's position within that list.
     */
    public static class OrderHomeDiscountTag {
        public final int type;
        public final int index;
        public boolean selected;

        OrderHomeDiscountTag(int type, int index, boolean selected) {
            this.type = type;
            this.index = index;
            this.selected = selected;
        }
    }

    PayData.DiscountData discountData;
    PayRequest mPayReq;
    View progressView;
    TextView amountView;
    LinearLayout discountsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discountData = (PayData.DiscountData) getIntent().getSerializableExtra(EXTRA_DISCOUNT);
        mPayReq = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
        if (mPayReq == null) {
            // A fallback request is not put into the cache, so it exists only on this page.
            mPayReq = new PayRequest();
        }
        amountView = addText("");
        discountsView = addView(new LinearLayout(this));
        discountsView.setOrientation(LinearLayout.VERTICAL);
        progressView = addText("...");
        progressView.setVisibility(View.GONE);
        addButton(label("pay")).setOnClickListener(new OrderHomeDiscountListener(this));
        showDiscounts();
    }

    boolean isProcessing() {
        return progressView.getVisibility() == View.VISIBLE;
    }

    void showDiscounts() {
        // Rows are always cleared first. With no data the list stays empty and the amount text is
        // left as it was.
        discountsView.removeAllViews();
        if (discountData == null) {
            return;
        }
        amountView.setText(discountData.pay_amount);
        addDiscounts(1, discountData.activity_list);
        addDiscounts(2, discountData.coupon_list);
    }

    private void addDiscounts(int type, PayData.BaseDiscount[] list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            LinearLayout item = new LinearLayout(this);
            TextView text = new TextView(this);
            text.setText(list[i].description);
            item.addView(text);
            // Selection starts from the server's flag, so every rebuild discards any tag changes
            // made since the last one.
            item.setTag(new OrderHomeDiscountTag(type, i, list[i].getSelected()));
            item.setOnClickListener(new OrderHomeDiscountSelectListener(this));
            updateDiscountView(item, list[i].discount_amount);
            discountsView.addView(item);
        }
    }

    /** Marks the item chosen or not, as its tag says, with the amount it takes off. */
    void updateDiscountView(LinearLayout item, String amount) {
        OrderHomeDiscountTag tag = (OrderHomeDiscountTag) item.getTag();
        item.setSelected(tag.selected);
        TextView text = (TextView) item.getChildAt(0);
        CharSequence label = text.getText();
        // Cuts everything from the first " -" so the amount is never appended twice. Example:
        // "Coupon -5" becomes "Coupon", and once selected with "3" it shows "Coupon -3". A
        // description that itself contains " -" loses its tail.
        String name = label == null ? "" : label.toString().replaceFirst(" -.*$", "");
        text.setText(tag.selected ? name + " -" + amount : name);
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        progressView.setVisibility(View.GONE);
        // A response of any other type only hides the progress view.
        if (response instanceof PayData.DiscountData) {
            discountData = (PayData.DiscountData) response;
            showDiscounts();
        }
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        progressView.setVisibility(View.GONE);
        GlobalUtils.toast(this, errorMessage);
        // Rebuilding from the held data returns the rows to the selection the server last
        // reported.
        showDiscounts();
    }
}
