package com.baidu.wallet.base.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.OrderHomeActivity;
import com.baidu.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;

import java.util.Map;

/**
 * Steps of one payment between the pay pages: the discount page, binding a new card to pay with,
 * and paying with the password.
 */
public final class PayController {
    public interface PayControllerCallback {
        void onContinue();
    }

    /** Posted when binding a card ended, so the bind pages close. */
    public static final String EV_BIND_FINISHED = "ev_paysdk_bind_card_finished";
    private static final PayController INSTANCE = new PayController();
    private PayControllerCallback discountCallback;
    /** The application, kept when a flow starts, to open the next page when the flow goes on. */
    private Context appContext;

    public static PayController getInstance() {
        return INSTANCE;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows the order's discounts first when it has any; then the callback goes on. */
    public void showDiscount(Activity activity, DirectPayContentResponse content, PayControllerCallback callback) {
        if (content != null && content.hasDiscount()) {
            discountCallback = callback;
            Intent intent = new Intent(activity, OrderHomeActivity.class);
            intent.putExtra(OrderHomeActivity.EXTRA_DISCOUNT, content.discount);
            start(activity, intent);
        } else {
            callback.onContinue();
        }
    }

    public void onDiscountConfirmed() {
        PayControllerCallback callback = discountCallback;
        discountCallback = null;
        if (callback != null) {
            callback.onContinue();
        }
    }

    /** Pays with a card not yet bound: the card is bound first (bind origin 2). */
    public void bindCardPay(Activity activity, Intent from, boolean finishFrom) {
        BindFastRequest request = new BindFastRequest();
        request.mBindFrom = 2;
        appContext = activity.getApplicationContext();
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        start(activity, new Intent(activity, BindCardNoActivity.class));
        if (finishFrom) {
            activity.finish();
        }
    }

    /** A card was bound on its own (bind origin 1). */
    public void bindSuccess() {
        EventBus.getInstance().post(new EventBus.Event(EV_BIND_FINISHED, null));
        BaiduPay.getInstance().onBindCardResult(true, "");
    }

    /** The card bound to pay with (bind origin 2) now pays the order with the password. */
    public void completeCardPay(DirectPayContentResponse response, Map payParams) {
        PayRequest pay = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
        BindFastRequest bind = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(BindFastRequest.REQUEST_ID);
        if (pay != null && bind != null && bind.mBondCard != null) {
            pay.mBondCard = bind.mBondCard;
        }
        EventBus.getInstance().post(new EventBus.Event(EV_BIND_FINISHED, null));
        if (pay != null && appContext != null) {
            start(appContext, new Intent(appContext, PwdPayActivity.class));
        }
    }

    /** A card's data was completed (bind origin 5): back to paying with it. */
    public void completeCardSuccess() {
        completeCardPay(null, null);
    }

    /** The card on file needs its data completed before it can pay (bind origin 5). */
    public void updateCardInfoPay(Activity activity, String tip) {
        PayRequest pay = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
        BindFastRequest request = new BindFastRequest();
        request.mBindFrom = 5;
        appContext = activity.getApplicationContext();
        request.mBondCard = pay == null ? null : pay.mBondCard;
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        start(activity, new Intent(activity, BindCardNoActivity.class));
    }

    /** The card the user chose on the card list pays the order. */
    public void payWithCard(Activity activity, CardData.BondCard card) {
        PayRequest pay = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PayRequest.REQUEST_ID);
        if (pay != null) {
            pay.mBondCard = card;
        }
        start(activity, new Intent(activity, PwdPayActivity.class));
    }
}
