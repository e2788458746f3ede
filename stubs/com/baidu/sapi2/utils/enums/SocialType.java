/* Stand-in for the sign-in SDK's social sign-in types. */
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    UNKNOWN(0), SINA_WEIBO(2), TENCENT_WEIBO(4), QQ(15), WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
