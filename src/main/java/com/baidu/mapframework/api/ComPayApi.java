package com.baidu.mapframework.api;

import android.os.Bundle;

import com.baidu.android.lbspay.view.ChannelListView;

import java.util.Map;

/**
 * 此类用户接提供通用支付相关功能
 */
public interface ComPayApi {
    /**
     * 发起支付请求
     *
     * @param orderParam 订单参数:后台url格式,例如:
     *                   eg : device=android&payChannel=Cashier&features=mix_mock&authority=Reg&goodsId=10000000001&eventId=101&orderId=xxx&userId=xxx&sign=xxx&timestamp=xxx&businessReason=OK&businessId=&cotents=cotents&applicationId=applictionId&terminalIp=xxx&cashDeskVersion=v2
     * @param callback   支付结果回调
     */
    void requestPay(String orderParam, PayCallback callback);

    /**
     * 发起支付请求
     *
     * @param orderParam 订单参数:后台url格式,例如:
     *                   eg : device=android&payChannel=Cashier&features=mix_mock&authority=Reg&goodsId=10000000001&eventId=101&orderId=xxx&userId=xxx&timestamp=xxx&businessReason=OK&businessId=&cotents=cotents&applicationId=applictionId&terminalIp=xxx&cashDeskVersion=v2
     * @param signKey    加签密钥
     * @param callback   支付结果回调
     */
    void requestPay(String orderParam, String signKey, PayCallback callback);

    /**
     * 发起支付请求需要的必要参数
     *
     * @param requestPayParam 请求参数:例如:
     *                        params.put("timestamp", time);
     *                        params.put("goodsId", goodsId);
     *                        params.put("orderId", orderId);
     *                        params.put("authority", authority);
     *                        params.put("eventId", eventId);
     *                        params.put("businessReason", businessReason);
     *                        params.put("cotents", cotents);
     *                        params.put("features", features);
     *                        params.put("applicationId", applicationId);
     *                        params.put("payChannel", payChannel);
     *                        params.put("signType", "MD5");
     *                        params.put("startTime", startTime);
     *                        params.put("expireTime", expireTime);
     * @param callback        支付结果回调
     */
    public void requestPay(Map<String, String> requestPayParam, PayCallback callback);

    /**
     * 发起支付请求需要的必要参数
     *
     * @param requestPayParam 请求参数:例如:
     *                        params.put("timestamp", time);
     *                        params.put("goodsId", goodsId);
     *                        params.put("orderId", orderId);
     *                        params.put("authority", authority);
     *                        params.put("eventId", eventId);
     *                        params.put("businessReason", businessReason);
     *                        params.put("cotents", cotents);
     *                        params.put("features", features);
     *                        params.put("applicationId", applicationId);
     *                        params.put("payChannel", payChannel);
     *                        params.put("signType", "MD5");
     *                        params.put("startTime", startTime);
     *                        params.put("expireTime", expireTime);
     * @param signKey         加签密钥
     * @param callback        支付结果回调
     */
    public void requestPay(Map<String, String> requestPayParam, String signKey, PayCallback callback);

    /**
     * 发起支付请求
     *
     * @param orderByChannelListCallback 按支付渠道列表下单的回调
     * @param callback               支付结果回调
     */
    void requestPay(PayOrderByChannelListCallback orderByChannelListCallback, PayCallback callback);


    /**
     * 加载支付方式View列表
     *
     * @param orderParam         订单参数:后台url格式,例如:eg :
     *                           device=android&payChannel=Cashier&features=mix_mock&authority=Reg&goodsId=10000000001&eventId=101&orderId=xxx&userId=xxx&sign=xxx&timestamp=xxx&businessReason=OK&businessId=&cotents=cotents&applicationId=applictionId&terminalIp=xxx&cashDeskVersion=v2
     * @param channelListView    加载显示的VIEW
     * @param getPayChannelListViewCallback      获取PayView结果回调
     */
    void getPayChannelListView(String orderParam, ChannelListView channelListView, GetPayChannelListViewCallback getPayChannelListViewCallback);

    /**
     * 加载支付方式View列表
     *
     * @param orderParam 订单参数
     * @param channelListView 加载显示的VIEW
     * @param getPayChannelListViewCallback 获取PayView结果回调
     */
    void getPayChannelListView(Map<String, String> orderParam, ChannelListView channelListView, GetPayChannelListViewCallback getPayChannelListViewCallback);

    /**
     * Hands a payment result Bundle to the wallet layer. The implementation ignores null data and
     * does nothing when the wallet classes are not available.
     */
    void getPayResult(Bundle bundle);

    /**
     * 开始支付
     *
     * @param orderInfo 订单参数:后台url格式,例如:eg :
     *                  device=android&payChannel=Cashier&features=mix_mock&authority=Reg&goodsId=10000000001&eventId=101&orderId=xxx&userId=xxx&sign=xxx&timestamp=xxx&businessReason=OK&businessId=&cotents=cotents&applicationId=applictionId&terminalIp=xxx&cashDeskVersion=v2
     * @param pCallback 支付结果回调
     */
    public void doPay(String orderInfo, PayCallback pCallback);
}
