/*
 * Singleton facade through which a host app opens wallet pages and starts payments, handing the
 * work to a lazily fetched WalletServiceHub and BaiduPay instance. initWallet has to come first:
 * it stores the host's IWalletListener, and every login query, token lookup, page start and error
 * report goes through that listener; without it isLogin is false. Most entry points call
 * syncAccount before opening a page, so the wallet's account store holds the host's current login
 * type and token, or is logged out. When the host is not logged in, doPay and checkTransRecords
 * ask the listener to log in and continue from a callback object that holds this wallet.
 */
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.WalletServiceHub;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

/**
 *  钱包显基类，外部app主要调用此类的公用接口来跳转钱包的各种页面。<br>
 * 同时，外部app的登录逻辑需要实现{@link IWalletListener}接口，并且实现相关方法。
 *
 */
public final class BaiduWallet {

    /**钱包对外单例对象**/
    private static BaiduWallet instance = null;
    /**
     * Fetched lazily by each entry point that uses it, so whichever of them runs first sets it;
     * getWaitingRecvCount and startBankDetection call WalletServiceHub.getInstance() directly
     * instead.
     */
    WalletServiceHub serviceHub = null;

    /**
     * Fetched lazily in doPay and also read and set by PayAfterLoginCallback through package
     * access, so both pay paths share one instance.
     */
    BaiduPay payApi = null;

    /**
     * Set only by initWallet; while it is null, isLogin is false, login fails at once with -1, the
     * token is empty, the login type is 0 and startWallet returns false.
     */
    IWalletListener walletListener = null;

    /**
     * Each service id is a distinct power of two, so ids can be added or ORed into one long and
     * tested bit by bit; see getWalletServiceList.
     */
    public static final long SERVICE_ID_PHONE_CHARGE = 1;// 手机充值
    public static final long SERVICE_ID_SUPER_TRANSFER = 2;// 超级转账
    public static final long SERVICE_ID_MY_BANK = 4;// 我的银行卡
    public static final long SERVICE_ID_SECURITY_CENETR = 8;// 安全中心
    public static final long SERVICE_ID_RECORD = 16;// 交易记录
    public static final long SERVICE_ID_BALANCE = 32;// 钱包余额
    public static final long SERVICE_ID_COUPON=64;//钱包优惠券
    public static final long SERVICE_ID_O2OPARSE=128;//钱包O2O解析
    public static final long SERVICE_ID_WALLET_SCORE = 256;//钱包会员积分


    /**
     * Private, so getInstance is the only way to obtain the wallet.
     */
    private BaiduWallet() {

    }

    /**
     * 统计功能初始化
     * @param context
     */
    private void initStatistics(Context context) {
        // initMTJForOnce only sets a flag on its first call with a non-null context, so the
        // repeated calls from the entry points change nothing after that.
        PayStatisticsUtil.initMTJForOnce(context);
    }

    /***
     * 把宿主中的用户信息同步给钱包
     * @param context
     */
    final void syncAccount(Context context) {
        // When logged in, both type and token are read through the listener, preferring values
        // from getLoginData; when not, any stored wallet account is logged out.
        if (isLogin()) {
            AccountManager.getInstance(context).saveBdussOrToken(getLoginType(),
                    getLoginToken());
        } else {
            AccountManager.getInstance(context).logout();
        }
    }

    /**
     * 返回一个单例
     * @return
     */
    public static BaiduWallet getInstance() {
        // Created on the first call and reused afterwards, so all callers share one listener,
        // serviceHub and payApi.
        if (instance == null) {
            instance = new BaiduWallet();
        }
        return instance;
    }


    /***
     * 获取钱包中的余额和快捷支付列表，通过页面展示。
     * @param context
     */
    public void accessWalletBalance(Context context) {

        // A null context returns before any account sync or statistics work.
        if (context == null) {
            return;
        }

        syncAccount(context);

        // Cleared here, as in checkSecurityCenter, checkTransRecords and startWallet, before the
        // page is opened.
        BeanConstants.mHasHomePage = false;
        // The balance page is opened through the password-protection check with SERVICE_ID_BALANCE
        // rather than through serviceHub.
        PrivacyProtectionCheck.getInstance().checkPwdActivity(context,
                SERVICE_ID_BALANCE);
        initStatistics(context);
    }

    /**
     * 打开优惠券列表
     * @param context
     */
    public void accessWalletCoupon(Context context){

        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);

