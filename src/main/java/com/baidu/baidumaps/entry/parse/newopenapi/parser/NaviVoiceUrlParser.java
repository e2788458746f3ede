/*
 * Reads a navigation voice link's action and voice package id as raw strings, each null when
 * absent.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

/**
 * bdapp://map/tts?action=...&ypid=voice package id
 */
public class NaviVoiceUrlParser extends BaseUrlParser {

    public NaviVoiceUrlParser(String url) {
        super(url);
    }

    public String getAction() {
        return getParam("action");
    }

    public String getYpid() {
        return getParam("ypid");
    }
}
