/* Stand-in for the sign-in SDK's older sign-in response. */
package com.baidu.sapi2.shell.response;

public class SapiAccountResponse extends SapiResponse {
    public String uid;
    public String username;
    public String displayname;
    public String bduss;
    public String ptoken;
}
