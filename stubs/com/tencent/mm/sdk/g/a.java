/* Stand-in for the WeChat SDK's API: registration, whether WeChat is installed and supported, and intent handling. */
package com.tencent.mm.sdk.g;

import android.content.Intent;

public interface a {
    /** Handles an intent from WeChat; false when it carries no WeChat message. */
    boolean a(Intent intent, com.tencent.mm.sdk.openapi.IWXAPIEventHandler handler);

    /** Registers the app id; false when WeChat is not installed. */
    boolean a(String appId);

    /** Whether WeChat is installed. */
    boolean a();

    /** Whether the installed WeChat supports the API. */
    boolean b();
}
