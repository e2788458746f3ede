/*
 * Runs the SMS login page inside a SapiWebView and closes it once a login is confirmed. It logs
 * page statistics, then sets which third-party fast-login features the shared SAPI configuration
 * offers. When a social option is tapped, it launches a child activity, and that activity's result
 * comes back through onActivityResult into the same authorization listener the web view uses.
 * Success and failure both end in loginOk, which refreshes account info and closes the page with
 * RESULT_OK when SapiAccountManager reports a login. onDestroy posts the optional target and
 * favorite events on EventBus.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.BaiduMap.wxapi.WXEntryActivity;
import com.baidu.baidumaps.common.event.FlagHolder;
import com.baidu.baidumaps.component.MainComLoginEvent;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.wallet.WalletManager;
import com.baidu.mapframework.dexloader.AlriRexLoader;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.BMSapiUtil;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.SocialType;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class SmsLoginActivity extends BaseGPSOffTask {

    // 社会化登录的请求码
    private static final int REQUEST_SOCIAL_LOGIN = 1001;

    // 微信登录的请求码
    private static final int REQUEST_WEIXIN_LOGIN = 1002;

    private SapiWebView sapiWebView;

    /**
     * 是否支持第三方登录，默认支持
     */
    private boolean mIsThirdLoginEnabled = true;

    /**
     * Created only when the intent carries "target"; onDestroy posts it if that target is
     * non-empty, whether or not login succeeded.
     */
    private MainComLoginEvent mainComLoginEvent;

    /**
     * 登录成功后通知监听者
     */
    private FlagHolder loginEvent;

    /**
     * Overwritten by the "src" extra and sent as the "src" argument with both the page-open and
     * the success statistics.
     */
    private String loginSrc = "other";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlLogStatistics.getInstance().addLog("BMLoginPG.phone");
        ControlLogStatistics.getInstance().addLog("BMLoginPG.total");
        Intent intent = getIntent();
        // Without an intent, every field keeps its default and "BMLoginPG.com" is not logged.
        if (intent != null) {
            if (intent.hasExtra("target")) {
                mainComLoginEvent = new MainComLoginEvent();
                mainComLoginEvent.target = intent.getStringExtra("target");
            }
            if (intent.hasExtra("is_third_login_enable")) {
                mIsThirdLoginEnabled = intent.getBooleanExtra("is_third_login_enable", true);
            }
            if (intent.hasExtra("src")) {
                loginSrc = intent.getStringExtra("src");
            }
            if (intent.hasExtra("fav_type")) {
                // Stays false here; only onDestroy sets it true, and only when the account is
                // logged in.
                loginEvent = new FlagHolder();
                loginEvent.flag = false;
            }
            ControlLogStatistics.getInstance().addArg("src", loginSrc);
            ControlLogStatistics.getInstance().addLog("BMLoginPG.com");
        }
        AccountManager2.getInstance().init(true);

        if (mIsThirdLoginEnabled) {
            // This is the configuration's own list, changed in place, so the changes outlast this
            // page. An empty list gets three default features, a non-empty list is kept as it is,
            // and the else branch empties it.
            List<FastLoginFeature> featureList
                    = SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList;
            if (featureList.size() == 0) {
                featureList.add(FastLoginFeature.TX_WEIXIN_SSO);
                featureList.add(FastLoginFeature.SINA_WEIBO_SSO);
                featureList.add(FastLoginFeature.TX_QQ_WEBVIEW);
            }
        } else {
            SapiAccountManager.getInstance().getSapiConfiguration().fastLoginFeatureList.clear();
        }

        // The layout must be set before setupViews, which looks up the web view by id.
        setContentView(R.layout.layout_sapi_webview);

        setupViews();

        GlobalConfig.getInstance().setAutoSyncPoi(true);
        GlobalConfig.getInstance().setAutoSyncRoute(true);
    }

    protected void setupViews() {
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(authorizationListener);
        // msg.what carries a SocialType value. WEIXIN goes to WXEntryActivity along with this
        // activity's component name; any other value is mapped back to a SocialType and handled by
        // SocialLoginActivity.
        sapiWebView.setSocialLoginHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SocialType.WEIXIN.getType()) {
                    Intent intent = new Intent(SmsLoginActivity.this, WXEntryActivity.class);
                    intent.putExtra("extra_load_weixin", true);
                    intent.putExtra("extra_login_component", getComponentName());
                    startActivityForResult(intent, REQUEST_WEIXIN_LOGIN);
                } else {
                    Intent intent = new Intent(SmsLoginActivity.this, SocialLoginActivity.class);
                    intent.putExtra(SocialLoginActivity.EXTRA_SOCIAL_TYPE, SocialType.getSocialType(msg.what));
                    startActivityForResult(intent, REQUEST_SOCIAL_LOGIN);
                }
            }
        });
        sapiWebView.loadLogin(1, Collections.singletonList(SapiWebView.EXTRA_SMS_LOGIN_SHOW_SOCIAL_LOGIN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the web view first, whatever its request code; the branches below
        // add to this.
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            if (resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
                authorizationListener.onSuccess();
            }
            if (resultCode == SocialLoginActivity.RESULT_AUTH_FAILURE) {
                // If the result has no code extra, the fallback code is -100; the message can then
                // be null.
                authorizationListener.onFailed(data.getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE,
                        -100), data.getStringExtra(SocialLoginActivity.EXTRA_RESULT_MSG));
            }
        }

        // A WEIXIN result other than RESULT_OK closes this page; RESULT_OK leaves it open.
        if (requestCode == REQUEST_WEIXIN_LOGIN
                && resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * Shared by the web view and by onActivityResult, so in-page and child-page outcomes take the
     * same path.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            loginOk(getString(R.string.sapi_login_success));
        }

        @Override
        public void onFailed(int resultCode, String errorMsg) {
            // The wallet hears about the failure only when its class can be loaded.
            if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet"))
                WalletManager.notifyLoginResult(resultCode, errorMsg);
            // Failure still goes through loginOk with null, so account info is refreshed and no
            // toast or success log happens.
            loginOk(null);
        }

        @Override
        public boolean onForgetPwd() {
            Intent intent = new Intent(SmsLoginActivity.this, ForgetPwdActivity.class);
            startActivity(intent);
            return true;
        }
    };

    /**
     * Success statistics are logged only when an entry is given, so not for calls from onFailed.
     * The page sets RESULT_OK and closes only when SapiAccountManager reports a login. A null
     * entry suppresses the toast.
     */
    private void loginOk(String entry) {
        if (entry != null) {
            ControlLogStatistics.getInstance().addLog("BMLoginPG.totalSuccess");
            ControlLogStatistics.getInstance().addLog("BMLoginPG.phoneSuccess");
            ControlLogStatistics.getInstance().addArg("src", loginSrc);
            ControlLogStatistics.getInstance().addLog("BMLoginPG.comSuccess");
        }
        BMSapiUtil.updateAccountInfoWhenLoginSuccess();
        if (SapiAccountManager.getInstance().isLogin()) {
            if (entry != null) {
                MToast.show(this, entry);
            }
            setResult(RESULT_OK);
            if (AlriRexLoader.getInstance().isClassAvailable("com.baidu.wallet.api.BaiduWallet"))
                WalletManager.notifyLoginResult(-1, "");
            finish();
        } else {
            if (entry != null) {
                MToast.show(this, entry);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mainComLoginEvent != null && !TextUtils.isEmpty(mainComLoginEvent.target)) {
            EventBus.getDefault().post(mainComLoginEvent);
        }
        // If the user is not logged in at destroy time, nothing is posted and the flag stays
        // false.
        if (loginEvent != null && AccountManager2.getInstance().isLoggedIn()) {
            loginEvent.flag = true;
            EventBus.getDefault().post(loginEvent);
        }
        WalletManager.setLoginListener(null);
        super.onDestroy();
    }
}
