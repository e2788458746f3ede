/*
 * A BaseBean set up by its constructor and put. The page supplies the bean id, such as the
 * constants here, and the path appended to DebugConfig's wallet HTTPS host. It also gives the
 * class the success content maps to, and execBean sends it with BaseBean's POST and utf-8
 * defaults.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;

import com.baidu.wallet.core.DebugConfig;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain wallet query (balance, bank cards, transaction records, unbinding a card): its id, path
 * and parameters are given by the page that sends it.
 */
public class SimpleBean extends BaseBean {
    public static final int BEAN_ID_TRANS_RECORDS = 8;
    public static final int BEAN_ID_BANK_CARDS = 9;
    public static final int BEAN_ID_UNBIND_CARD = 10;
    public static final int BEAN_ID_BALANCE = 11;
    public static final int BEAN_ID_TRANSFER_TO_CARD = 12;

    private final int beanId;
    private final String path;
    private final Class<?> responseClass;
    /**
     * Insertion-ordered, so parameters go out in put order; putting a key again replaces its value
     * but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public SimpleBean(Context context, int beanId, String path, Class<?> responseClass) {
        super(context);
        this.beanId = beanId;
        this.path = path;
        this.responseClass = responseClass;
    }

    /**
     * Returns this so several puts can be chained before execBean.
     */
    public SimpleBean put(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public void execBean() {
        execBean(responseClass);
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }

    @Override
    public int getBeanId() {
        return beanId;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + path;
    }
}
