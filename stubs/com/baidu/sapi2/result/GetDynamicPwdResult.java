/* Stand-in for the sign-in SDK's SMS-code request result. */
package com.baidu.sapi2.result;

public class GetDynamicPwdResult extends SapiResult {
}
