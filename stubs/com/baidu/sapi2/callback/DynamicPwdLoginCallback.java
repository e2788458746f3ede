/* Stand-in for the sign-in SDK's SMS sign-in callback. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.DynamicPwdLoginResult;

public interface DynamicPwdLoginCallback extends SapiCallback<DynamicPwdLoginResult> {
}
