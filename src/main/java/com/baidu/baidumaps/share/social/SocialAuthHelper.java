package com.baidu.baidumaps.share.social;

import android.app.Activity;

import com.weibo.sdk.android.keep.AccessTokenKeeper;

/**
 * Keeps the sign-ins of the social share targets.
 */
public final class SocialAuthHelper {
    private SocialAuthHelper() {
    }

    /**
     * Weibo refused the saved authorization: it is forgotten, so the next share asks again.
     */
    public static void onAuthorizeFailed(Activity activity) {
        AccessTokenKeeper.clear(activity);
    }
}
