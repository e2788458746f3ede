/*
 * Stand-in for the sign-in SDK's account service, with no server: it issues the SMS codes itself
 * (the code "sent" is kept here and shown by the sign-in page in place of the SMS), signs a phone in
 * with its code, and keeps the signed-in user's name and portrait.
 */
package com.baidu.sapi2;

import android.util.Base64;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.SetPortraitResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SapiAccountService {
    public static final int ERROR_BAD_PHONE = 1;
    public static final int ERROR_BAD_CODE = 2;
    public static final int ERROR_BDUSS_EXPIRED = 400021;

    private final SapiAccountManager manager;
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Issues a 6-digit code for the phone; 0 when sent, ERROR_BAD_PHONE otherwise. */
    public synchronized int sendSmsCode(String phone) {
        if (!isPhone(phone)) {
            return ERROR_BAD_PHONE;
        }
        sentCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return 0;
    }

    /** The code last issued for the phone (what the SMS would carry), or null. */
    public synchronized String getSentSmsCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Signs the phone in when the code is the one issued; the code is used up. */
    public synchronized SapiAccount smsLogin(String phone, String code) {
        String sent = sentCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return null;
        }
        sentCodes.remove(phone);
        // The account and its tokens are made on the device, where the real SDK gets them from the
        // sign-in server. The display name hides the middle four digits ("13812345678" gives
        // "138****5678"). The bduss is 24 random bytes in URL-safe Base64 without wrapping, so it
        // is 32 characters. The ptoken is its first 16 characters and the stoken the other 16.
        SapiAccount account = new SapiAccount();
        account.phone = phone;
        account.uid = String.valueOf(Math.abs(phone.hashCode()));
        account.displayname = phone.substring(0, 3) + "****" + phone.substring(7);
        byte[] b = new byte[24];
        random.nextBytes(b);
        account.bduss = Base64.encodeToString(b, Base64.NO_WRAP | Base64.URL_SAFE);
        account.ptoken = account.bduss.substring(0, 16);
        account.stoken = account.bduss.substring(16);
        // Signing in goes through the shared manager, so isLogin and getSession see this account
        // at once. The token-checked calls below (getUserInfo, setPortrait, fillUsername,
        // getPortrait) accept only this bduss until the next sign-in or logout.
        manager.validate(account);
        return account;
    }

    private SapiAccount sessionFor(String bduss) {
        SapiAccount s = manager.getSession();
        return s != null && s.bduss != null && s.bduss.equals(bduss) ? s : null;
    }

    private static <R extends SapiResult> R expired(R r) {
        r.setResultCode(ERROR_BDUSS_EXPIRED);
        r.setResultMsg("bduss expired");
        return r;
    }

    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        callback.onStart();
        SapiAccount s = sessionFor(bduss);
        GetUserInfoResult r = new GetUserInfoResult();
        if (s == null) {
            callback.onBdussExpired(expired(r));
        } else {
            r.username = s.username;
            r.displayname = s.displayname;
            r.portrait = s.portrait;
            r.uid = s.uid;
            callback.onSuccess(r);
        }
        callback.onFinish();
    }

    /** Keeps the uploaded picture as the user's portrait (a data: URL). */
    public void setPortrait(SetPortraitCallback callback, String bduss, byte[] image, String contentType) {
        callback.onStart();
        SapiAccount s = sessionFor(bduss);
        SetPortraitResult r = new SetPortraitResult();
        if (s == null) {
            callback.onBdussExpired(expired(r));
        } else if (image == null || image.length == 0) {
            r.setResultCode(ERROR_BAD_CODE);
            r.setResultMsg("empty image");
            callback.onFailure(r);
        } else {
            s.portrait = "data:" + (contentType == null ? "image/jpeg" : contentType) + ";base64,"
                    + Base64.encodeToString(image, Base64.NO_WRAP);
            callback.onSuccess(r);
        }
        callback.onFinish();
    }

    /** Sets the user name once; a taken or empty name fails. */
    public boolean fillUsername(String bduss, String username) {
        SapiAccount s = sessionFor(bduss);
        if (s == null || username == null || username.trim().length() == 0 || (s.username != null && s.username.length() > 0)) {
            return false;
        }
        s.username = username.trim();
        return true;
    }

    public void getPortrait(SapiCallBack<GetPortraitResponse> callback, String bduss, String ptoken, String stoken) {
        SapiAccount s = sessionFor(bduss);
        if (s == null) {
            callback.onSystemError(ERROR_BDUSS_EXPIRED);
            return;
        }
        GetPortraitResponse r = new GetPortraitResponse();
        r.portrait = s.portrait;
        callback.onSuccess(r);
    }

    public void getDynamicPwd(SapiCallback<GetDynamicPwdResult> callback, String phone) {
        callback.onStart();
        GetDynamicPwdResult r = new GetDynamicPwdResult();
        int code = sendSmsCode(phone);
        if (code == 0) {
            callback.onSuccess(r);
        } else {
            r.setResultCode(code);
            r.setResultMsg("invalid phone");
            callback.onFailure(r);
        }
        callback.onFinish();
    }

    public boolean getDynamicPwd(SapiCallBack<SapiResponse> callback, String phone) {
        SapiResponse r = new SapiResponse();
        r.errorCode = sendSmsCode(phone);
        callback.onSuccess(r);
        return r.errorCode == 0;
    }

    public void dynamicPwdLogin(SapiCallback<DynamicPwdLoginResult> callback, String phone, String code) {
        callback.onStart();
        DynamicPwdLoginResult r = new DynamicPwdLoginResult();
        SapiAccount account = smsLogin(phone, code);
        if (account != null) {
            r.session = account;
            callback.onSuccess(r);
        } else {
            r.setResultCode(ERROR_BAD_CODE);
            r.setResultMsg("wrong sms code");
            callback.onFailure(r);
        }
        callback.onFinish();
    }

    public boolean dynamicPwdLogin(SapiCallBack<SapiAccountResponse> callback, String phone, String code) {
        SapiAccount account = smsLogin(phone, code);
        if (account == null) {
            callback.onSystemError(ERROR_BAD_CODE);
            return false;
        }
        SapiAccountResponse r = new SapiAccountResponse();
        r.bduss = account.bduss;
        r.uid = account.uid;
        r.username = account.username;
        r.displayname = account.displayname;
        r.ptoken = account.ptoken;
        callback.onSuccess(r);
        return true;
    }
}
