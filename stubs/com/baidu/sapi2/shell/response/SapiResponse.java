/* Stand-in for the sign-in SDK's older response base. */
package com.baidu.sapi2.shell.response;

public class SapiResponse {
    public int errorCode;
    public String errorMsg = "";
}
