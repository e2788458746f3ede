package com.baidu.baidumaps.entry.parse.newopenapi.parser;

/**
 * Share and footprint URLs: their commands read single parameters (url, control, type, from).
 */
public class ShareUrlParser extends BaseUrlParser {

    public ShareUrlParser(String url) {
        super(url);
    }
}