        serviceHub.startCoupon(context,"");
        initStatistics(context);
    }

    /**
     * 打开钱包的各个服务
     * @param context
     * @param serviceId 使用getWalletServiceList得到的serviceId
     */
    public void accessWalletService(Context context, long serviceId, String orderinfo) {
        // Requires a non-null context and a non-negative id, otherwise nothing happens; unlike
        // most entry points this one makes no statistics call.
        if (context!=null && serviceId>=0) {
            if (null == serviceHub) {
                serviceHub = WalletServiceHub.getInstance();
            }
            syncAccount(context);

            // The id and order info reach the hub unchanged.
            serviceHub.accessWalletService(context, serviceId, orderinfo);
        }

    }

    /***
     * 查看用户账号中的绑卡的详情，通过页面展示，包括增加，解绑操作。
     * @param context
     */
    public void checkMyBankInfo(Context context) {

        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);
        serviceHub.checkMyBankInfo(context);
        initStatistics(context);
    }


    /**
     * Opens the security center page after syncing the account, with the same lazy hub setup as
     * the other entry points.
     */
    public void checkSecurityCenter(Context context) {

        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);

        BeanConstants.mHasHomePage = false;
        serviceHub.checkSecurityCenter(context);
        initStatistics(context);
    }


    /***
     * 查看钱包账号中的交易记录，通过页面展示。
     * @param context
     */
    public void checkTransRecords(Context context) {
        checkTransRecords(context, true);
    }


    /***
     * 查看钱包账号中的交易记录，通过页面展示。
     * @param context
     * @param hasCheck  是否需要密码验证
     */
    public void checkTransRecords(Context context, boolean hasCheck) {

        // Only a set listener that reports a login opens the records here; otherwise the listener
        // is asked to log in with a callback holding this wallet, the context and hasCheck.
        if (walletListener != null && walletListener.isLogin()) {
            if (null == serviceHub) {
                serviceHub = WalletServiceHub.getInstance();
            }

            syncAccount(context);
            BeanConstants.mHasHomePage = false;
            // With hasCheck the flag is set and the page opens through the password check with
            // SERVICE_ID_RECORD; without it the flag is cleared and the hub opens the records at
            // once. The flag is written on both paths, so a value left from an earlier call is
            // never reused.
            if (hasCheck) {
                BeanConstants.mTransRecordChcek = true;
                PrivacyProtectionCheck.getInstance().checkPwdActivity(context,
                        SERVICE_ID_RECORD);
            }else{
                BeanConstants.mTransRecordChcek = false;
                serviceHub.checkTransRecords(context);
            }

        } else {
            if(walletListener != null){
                walletListener.login(new AfterAsyncLoginCallback(this,context,hasCheck));
            }else{
                // Without a listener no login can be requested, so only a please-login toast is
                // shown.
                GlobalUtils.toast(context,
                        ResUtils.getString(context, "wallet_base_please_login"));
            }

        }

        // Runs on every path, including the login request and the toast.
        initStatistics(context);
    }

    /***
     * 银行卡拍照识别接口。
     * @param context
     */
    public void doBankcardDetection(Context context) {
        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);
        serviceHub.doBankcardDetection(context);
        initStatistics(context);
    }

    /***
     * 公交卡NFC充值
     *
     * @param context
     */
    public void doBusCardChargeNFC(Context context) {

        //sdk版本不高于9时提示版本过低
        if(Build.VERSION.SDK_INT <= 9){
            // On API levels 9 and lower only a low-version toast is shown; no account sync or hub
            // call happens.
            GlobalUtils.toast(context,
                    ResUtils.getString(context, "wallet_base_low_sdkversion_tip"));
        }else{
            if (null == serviceHub) {
                serviceHub = WalletServiceHub.getInstance();
            }

            syncAccount(context);

            serviceHub.doBusCardChargeNFC(context);
            initStatistics(context);
        }

    }

    /**
     * 请求支付，未登录时先要求登录，登录成功后再支付
     * @param activity
     * @param orderInfo
     * @param payCallBack
     * @param extInfo
     */
    public void doPay(Activity activity, final String orderInfo, final PayCallBack payCallBack, Map extInfo){
        // Logged in: the payment starts at once with the caller's extInfo. Not logged in:
        // PayAfterLoginCallback retries the payment after login with an extInfo it builds from the
        // login type and token in place of the caller's map, and a failed login reports -5 to
        // payCallBack.
        if(BaiduWallet.getInstance().isLogin()){
            if(payApi == null){
                payApi = BaiduPay.getInstance();
            }
            payApi.doPay(activity, orderInfo, payCallBack, extInfo);
        }else{
            BaiduWallet.getInstance().login(new PayAfterLoginCallback(this,activity,orderInfo,payCallBack));
        }
        // Runs whether the payment started or a login was requested; the activity serves as the
        // context.
        initStatistics(activity);

    }

    /**
     * 手机充值
     * @param context
     */
    public void doWalletPhoneCharge(Context context){

        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);

        serviceHub.doPhoneCharge(context);
        initStatistics(context);

    }

    /**
     * 被扫
     * @param context
     */
    public void doWalletScanCode(Context context){

        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);
        serviceHub.doScanCode(context);
        initStatistics(context);

    }

    /**
     * 超级转账
     * @param context
     */
    public void doWalletSuperTransfer(Context context) {

        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);
        serviceHub.doSuperTransfer(context);
        initStatistics(context);

    }



    /***
     * 返回用户绑卡的金额数目，异步请求方式，结果通过listener返回
     * @param
     */
    public void getBindCardAmount(Context context,UserInfoQueryListener listener){
        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);
        // Results arrive asynchronously on listener; no statistics call is made here.
        serviceHub.getBindCardAmount(context,listener);
    }
    /**
     * 获取登录时的附带数据，通过反射调用宿主listener的getLoginData方法
     * @return 登录附带数据，没有时返回null
     */
    public Map getLoginData(){
        // Stays null on every failure path, so the method returns either the listener's Map or
        // null.
        Map map = null;
        if(walletListener != null){
            Class clazz = walletListener.getClass();
            Method method = null;
            Object returnObject = null;
            try {
                // getDeclaredMethod only sees methods declared on the listener's concrete class,
                // public or not; a method that is only inherited throws NoSuchMethodException and
                // the result is null.
                method = clazz.getDeclaredMethod("getLoginData");
                if(method == null ){
                    return map;
                }
                // Allows invoking a non-public method; otherwise invoke throws
                // IllegalAccessException, which is caught and leads to null.
                method.setAccessible(true);
                returnObject = method.invoke(walletListener);
            } catch (NoSuchMethodException e) {

            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
            // A missing method, a failed call and a null return all end here with null.
            if(returnObject == null){
                return null;
            }
            // Any other return type falls through to null as well.
            if( returnObject instanceof Map){
                return (Map)returnObject;
            }

        }
        return map;
    }


    /**
     * 取登录Token，优先使用登录附带数据中的bduss。
     * @return 登录的bduss或者sdk帐号返回的token
     */
    public String getLoginToken() {
        // With no listener the empty string is returned.
        String token = "";
        if (walletListener != null) {
            Map loginData =  getInstance().getLoginData();
            if(loginData != null ){
                // A non-empty pass_bduss wins; an absent or empty one falls through, so data
                // holding pass_bduss = "" returns walletListener.getLoginToken().
                token = (String)loginData.get("pass_bduss");
                if(!TextUtils.isEmpty(token)){
                    return token;
                }
            }

            token = walletListener.getLoginToken();

        }
        return token;
    }

    /**
     *  取登陆的用户类型，优先使用登录附带数据中的loginType。
     * @return 登录的用户类型
     */
    public int getLoginType() {
        // 0 is returned only when no listener is set.
        int userType = 0;
        if (walletListener != null) {
            Map loginData =  getInstance().getLoginData();
            if(loginData != null ){
                // A numeric string such as "3" returns 3; a missing, empty or non-numeric value
                // such as "x", whose NumberFormatException is caught, falls back to
                // walletListener.getLoginType().
                String tempLoginType = (String)loginData.get("loginType");
                try{
                    if(!TextUtils.isEmpty(tempLoginType)){
                        return Integer.parseInt(tempLoginType);
                    }
                }catch(Exception e){

                }

            }
            userType = walletListener.getLoginType();
        }
        return userType;
    }

    /***
     * 查询待收款数目，异步请求方式，结果通过回调返回
     * @param context
     * @param userInfoQueryListener   异步回调接口
     */
    public void getWaitingRecvCount(Context context,UserInfoQueryListener userInfoQueryListener){

        if(context != null){
            syncAccount(context);
            // Uses the hub singleton directly, and nothing at all happens when context is null.
            WalletServiceHub.getInstance().getWaitingRecvCount(context, userInfoQueryListener);
            initStatistics(context);
        }
    }

    /***
     * 返回钱包中是否有新的金额变动。 <br>
     * @param hasBalanceCallback
     */
    public void hasNewBalance(Context context,IHasBalanceCallback hasBalanceCallback) {
        if (null == serviceHub) {
            serviceHub = WalletServiceHub.getInstance();
        }

        syncAccount(context);
        serviceHub.hasNewBalance(context, hasBalanceCallback);
        initStatistics(context);
    }

    /***
     * 向用户提供是否有新余额的回调接口
     *
     */
    public interface IHasBalanceCallback {

        /**
         * Callback handed through hasNewBalance to the hub.
         */
        public void onResult(Map data);
    }

    /**
     * 钱包中的服务列表如下：<br>
     *   <code>
     *    SERVICE_ID_PHONE_CHARGE // 手机充值  <br>
     *    SERVICE_ID_SUPER_TRANSFER// 超级转账 <br>
     *    SERVICE_ID_MY_BANK// 我的银行卡<br>
     *    SERVICE_ID_SECURITY_CENETR// 安全中心 <br>
     *    SERVICE_ID_RECORD // 交易记录 <br>
     *    SERVICE_ID_BALANCE // 钱包余额  <br>
     *    SERVICE_ID_COUPON //钱包优惠券 <br>
     *    SERVICE_ID_O2OPARSE //钱包O2O解析 <br>
     *    </code>
     *
     * @return long （函数返回的都是二进制对应位为1的数值）
     */
    public long getWalletServiceList(Context context) {
        // Sum of eight distinct powers of two, which equals their bitwise OR: 1+2+4+8+16+32+64+128
        // = 255, binary 11111111. SERVICE_ID_WALLET_SCORE (256) is not added, so its bit is clear;
        // the context is not used.
        long walletServiceList = SERVICE_ID_PHONE_CHARGE
                + SERVICE_ID_SUPER_TRANSFER + SERVICE_ID_MY_BANK + SERVICE_ID_SECURITY_CENETR
                + SERVICE_ID_RECORD + SERVICE_ID_BALANCE + SERVICE_ID_COUPON + SERVICE_ID_O2OPARSE;

        return walletServiceList;
    }

    /**
     * 把钱包错误码交给外部app处理<br>
     *
     *  @param
     */
    public void handlerWalletError(int errorCode) {

        // Without a listener the error code is dropped.
        if (walletListener != null) {
            walletListener.handlerWalletError(errorCode);
        }
    }

    /**
     * 初始化钱包。<br>
     * 初始化钱包入口，需要提供是否登录，获取宿主登陆BDUSS，取登录的用户信息<br>
     * 通过此接口初始化钱包
     *
     * @param IWalletListener 钱包接口Listener，需要实现里面的方法
     */
    public void initWallet(IWalletListener IWalletListener) {
        // Replaces any earlier listener; every other method reads the field on demand, so a new
        // listener takes effect on the next call.
        this.walletListener = IWalletListener;
        // Each call registers a new normalizer holding this wallet with PassUtil.
        PassUtil.registerPassNormalize(new WalletPassNormalize(this));
    }

    /**
     * 返回宿主是否登录状态
     * @return  true : 登录<br> false  非登录
     */
    public boolean isLogin() {
        if (walletListener != null) {
            return walletListener.isLogin();
        }

        return false;
    }

    /**
     * 要求app登录，并在回调中返回登录结果
     * @param loginCallback 回调接口
     */
    public void login(final ILoginBackListener loginCallback) {
        if (walletListener != null) {
            walletListener.login(loginCallback);
        } else {
            // Without a listener the callback fails at once with -1 and an empty description, so
            // loginCallback must be non-null here.
            loginCallback.onFail(-1, "");
        }
    }

    /**
     * O2O二维码解析
     * @param context
     * @param url  二维码的内容
     */
    public void parseO2OBarcode(Context context,String url){

        // Null or empty content only shows an error toast.
        if(!TextUtils.isEmpty(url)){
            try {
                // Encodes the content as a query value, e.g. "a b&c" becomes "a+b%26c"; if
                // encoding threw, the raw content would be used.
                url = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.syncAccount(context);
            // The encoded content is appended after the page= parameter of a fixed light-app
            // address, and the host opens the result through startPage.
            String temp = "http://m.lightapp.example/lightapp/3345414?page=";
            url =temp + url;
            startPage(context, url);
        }else{
            GlobalUtils.toast(context, ResUtils.getString(context, "bd_wallet_o2o_error"));
        }
        initStatistics(context);
}

    /**
     * 打开银行卡识别页面
     *
     **/
    public void startBankDetection(Context context) {

        // Unlike doBankcardDetection, this skips account sync and statistics.
        WalletServiceHub.getInstance().doBankcardDetection(context);
    }
    /**
     * 打开传入的url中的页面，<br>
     * @param
     * @param startpage_url
     */
    public void startPage(Context context, String startpage_url) {
        // The host opens the URL; without a listener a load-failure toast is shown instead.
        if(walletListener != null){
            walletListener.startPage(startpage_url);
        }else{
            GlobalUtils.toast(context, ResUtils.getString(context, "bd_wallet_load_fail"));
        }

    }

    /***
     * 跳转钱包首页的接口。
     *
     * @param
     * @return  true 已跳转钱包首页  false  钱包未初始化
     */
    public boolean startWallet(Context context) {
        // Stays false when initWallet has not been called, and then nothing is opened.
        boolean startWalletResult = false;
        if (walletListener != null) {
            if (null == serviceHub) {
                serviceHub = WalletServiceHub.getInstance();
            }

            syncAccount(context);
            BeanConstants.mHasHomePage = false;
            serviceHub.startWallet(context);

            startWalletResult = true;
            initStatistics(context);

        }

        return startWalletResult;
    }

}
