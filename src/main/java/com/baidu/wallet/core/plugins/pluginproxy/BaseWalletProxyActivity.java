package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.wallet.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pages of the pay flow; exitEbpay closes every one of them at once.
 */
public class BaseWalletProxyActivity extends BaseActivity {
    private static final List<Activity> OPEN = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }

    public static void exitEbpay() {
        for (Activity a : new ArrayList<Activity>(OPEN)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
