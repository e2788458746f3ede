/* Stand-in for the sign-in SDK's list of third-party sign-ins. */
package com.baidu.sapi2.utils.enums;

public enum FastLoginFeature {
    TX_WEIXIN_SSO, SINA_WEIBO_SSO, TX_QQ_WEBVIEW
}
