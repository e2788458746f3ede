/*
 * Stand-in for the sign-in SDK's sign-in web view. There is no sign-in server, so it is a plain
 * form: the phone number, "get code" (the stand-in account service issues the code and, with no
 * SMS to carry it, shows it under the field), the code, and "sign in". Social sign-ins are handed
 * to the page's social handler; with no WeChat/Weibo/QQ service behind them they report failure.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

import java.util.ArrayList;
import java.util.List;

public class SapiWebView extends LinearLayout {
    public static final String EXTRA_SMS_LOGIN_SHOW_SOCIAL_LOGIN = "sms_login_show_social_login";
    public static final int ERROR_SOCIAL_UNAVAILABLE = -301;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WeixinHandler {
        void handleNotInstall();

        void handleServerError(String errorCode);
    }

    private OnBackCallback backCallback;
    private OnFinishCallback finishCallback;
    private WeixinHandler weixinHandler;
    private AuthorizationListener authorizationListener;
    private Handler socialLoginHandler;
    final EditText phoneEdit;
    final EditText codeEdit;
    final TextView tipView;
    final Button codeButton;
    final Button loginButton;
    final Button forgetButton;
    final LinearLayout socialView;
    private final List<String> pages = new ArrayList<String>();

    public SapiWebView(Context context) {
        this(context, null);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneEdit = new EditText(context);
        phoneEdit.setHint("phone");
        codeEdit = new EditText(context);
        codeEdit.setHint("code");
        tipView = new TextView(context);
        codeButton = new Button(context);
        codeButton.setText("get code");
        loginButton = new Button(context);
        loginButton.setText("sign in");
        forgetButton = new Button(context);
        forgetButton.setText("forgot password");
        socialView = new LinearLayout(context);
        addView(phoneEdit);
        addView(codeButton);
        addView(codeEdit);
        addView(tipView);
        addView(loginButton);
        addView(forgetButton);
        addView(socialView);
        setVisibility(GONE);
        codeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sendCode();
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
        forgetButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (authorizationListener != null) {
                    authorizationListener.onForgetPwd();
                }
            }
        });
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setWeixinHandler(WeixinHandler handler) {
        weixinHandler = handler;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setSocialLoginHandler(Handler handler) {
        socialLoginHandler = handler;
    }

    /** Shows the sign-in form; with EXTRA_SMS_LOGIN_SHOW_SOCIAL_LOGIN, the social sign-ins too. */
    public void loadLogin(int type, List<String> extras) {
        pages.add("login");
        setVisibility(VISIBLE);
        socialView.removeAllViews();
        if (extras != null && extras.contains(EXTRA_SMS_LOGIN_SHOW_SOCIAL_LOGIN)) {
            for (final SocialType social : new SocialType[]{SocialType.WEIXIN, SocialType.SINA_WEIBO, SocialType.QQ}) {
                Button b = new Button(getContext());
                b.setText(social.name());
                b.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (socialLoginHandler != null) {
                            socialLoginHandler.sendEmptyMessage(social.getType());
                        }
                    }
                });
                socialView.addView(b);
            }
        }
    }

    /** The third party's sign-in cannot be had here: it fails at once. */
    public void loadSocialLogin(SocialType type, boolean showLink) {
        pages.add("social");
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_SOCIAL_UNAVAILABLE, type == null ? "" : type.name());
        }
    }

    /** WeChat is not installed with this stand-in. */
    public void loadWeixinSSOLogin() {
        pages.add("weixin");
        if (weixinHandler != null) {
            weixinHandler.handleNotInstall();
        }
    }

    /** A WeChat sign-in code came back; with no sign-in server it cannot be exchanged. */
    public void weixinSSOLogin(String code, String state) {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_SOCIAL_UNAVAILABLE, "weixin");
        }
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
        // social sign-ins fail at once here, so no third-party result is ever awaited
    }

    public boolean canGoBack() {
        return pages.size() > 1;
    }

    public void goBack() {
        if (!pages.isEmpty()) {
            pages.remove(pages.size() - 1);
        }
    }

    void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (SapiAccountManager.getInstance().getAccountService().sendSmsCode(phone) != 0) {
            tipView.setText("invalid phone number");
            return;
        }
        tipView.setText(SapiAccountManager.getInstance().getAccountService().getSentSmsCode(phone));
    }

    void login() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        SapiAccount account = SapiAccountManager.getInstance().getAccountService().smsLogin(phone, code);
        if (account == null) {
            // as a sign-in page does: the tip, and the user types the code again
            tipView.setText("wrong code");
            return;
        }
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
