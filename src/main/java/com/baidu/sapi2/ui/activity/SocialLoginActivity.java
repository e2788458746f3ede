/*
 * Runs a single third-party login in a SapiWebView for the SocialType given in the starting
 * intent. It reports the outcome to the caller through result codes: RESULT_AUTH_SUCCESS, or
 * RESULT_AUTH_FAILURE with the code and message in extras, which SmsLoginActivity reads.
 */
package com.baidu.sapi2.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * 类描述：手机客户端社会化登陆界面
 */
public class SocialLoginActivity extends BaseGPSOffTask {
    /**
     * These extra keys and result codes form the contract with the calling activity, which must
     * use the same names and values.
     */
    public static final String EXTRA_SOCIAL_TYPE = "social_type";
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";
    public static final int RESULT_AUTH_SUCCESS = 1001;
    public static final int RESULT_AUTH_FAILURE = 1002;
    private SocialType socialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager2.getInstance().init(true);
        setContentView(R.layout.layout_sapi_webview);

        socialType = (SocialType) getIntent().getSerializableExtra(EXTRA_SOCIAL_TYPE);

        // Without a social type, the page closes before any view is wired and sets no result, so
        // the caller sees Android's default RESULT_CANCELED.
        if (socialType == null) {
            finish();
            return;
        }
        setupViews();
    }

    protected void setupViews() {
        final SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewUtil.addCustomView(this, sapiWebView);
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                // Back first steps through the web view's history and closes the page only when
                // there is nothing left to go back to.
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // Closing this way sets no result, so the caller gets neither auth code.
                finish();
            }
        });
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_AUTH_SUCCESS);
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultString) {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_CODE, resultCode);
                data.putExtra(EXTRA_RESULT_MSG, resultString);
                setResult(RESULT_AUTH_FAILURE, data);
                finish();
            }
        });
        sapiWebView.loadSocialLogin(socialType, true);
    }
}
