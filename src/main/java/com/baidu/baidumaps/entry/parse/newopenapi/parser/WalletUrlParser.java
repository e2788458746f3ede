package com.baidu.baidumaps.entry.parse.newopenapi.parser;

/**
 * The wallet URL; the wallet command opens the user center whatever the URL holds.
 */
public class WalletUrlParser extends BaseUrlParser {

    public WalletUrlParser(String url) {
        super(url);
    }
}
