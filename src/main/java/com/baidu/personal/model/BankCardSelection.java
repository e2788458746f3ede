package com.baidu.personal.model;

import com.baidu.wallet.base.datamodel.CardData;

/**
 * The bank card the user tapped, for the detail and unbind pages.
 */
public final class BankCardSelection {
    private static final BankCardSelection INSTANCE = new BankCardSelection();
    private CardData.BondCard bondCard;

    public static BankCardSelection getInstance() {
        return INSTANCE;
    }

    public synchronized void setBondCard(CardData.BondCard card) {
        bondCard = card;
    }

    public synchronized CardData.BondCard getBondCard() {
        return bondCard;
    }
}
