package com.baidu.components.uploadpic.util;

/** Signs a request's encoded parameter string (the secret key appended by the caller). */
public class ParamSigner {
    public static String sign(String encodedParams) {
        return DigestUtil.digest(encodedParams);
    }
}
