/*
 * Holds the pay session's state in one shared instance: whether a pay password is set, whether the
 * pay flow was left for home, the last pay content response and the bound cards. Every accessor is
 * synchronized on that instance, so reads and writes made from different threads see each other's
 * values.
 */
package com.baidu.paysdk.storage;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * What the pay pages know of the account during a session: whether a pay password is set, the
 * bound cards, and whether the pay flow was left for the home page.
 */
public final class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();
    private boolean mobilePwd;
    private boolean ppHome;
    /**
     * Starts empty, not null, so callers of getBondCards can loop over it without a null check.
     * Add and remove each build a new array and swap it in, so an array that was already returned
     * is never changed by this class.
     */
    private CardData.BondCard[] bondCards = new CardData.BondCard[0];

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasMobilePwd() {
        return mobilePwd;
    }

    public synchronized void setHasMobilePwd(boolean has) {
        mobilePwd = has;
    }

    public synchronized void setmPpHome(boolean home) {
        ppHome = home;
    }

    public synchronized boolean ismPpHome() {
        return ppHome;
    }

    private com.baidu.paysdk.datamodel.DirectPayContentResponse payResponse;

    public synchronized void storeResponse(com.baidu.paysdk.datamodel.DirectPayContentResponse response) {
        payResponse = response;
    }

    public synchronized com.baidu.paysdk.datamodel.DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    public synchronized CardData.BondCard[] getBondCards() {
        return bondCards;
    }

    public synchronized void addBondCard(CardData.BondCard card) {
        CardData.BondCard[] cards = new CardData.BondCard[bondCards.length + 1];
        System.arraycopy(bondCards, 0, cards, 0, bondCards.length);
        cards[bondCards.length] = card;
        bondCards = cards;
    }

    /**
     * Removes only the first card whose account_no equals accountNo and reports whether one was
     * found. A null accountNo never matches, and neither does a card with a null account_no.
     * Example: removing index 1 of three cards copies index 0, then copies index 2 into slot 1,
     * which leaves two cards.
     */
    public synchronized boolean removeBondCard(String accountNo) {
        for (int i = 0; i < bondCards.length; i++) {
            if (bondCards[i].account_no != null && bondCards[i].account_no.equals(accountNo)) {
                CardData.BondCard[] cards = new CardData.BondCard[bondCards.length - 1];
                System.arraycopy(bondCards, 0, cards, 0, i);
                System.arraycopy(bondCards, i + 1, cards, i, bondCards.length - i - 1);
                bondCards = cards;
                return true;
            }
        }
        return false;
    }
}
