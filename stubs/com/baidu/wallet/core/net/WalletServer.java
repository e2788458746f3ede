/*
 * Stand-in for the wallet, pay and NFC bus-card servers, which cannot be had. It answers the beans'
 * requests in process from a small in-memory store (bus cards, orders, bound bank cards). Nothing is
 * ever paid here: an order stays unpaid unless a test's own call (markPaid) sets it paid.
 */
package com.baidu.wallet.core.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WalletServer {
    public static final int ERR_NOT_FOUND = 5001;
    public static final int ERR_UNPAID = 5002;
    public static final int ERR_UNSUPPORTED = 5003;
    public static final int ERR_BALANCE = 5004;
    public static final int ERR_CARD = 5005;

    private static WalletServer instance;

    private final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final List<String> paid = new ArrayList<String>();
    private final List<JSONObject> bankCards = new ArrayList<JSONObject>();
    private int nextId = 1;

    public static synchronized WalletServer getInstance() {
        if (instance == null) {
            instance = new WalletServer();
        }
        return instance;
    }

    /** Test hook: forget everything. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Test hook: the only way an order becomes paid. */
    public synchronized void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    /** Test hook: adds a bus card to the signed-in account. */
    public synchronized String addCard(String accountNo, String accountName, String zone) {
        JSONObject card = new JSONObject();
        String id = String.valueOf(nextId++);
        try {
            card.put("id", id).put("accountNo", accountNo).put("accountName", accountName)
                    .put("zone", zone).put("accountAlias", accountName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        cards.put(id, card);
        return id;
    }

    /** Test hook: a bank card already bound to the account. */
    public synchronized void addBankCard(String accountNo, String bankName) {
        try {
            bankCards.add(new JSONObject().put("id", String.valueOf(nextId++)).put("account_no", accountNo)
                    .put("bank_name", bankName).put("card_type", 2));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String request(Context context, int beanId, String url, int method,
                                       Map<String, String> params) throws IOException {
        try {
            switch (beanId) {
                case 57346: {
                    JSONArray list = new JSONArray();
                    for (JSONObject c : cards.values()) {
                        list.put(c);
                    }
                    return ok(new JSONObject().put("busCards", list).put("totalCount", list.length()));
                }
                case 57352:
                    return cards.remove(params.get("id")) != null ? ok("") : fail(ERR_NOT_FOUND, "no such card");
                case 57357: {
                    JSONObject c = cards.get(params.get("id"));
                    if (c == null) {
                        return fail(ERR_NOT_FOUND, "no such card");
                    }
                    c.put("accountAlias", params.get("accountAlias"));
                    return ok("");
                }
                case 57355:
                    return ok(new JSONObject().put("accountNo", params.get("accountNo"))
                            .put("instCode", params.get("instCode")).put("canCharge", params.get("accountNo") != null));
                case 57345:
                    return ok(newOrder(params));
                case 57351: {
                    JSONObject o = orders.get(params.get("orderNo"));
                    return o == null ? fail(ERR_NOT_FOUND, "no such order") : ok(wrapOrder(o));
                }
                case 57349: {
                    JSONObject o = orders.get(params.get("orderNo"));
                    if (o == null) {
                        return fail(ERR_NOT_FOUND, "no such order");
                    }
                    boolean isPaid = paid.contains(o.getString("orderNo"));
                    o.put("orderStatus", isPaid ? "2" : "1");
                    o.put("orderStatusMsg", isPaid ? "paid" : "unpaid");
                    return ok(wrapOrder(o).put("payed", isPaid));
                }
                case 57350: {
                    JSONArray list = new JSONArray();
                    String accountNo = params.get("accountNo");
                    for (JSONObject o : orders.values()) {
                        if (accountNo == null || accountNo.equals(o.optString("accountNo"))) {
                            list.put(o);
                        }
                    }
                    JSONObject service = new JSONObject().put("servicePhoneNo", "").put("faq", "").put("feed", "");
                    return ok(new JSONObject().put("orders", list).put("serviceInfo", service)
                            .put("totalCount", list.length()));
                }
                case 57356: {
                    JSONObject o = orders.get(params.get("orderNo"));
                    if (o == null) {
                        return fail(ERR_NOT_FOUND, "no such order");
                    }
                    if (!paid.contains(o.getString("orderNo"))) {
                        return fail(ERR_UNPAID, "order not paid");
                    }
                    JSONObject commands = nextLoadPackage(o, params.get("apduPacNo"), params.get("instruction"));
                    return commands == null ? fail(ERR_CARD, "card refused the command") : ok(commands);
                }
                case 57347:
                    return ok(new JSONObject().put("cities", new JSONArray().put(
                            new JSONObject().put("cityCode", "1000").put("cityName", "Beijing"))));
                case 57348:
                    return ok(new JSONObject().put("instCode", params.get("instCode"))
                            .put("cardBalance", params.get("cardBalance")).put("status", "0"));
                case 57353:
                    return ok(new JSONObject().put("contentType", params.get("contentType")).put("content", ""));
                case 1: {
                    JSONArray cardList = new JSONArray();
                    for (JSONObject c : bankCards) {
                        cardList.put(c);
                    }
                    return ok(new JSONObject().put("order_no", params.get("order_no"))
                            .put("sp_no", params.get("sp_no")).put("total_amount", params.get("total_amount"))
                            .put("bond_cards", cardList).put("has_mobile_pwd", false));
                }
                case 4: {
                    String cardNo = com.baidu.android.pay.SafePay.getInstance().decrypt(params.get("card_no"));
                    if (!cardNo.matches("\\d{12,19}")) {
                        return fail(ERR_NOT_FOUND, "invalid card number");
                    }
                    JSONObject card = new JSONObject().put("id", String.valueOf(nextId++))
                            .put("account_no", cardNo).put("bank_name", "Bank").put("card_type", 2);
                    bankCards.add(card);
                    return ok(card);
                }
                case 13: {
                    String orderNo = params.get("order_no");
                    if (orderNo == null || !paid.contains(orderNo)) {
                        return fail(ERR_UNPAID, "payment not available");
                    }
                    return ok(new JSONObject().put("order_no", orderNo).put("pay_status", "2"));
                }
                case 16:
                    return ok(new JSONObject().put("coupon_list", new JSONArray()).put("activity_list", new JSONArray()));
                case 8: {
                    JSONArray list = new JSONArray();
                    String only = params.get("order_no");
                    for (JSONObject o : orders.values()) {
                        if (only != null && !only.equals(o.getString("orderNo"))) {
                            continue;
                        }
                        boolean isPaid = paid.contains(o.getString("orderNo"));
                        list.put(new JSONObject().put("order_no", o.getString("orderNo"))
                                .put("pay_amount", o.optString("orderAmount")).put("create_time", o.optString("createTime"))
                                .put("pay_status", isPaid ? 2 : 1).put("biz_type", 0).put("pay_url", "")
                                .put("off_msg", "").put("service_tel", ""));
                    }
                    return ok(new JSONObject().put("records", list).put("token", String.valueOf(list.length())));
                }
                case 9: {
                    JSONArray list = new JSONArray();
                    for (JSONObject c : bankCards) {
                        list.put(c);
                    }
                    return ok(new JSONObject().put("bond_card_list", list));
                }
                case 10:
                    for (int i = 0; i < bankCards.size(); i++) {
                        if (bankCards.get(i).optString("account_no").equals(params.get("account_no"))) {
                            bankCards.remove(i);
                            return ok("");
                        }
                    }
                    return fail(ERR_NOT_FOUND, "no such card");
                case 11:
                    return ok(new JSONObject().put("balance", "0.00").put("frozen_balance", "0.00"));
                case 12: {
                    JSONObject o = newOrder(params);
                    return ok(new JSONObject().put("order_no", o.getJSONObject("orderInfoDto").getString("orderNo"))
                            .put("pay_status", "1"));
                }
                case 3:
                    return fail(ERR_BALANCE, "insufficient balance");
                case 7: {
                    JSONObject o = newOrder(params);
                    return ok(new JSONObject().put("order_no", o.getJSONObject("orderInfoDto").getString("orderNo"))
                            .put("pay_status", "1"));
                }
                default:
                    return fail(ERR_UNSUPPORTED, "service unavailable");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The next card commands of a paid charge: INITIALIZE FOR LOAD with the order's amount, then
     * CREDIT FOR LOAD, then done once the card took both. The operator's keys cannot be had, so
     * the load MAC is zeros: only a card that does not check it (a simulated one) accepts it.
     * Null when the card refused the last package.
     */
    private static JSONObject nextLoadPackage(JSONObject order, String lastPackage, String cardAnswer)
            throws JSONException {
        if (lastPackage != null && lastPackage.length() > 0
                && (cardAnswer == null || !cardAnswer.toUpperCase(Locale.US).endsWith("9000"))) {
            return null;
        }
        String command;
        String packageNo;
        if (lastPackage == null || lastPackage.length() == 0) {
            long fen = Math.round(Double.parseDouble(order.optString("orderAmount", "0")) * 100);
            command = "805000020B01" + String.format(Locale.US, "%08X", fen) + "000000000001" + "10";
            packageNo = "1";
        } else if ("1".equals(lastPackage)) {
            String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            command = "805200000B" + now + "00000000" + "04";
            packageNo = "2";
        } else {
            order.put("orderStatus", "3").put("orderStatusMsg", "charged");
            return new JSONObject().put("finishFlag", "1");
        }
        int length = command.length() / 2;
        return new JSONObject().put("instruction", "").put("apduPacNo", packageNo).put("apduOrderNum", "1")
                .put("apduPacLen", String.valueOf(length + 2))
                .put("apduSeq", "01" + String.format(Locale.US, "%02X", length) + command).put("finishFlag", "0");
    }

    private JSONObject newOrder(Map<String, String> params) throws JSONException {
        String orderNo = "N" + System.currentTimeMillis() + (nextId++);
        JSONObject o = new JSONObject();
        o.put("orderNo", orderNo);
        o.put("accountNo", params.get("accountNo"));
        o.put("accountName", params.get("accountName"));
        o.put("zone", params.get("cityCode"));
        String amount = params.get("orderAmount");
        o.put("orderAmount", amount != null ? amount : params.get("pay_amount"));
        o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        o.put("orderStatus", "1");
        o.put("orderStatusMsg", "unpaid");
        orders.put(orderNo, o);
        return wrapOrder(o);
    }

    private static JSONObject wrapOrder(JSONObject o) throws JSONException {
        return new JSONObject().put("orderInfoDto", o).put("billOrderInfoDto", o);
    }

    private static String ok(Object content) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "").put("content", content).toString();
    }

    private static String fail(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg).toString();
    }
}
