package com.baidu.mapframework.component.webview;

import android.text.TextUtils;

/**
 * Whether a text from a component's page is a JS message (a JSON object naming a function).
 */
final class MessageValidator {

    private MessageValidator() {
    }

    static boolean isValid(String jsMsg) {
        return !TextUtils.isEmpty(jsMsg) && jsMsg.trim().startsWith("{")
                && !TextUtils.isEmpty(ComCommand.parseFunctionName(jsMsg));
    }
}
