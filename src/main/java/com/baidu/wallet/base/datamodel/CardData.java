package com.baidu.wallet.base.datamodel;

import java.io.Serializable;

/**
 * The bank cards bound to the wallet account.
 */
public class CardData implements Serializable {
    public BondCard[] bond_card_list;

    public static class BondCard implements Serializable {
        public String id;
        public String account_no;
        public String bank_name;
        public String bank_code;
        public String true_name;
        public String mobile;
        /** 1 = credit card, 2 = debit card. */
        public int card_type;

        /** The last four digits, as the pages show them. */
        public String getCardNoTail() {
            return account_no == null || account_no.length() < 4 ? account_no
                    : account_no.substring(account_no.length() - 4);
        }
    }
}
