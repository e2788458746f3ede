package com.baidu.transfer.datamodel;

import java.io.Serializable;

/**
 * What the transfer pages show besides the form: the notice of the transfer service.
 */
public class TransferInfo implements Serializable {
    public Announce announce = new Announce();

    public static class Announce implements Serializable {
        public String title = "";
        public String url = "http://co.wallet.example/content/mywallet/h5/trans_announce.html";
    }
}
