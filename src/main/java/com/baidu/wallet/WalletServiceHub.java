/*
 * Routes wallet service requests to pages: accessWalletService tests each service bit and starts
 * the matching activity, fragment host or light-app page. The other public methods each open one
 * service or answer a query with a fixed or cached value. Every activity launch goes through the
 * private start helpers, which add the new-task flag when the caller's context isn't an Activity.
 * The hub holds no state beyond its single shared instance.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.balance.WalletBalanceActivity;
import com.baidu.nfc.NFCWriteCardActivity;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.PhonePwdActivity;
import com.baidu.personal.ui.MyBankCardFragment;
import com.baidu.personal.ui.MyTransRecordsFragment;
import com.baidu.scancode.ScanCodeConfig;
import com.baidu.scancode.ui.OpenScanCodeActivity;
import com.baidu.scancode.ui.ShowCodeActivity;
import com.baidu.transfer.TransferHomePageActivity;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.FragmentHostActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the wallet's services: each entry of BaiduWallet lands here and starts its page.
 */
public final class WalletServiceHub {
    /** Light-app pages the host opens itself (phone top-up, coupons). */
    static final String LIGHT_APP = "http://m.lightapp.example/lightapp/";
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns this
     * one object.
     */
    private static final WalletServiceHub INSTANCE = new WalletServiceHub();

    public static WalletServiceHub getInstance() {
        return INSTANCE;
    }

    private static void start(Context context, Class<?> page) {
        start(context, new Intent(context, page));
    }

    private static void start(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application; without it the start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startFragment(Context context, Class<?> fragment) {
        Intent intent = new Intent(context, FragmentHostActivity.class);
        // Only the fragment's class name travels in the intent, under
        // FragmentHostActivity.EXTRA_FRAGMENT.
        intent.putExtra(FragmentHostActivity.EXTRA_FRAGMENT, fragment.getName());
        start(context, intent);
    }

    /** Opens each service whose bit is set in serviceIds. */
    public void accessWalletService(Context context, long serviceIds, String orderInfo) {
        // Bits are tested one by one rather than with else-if, so a mask with several bits opens
        // several pages in this order. For example, PHONE_CHARGE | BALANCE opens the phone top-up
        // page and then the balance page. Bits with no branch are ignored, and 0 opens nothing.
        if ((serviceIds & BaiduWallet.SERVICE_ID_PHONE_CHARGE) != 0) {
            doPhoneCharge(context);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_SUPER_TRANSFER) != 0) {
            doSuperTransfer(context);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_MY_BANK) != 0) {
            checkMyBankInfo(context);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_SECURITY_CENETR) != 0) {
            checkSecurityCenter(context);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_RECORD) != 0) {
            checkTransRecords(context);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_BALANCE) != 0) {
            start(context, WalletBalanceActivity.class);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_COUPON) != 0) {
            startCoupon(context, orderInfo);
        }
        if ((serviceIds & BaiduWallet.SERVICE_ID_O2OPARSE) != 0) {
            // The O2O branch passes orderInfo on to the barcode parse; the coupon branch hands it
            // to startCoupon.
            BaiduWallet.getInstance().parseO2OBarcode(context, orderInfo);
        }
    }

    /** A private service, after the password check passed. */
    public void openService(Context context, long serviceId) {
        // Records and balance are matched by exact value. Any other id, including a combination of
        // bits, goes through the bit checks of accessWalletService with an empty orderInfo.
        if (serviceId == BaiduWallet.SERVICE_ID_RECORD) {
            checkTransRecords(context);
        } else if (serviceId == BaiduWallet.SERVICE_ID_BALANCE) {
            start(context, WalletBalanceActivity.class);
        } else {
            accessWalletService(context, serviceId, "");
        }
    }

    public void startWallet(Context context) {
        start(context, WalletBalanceActivity.class);
    }

    public void startCoupon(Context context, String info) {
        BaiduWallet.getInstance().startPage(context, LIGHT_APP + "coupon");
    }

    public void checkMyBankInfo(Context context) {
        startFragment(context, MyBankCardFragment.class);
    }

    public void checkSecurityCenter(Context context) {
        start(context, PhonePwdActivity.class);
    }

    public void checkTransRecords(Context context) {
        startFragment(context, MyTransRecordsFragment.class);
    }

    /** No card-photo engine here: the card number is typed on the bind page instead. */
    public void doBankcardDetection(Context context) {
        start(context, BindCardNoActivity.class);
    }

    /** The bus-card top-up starts by reading the card. */
    public void doBusCardChargeNFC(Context context) {
        start(context, NFCWriteCardActivity.class);
    }

    public void doPhoneCharge(Context context) {
        BaiduWallet.getInstance().startPage(context, LIGHT_APP + "phonecharge");
    }

    public void doScanCode(Context context) {
        // Shows the code page once scan code is opened for this context, and otherwise the page
        // that opens it.
        start(context, ScanCodeConfig.getInstance().isOpened(context) ? ShowCodeActivity.class
                : OpenScanCodeActivity.class);
    }

    public void doSuperTransfer(Context context) {
        start(context, TransferHomePageActivity.class);
    }

    public void getBindCardAmount(Context context, UserInfoQueryListener listener) {
        if (listener != null) {
            // Answers at once with code 0 and the number of bound cards held in the pay cache, as
            // a string such as "2"; no request is made.
            listener.onSuccess(0, String.valueOf(PayDataCache.getInstance().getBondCards().length));
        }
    }

    public void getWaitingRecvCount(Context context, UserInfoQueryListener listener) {
        if (listener != null) {
            // Always reports "0", synchronously.
            listener.onSuccess(0, "0");
        }
    }

    public void hasNewBalance(Context context, BaiduWallet.IHasBalanceCallback callback) {
        if (callback != null) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("has_new_balance", "0");
            callback.onResult(data);
        }
    }
}
