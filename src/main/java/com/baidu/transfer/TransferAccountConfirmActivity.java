/*
 * Reads the TransferRequest cached by the account page and shows the account with the amount in
 * yuan. On ok, it writes the name and reason into that same request and runs CreateTransferBean
 * with this activity as its callback. Success passes the order response and the fen amount to
 * TransferPay.pay; failure shows the error message as a toast.
 */
package com.baidu.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.transfer.beans.CreateTransferBean;
import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.math.BigDecimal;

/**
 * Confirm a transfer to an account: the payee's name and a reason may be added; confirm creates the
 * order and pays it.
 */
public class TransferAccountConfirmActivity extends BaseActivity implements IBeanResponseCallback {
    TransferRequest request;
    EditText nameEdit;
    EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(TransferRequest.REQUEST_ID);
        // With no cached request the page closes at once and its fields stay null.
        if (request == null) {
            finish();
            return;
        }
        // mPayAmount is in fen. movePointLeft(2) shows yuan, e.g. "1250" becomes "12.50", and
        // toPlainString keeps it out of exponent form.
        addText(request.mAccount + " " + new BigDecimal(request.mPayAmount).movePointLeft(2).toPlainString());
        nameEdit = addEdit(label("name"));
        reasonEdit = addEdit(label("reason"));
        addButton(label("guide")).setOnClickListener(new GuideClickListener(this));
        addButton(label("ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirm();
            }
        });
    }

    void confirm() {
        // Name and reason are written into the cached request object itself, before the bean runs;
        // both are trimmed, and either may be empty.
        request.mPayeeName = nameEdit.getText().toString().trim();
        request.mPayeeReason = reasonEdit.getText().toString().trim();
        // Dialog id 0 is the progress dialog; both callbacks dismiss it.
        GlobalUtils.safeShowDialog(this, 0, "");
        CreateTransferBean bean = new CreateTransferBean(this);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, 0);
        TransferPay.pay(this, (TransferAccountOrderResponse) response, request.mPayAmount);
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, 0);
        GlobalUtils.toast(this, errorMessage);
    }
}
