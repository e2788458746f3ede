/* Stand-in for the sign-in SDK's portrait response. */
package com.baidu.sapi2.shell.response;

public class GetPortraitResponse extends SapiResponse {
    public String portrait;
}
