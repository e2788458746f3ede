/*
 * Confirms a scanned pay-code order that needs the pay password. onCreate builds a PayRequest from
 * the order extra and caches it. Typing the sixth digit calls pay, which checks the password
 * locally, caches a PwdRequest under two keys, shows the progress dialog and runs the pay bean
 * with this activity as its callback. Both callbacks first close the progress dialog. Success
 * reports to the client and finishes; anything else opens one of the numbered dialogs, whose
 * buttons get their listeners when the dialog is shown.
 */
package com.baidu.scancode.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.PayBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * A shop scanned the pay code and asks for more than the password-free limit: the pay password
 * confirms the payment of the order given (EXTRA_ORDER). Dialogs: 11 no network, 12 wrong
 * password, 18 refused, 22 still being paid.
 */
public class ScanCodePwdPayActivity extends BaseWalletProxyActivity implements IBeanResponseCallback {
    public static final String TAG = "ScanCodePwdPayActivity";
    public static final String EXTRA_ORDER = "scancode_order";
    View retryView;
    View setPwdView;
    SixNumberPwdView pwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached under PayRequest.REQUEST_ID before any payment starts; the amount shown next is
        // read from this same request.
        PayRequest request = PayRequest.fromOrder(getIntent().getStringExtra(EXTRA_ORDER), null);
        BeanRequestCache.getInstance().addBeanRequestToCache(PayRequest.REQUEST_ID, request);
        addText(request.mAmount);
        pwdView = addView(new SixNumberPwdView(this));
        pwdView.setOnPwdChangedListener(new SixNumberPwdView.OnPwdChangedListener() {
            public void onPwdChanged(int length) {
                // Runs on every length change, but only a full entry pays: length 5 does nothing
                // and length 6 calls pay, so deleting digits never triggers a payment.
                if (length == 6) {
                    pay(pwdView.getPwd());
                }
            }
        });
        // Retry is hidden at first. Pressing it hides it again and clears the entry so six new
        // digits can be typed.
        retryView = addButton(label("retry"));
        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                pwdView.resetPwd();
            }
        });
        TextView setPwd = addText("");
        SpannableString link = new SpannableString(ResUtils.getString(this, "wallet_balance_set_pwd"));
        link.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                // The set-password link starts the password-setting flow with a listener that
                // holds this activity.
                PasswordController.getPassWordInstance().setPasswdByUser(ScanCodePwdPayActivity.this, new SetPwdResultListener(ScanCodePwdPayActivity.this));
            }
        }, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setPwd.setText(link);
        setPwd.setMovementMethod(LinkMovementMethod.getInstance());
        setPwdView = setPwd;
        // The link shows only when the account has no pay password; this is decided once, at
        // creation.
        setPwdView.setVisibility(PasswordController.getPassWordInstance().hasPwd() ? View.GONE : View.VISIBLE);
    }

    void pay(String pwd) {
        // A wrong password clears the entry before dialog 12 opens, so the next try starts from
        // zero digits. No request is cached and no bean runs.
        if (!PasswordController.getPassWordInstance().verify(pwd)) {
            pwdView.resetPwd();
            GlobalUtils.safeShowDialog(this, 12, ResUtils.getString(this, "ebpay_pwd_error"));
            return;
        }
        PwdRequest request = new PwdRequest();
        request.mPayPass = pwd;
        // The same PwdRequest object is cached under its own id and under "key_request_pay_query",
        // so a lookup by either key gets the typed password.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        BeanRequestCache.getInstance().addBeanRequestToCache("key_request_pay_query", request);
        // Dialog id 0 is the progress dialog; both bean callbacks dismiss it first.
        GlobalUtils.safeShowDialog(this, 0, ResUtils.getString(this, "ebpay_paying_2"));
        PayBean bean = (PayBean) PayBeanFactory.getInstance().getBean(this, PayBeanFactory.BEAN_ID_PAY, TAG);
        // The callback is set before execBean so the result comes back to this activity.
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, 0);
        PayBean.PayResultContent result = (PayBean.PayResultContent) response;
        // Only a non-null result marked paid counts as success. A null or unpaid result opens
        // dialog 22 (still being paid), not a failure dialog.
        if (result != null && result.isPaid()) {
            PayCallBackManager.callBackClientSuccess(message);
            finishWithoutAnim();
        } else {
            GlobalUtils.safeShowDialog(this, 22, "");
        }
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, 0);
        // A network error opens dialog 11; any other error code opens 18. Both show the server's
        // message.
        GlobalUtils.safeShowDialog(this, errorCode == BaseBean.ERROR_NETWORK ? 11 : 18, errorMessage);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Any other id, including progress dialog 0, is left to the base class.
        if (id != 11 && id != 12 && id != 18 && id != 22) {
            return super.onCreateDialog(id);
        }
        // The buttons are created with null listeners. The real click listeners are set on the
        // button views in onShow, where getButton returns them. A listener set on the view
        // replaces the dialog's own dismiss on click.
        final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
            public void onShow(android.content.DialogInterface d) {
                View pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                View neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                switch (id) {
                    case 11:
                        pos.setOnClickListener(new OpenSettingsListener(ScanCodePwdPayActivity.this));
                        neg.setOnClickListener(new ShowRetryViewListener(ScanCodePwdPayActivity.this));
                        break;
                    case 12:
                        pos.setOnClickListener(new FinishActivityListener(ScanCodePwdPayActivity.this));
                        // The wrong-password dialog keeps only its positive button.
                        neg.setVisibility(View.GONE);
                        break;
                    case 18:
                        pos.setOnClickListener(new FinishOnRetryListener(ScanCodePwdPayActivity.this));
                        neg.setOnClickListener(new ShowRetryOnErrorListener(ScanCodePwdPayActivity.this));
                        break;
                    // Because of the id check above, only dialog 22 reaches the default branch.
                    default:
                        pos.setOnClickListener(new CancelPayQueryListener(ScanCodePwdPayActivity.this));
                        neg.setVisibility(View.GONE);
                        break;
                }
            }
        });
        return dialog;
    }
}
