/*
 * Receives WeChat SDK callbacks and hosts a SAPI web view that runs WeChat single sign-on.
 * onCreate builds the web view and the WeChat API, then passes the launch intent to handleIntent,
 * which reports to onReq or onResp; onNewIntent does the same for later intents. When launched
 * with extra_load_weixin, it records a checked login activity in the static loginComponent and
 * opens the SSO page. A successful auth reply hands its code and state to the web view, a failed
 * one reopens loginComponent, and any other reply or request is forwarded to the share handlers
 * before finishing.
 */
package com.baidu.BaiduMap.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.WeChatShareManager;
import com.baidu.baidumaps.share.social.callback.SocialShareCallback;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.ui.util.SapiWebViewUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so it outlives this instance and is seen by any later instance that receives an auth
     * reply.
     */
    private static ComponentName loginComponent;
    private SapiWebView webView;
    private IWXAPI wxApi;
    /**
     * Intent last handed to handleIntent; onReq and onResp forward it to the share handlers.
     */
    private Intent lastIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountManager2.getInstance().init(true);

        setContentView(R.layout.layout_sapi_webview);
        webView = (SapiWebView) findViewById(R.id.sapi_webview);
        wxApi = WXAPIFactory.createWXAPI(this, SapiAccountManager.getInstance().getSapiConfiguration().wxAppID, false);
        // Set before handleIntent so the callbacks it leads to forward this intent rather than a
        // stale or null one.
        lastIntent = getIntent();
        wxApi.handleIntent(getIntent(), this);
        SapiWebViewUtil.addCustomView(this, webView);
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                finish();
            }
        });
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        webView.setWeixinHandler(new SapiWebView.WeixinHandler() {

            @Override
            public void handleNotInstall() {
                Toast.makeText(WXEntryActivity.this, "微信未安装", Toast.LENGTH_LONG).show();
                setResult(-1);
                finish();
            }

            @Override
            public void handleServerError(String errorCode) {
                Toast.makeText(WXEntryActivity.this, "微信服务错误", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        webView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Toast.makeText(WXEntryActivity.this, String.format("登录失败(%d:%s)", errCode, errMsg), Toast.LENGTH_SHORT).show();
                // A failed login sends the user back to the recorded login activity when one
                // passed the check.
                if (null != loginComponent) {
                    Intent loginIntent = new Intent();
                    loginIntent.setComponent(loginComponent);
                    startActivity(loginIntent);
                }
                finish();
            }
        });
        if (getIntent().getBooleanExtra("extra_load_weixin", false)) {
            ComponentName component = getIntent().getParcelableExtra("extra_login_component");
            // A component that fails isAllowedLoginComponent is dropped, so later failures only
            // finish.
            loginComponent = isAllowedLoginComponent(component) ? component : null;
            webView.loadWeixinSSOLogin();
        }
    }

    /**
     * Rejects null; accepts any component when the caller is this same package, otherwise only an
     * exported activity; a component the package manager cannot find is rejected.
     */
    private boolean isAllowedLoginComponent(ComponentName component) {
        if (null == component) {
            return false;
        }
        if (getPackageName().equals(getCallingPackage())) {
            return true;
        }
        try {
            return getPackageManager().getActivityInfo(component, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step, and lastIntent is updated before handleIntent for the
        // same reason as in onCreate.
        setIntent(intent);
        lastIntent = intent;
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (null != lastIntent) {
            WeChatShareManager.getInstance().handleIntent(lastIntent);
            SocialShareCallback.getInstance().handleIntent(lastIntent);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 is handled as an auth reply, which the cast to SendAuth.Resp relies on; errCode 0
        // is treated as success.
        if (baseResp.getType() == 1) {
            if (0 == baseResp.errCode) {
                String state = ((SendAuth.Resp) baseResp).state;
                String code = ((SendAuth.Resp) baseResp).code;
                // The web view completes the login with the code and state; this path does not
                // finish, leaving that to the authorization listener.
                webView.weixinSSOLogin(code, state);
            } else {
                if (null != loginComponent) {
                    Intent loginIntent = new Intent();
                    loginIntent.setComponent(loginComponent);
                    startActivity(loginIntent);
                }

                finish();
            }

        } else {
            if (null != lastIntent) {
                WeChatShareManager.getInstance().handleIntent(lastIntent);
                SocialShareCallback.getInstance().handleIntent(lastIntent);
            }
            finish();
        }
    }
}
