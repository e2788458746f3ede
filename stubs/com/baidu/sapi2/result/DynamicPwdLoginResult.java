/* Stand-in for the sign-in SDK's SMS sign-in result; session is the signed-in account. */
package com.baidu.sapi2.result;

import com.baidu.sapi2.SapiAccount;

public class DynamicPwdLoginResult extends SapiResult {
    public SapiAccount session;
}
