/* Stand-in for the sign-in SDK's user-info result. */
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    public String uid;
    public String username;
    public String displayname;
    public String portrait;
}
