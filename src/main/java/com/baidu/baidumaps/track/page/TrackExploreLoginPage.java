/*
 * Entry page for exploring footprints, which needs a sign-in. onResume sets the button label from
 * the current sign-in state. The click checks that state again at tap time. When signed in, the
 * click logs a statistic and opens the web page with the url under "webview_url". When signed out,
 * it starts the SMS sign-in activity.
 */
package com.baidu.baidumaps.track.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

/**
 * Entry of footprint exploring ("light up my world"). Exploring needs a sign-in: signed out, the
 * button leads to the sign-in; signed in, it opens the "my world" page.
 */
public class TrackExploreLoginPage extends BasePage implements View.OnClickListener {
    private static final String MY_WORLD_URL = "http://maps.example/zt/y2015/myworld/mobile/index.html";

    private TextView loginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.track_explore_login_page, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText("足迹探索");
        ((TextView) root.findViewById(R.id.guide_text)).setText("点亮你去过的地方，探索属于你的世界");
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        loginButton = (TextView) root.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is set here rather than in onCreateView so it updates when the user returns
        // from the sign-in activity.
        loginButton.setText(AccountManager2.getInstance().isLoggedIn() ? "开始探索" : "登录后开始探索");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.login_btn) {
            // The sign-in state is read again at the tap instead of being inferred from the label,
            // which may be stale since the last resume.
            if (AccountManager2.getInstance().isLoggedIn()) {
                ControlLogStatistics.getInstance().addLog("FMExplorePG.start");
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", MY_WORLD_URL);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), TrackWebPage.class.getName(), bundle);
            } else {
                Intent intent = new Intent(getActivity(), SmsLoginActivity.class);
                intent.putExtra("src", "zuji");
                startActivity(intent);
            }
        }
    }
}
