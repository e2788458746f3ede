/* Stand-in for the sign-in SDK's account record. */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String displayname;
    public String bduss;
    public String ptoken;
    public String stoken;
    public String phone;
    /** The portrait as uploaded (a data: URL), "" when none. */
    public String portrait = "";
}
