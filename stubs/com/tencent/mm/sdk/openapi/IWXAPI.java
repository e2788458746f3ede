/* Stand-in for the WeChat SDK's API IWXAPI: registration, whether WeChat is installed and supported, and intent handling. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    /** Handles an intent from WeChat; false when it carries no WeChat message. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Registers the app id; false when WeChat is not installed. */
    boolean registerApp(String appId);

    /** Whether WeChat is installed. */
    boolean isWXAppInstalled();

    /** Whether the installed WeChat supports the API. */
    boolean isWXAppSupportAPI();
}
