package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * Forgotten password: signing in needs no password here (a code is sent to the phone), so the
 * page says so and leads back to the SMS sign-in.
 */
public class ForgetPwdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText(R.string.sapi_forget_pwd_tip);
        root.addView(tip);
        Button back = new Button(this);
        back.setText(android.R.string.ok);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        setContentView(root);
    }
}
