/*
 * Opens the activity's banner link in the SDK's WebViewActivity. The URL is read from bannerInfo
 * when the click happens, so bannerInfo must be set by then.
 */
package com.baidu.balance;

import android.content.Intent;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;

class BannerClickListener
implements android.view.View.OnClickListener
{
    final WithdrawBalanceToBankActivity activity;

    BannerClickListener(WithdrawBalanceToBankActivity withdrawbalancetobankactivity)
    {
        super();
        activity = withdrawbalancetobankactivity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity.mAct, WebViewActivity.class);
        // WebViewActivity receives the target address through the "jump_url" extra.
        intent.putExtra("jump_url", activity.bannerInfo.banner_url);
        activity.startActivity(intent);
    }
}
