package com.baidu.wallet.base.controllers;

import android.content.Context;
import android.content.Intent;

import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.BindCardNoActivity;
import com.baidu.paysdk.ui.PwdSetAndConfirmActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The pay password: setting it, checking it, changing it, and setting a new one after the user
 * proved who they are by binding a card (forgotten password). The page PwdSetAndConfirmActivity
 * takes the digits and reports back here; the listener of the running request gets the result.
 */
public final class PasswordController {
    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errorCode, String msg);
    }

    public static final int MODE_SET = 1;
    public static final int MODE_CHECK = 2;
    public static final int MODE_EDIT = 3;
    public static final String EXTRA_MODE = "pwd_mode";
    public static final int ERROR_WRONG_PWD = 1;
    public static final int ERROR_CANCEL = 2;

    private static PasswordController instance;
    private IPwdListener listener;
    private IPwdListener forgetListener;
    private String pwdHash;
    private String pwdSeed;

    private PasswordController() {
    }

    public static synchronized PasswordController getPassWordInstance() {
        if (instance == null) {
            instance = new PasswordController();
        }
        return instance;
    }

    /** A fresh random seed, as hex, that goes with one hashed password. */
    public static String getSeed() {
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        return toHex(b);
    }

    /** The password as sent: SHA-256 of seed and password, as hex. */
    public static String handlePwd(String pwd, String seed) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return toHex(md.digest((seed + pwd).getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private void start(Context context, int mode, IPwdListener l) {
        listener = l;
        Intent intent = new Intent(context, PwdSetAndConfirmActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void setPasswdByUser(Context context, IPwdListener l) {
        start(context, MODE_SET, l);
    }

    /** Asks for the pay password; without one set, the user sets one first. */
    public void checkPwd(Context context, IPwdListener l) {
        start(context, hasPwd() ? MODE_CHECK : MODE_SET, l);
    }

    public void editPwd(Context context, IPwdListener l) {
        start(context, hasPwd() ? MODE_EDIT : MODE_SET, l);
    }

    /** Forgotten password: the user binds a card again (bind origin 3), then sets a new one. */
    public void fogetPasswd(Context context, IPwdListener l) {
        forgetListener = l;
        BindFastRequest request = new BindFastRequest();
        request.mBindFrom = 3;
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        Intent intent = new Intent(context, BindCardNoActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The new password of a forgotten one is set: the bind pages close and the asker is told. */
    public void forgetPasswdSucceed(String pwd) {
        IPwdListener l = forgetListener;
        forgetListener = null;
        EventBus.getInstance().post(new EventBus.Event(PayController.EV_BIND_FINISHED, null));
        if (l != null) {
            l.onSucceed(pwd);
        }
    }

    public synchronized boolean hasPwd() {
        return pwdHash != null;
    }

    public synchronized boolean verify(String pwd) {
        return pwdHash != null && pwd != null && pwdHash.equals(handlePwd(pwd, pwdSeed));
    }

    /** Called by the password page with the digits the user confirmed. */
    public void onPwdSet(String pwd) {
        synchronized (this) {
            pwdSeed = getSeed();
            pwdHash = handlePwd(pwd, pwdSeed);
        }
        PayDataCache.getInstance().setHasMobilePwd(true);
        answer(true, pwd, 0, "");
    }

    /** Called by the password page with the digits typed to check. */
    public boolean onPwdChecked(String pwd) {
        boolean ok = verify(pwd);
        if (ok) {
            answer(true, pwd, 0, "");
        }
        return ok;
    }

    public void onPwdCanceled() {
        answer(false, null, ERROR_CANCEL, "");
    }

    private void answer(boolean ok, String pwd, int code, String msg) {
        IPwdListener l = listener;
        listener = null;
        if (l != null) {
            if (ok) {
                l.onSucceed(pwd);
            } else {
                l.onFail(code, msg);
            }
        }
    }
}
