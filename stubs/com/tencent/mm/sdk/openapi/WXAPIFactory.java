/*
 * Stand-in for the WeChat SDK's API factory WXAPIFactory. The API it makes asks the package manager whether
 * WeChat ("com.tencent.mm") is installed; with no WeChat on the device nothing is sent or handled.
 * WeChat's answers come back as intents whose extras it reads into responses.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        return new IWXAPI() {
            /**
             * WeChat's answer intent ("_wxapi_command_type" with "_wxapi_baseresp_errcode",
             * "_wxapi_baseresp_errstr" and the transaction of the request it answers) goes to
             * handler as a response; other intents carry no message.
             */
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                final int type = intent.getIntExtra("_wxapi_command_type", 0);
                com.tencent.mm.sdk.modelbase.BaseResp resp;
                if (type == 1) {
                    com.tencent.mm.sdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.sdk.modelmsg.SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                    resp = auth;
                } else {
                    resp = new com.tencent.mm.sdk.modelbase.BaseResp() {
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }

            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }
        };
    }
}
