/* Stand-in for the sign-in SDK's result base: a result code (0 = success) and its message. */
package com.baidu.sapi2.result;

public class SapiResult {
    private int resultCode;
    private String resultMsg = "";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String msg) {
        resultMsg = msg;
    }
}
