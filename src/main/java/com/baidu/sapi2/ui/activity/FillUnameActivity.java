/*
 * Screen for setting the signed-in account's user name, built in code as a vertical layout with a
 * text field and an OK button. Pressing OK trims the input and, if a session exists, asks the
 * account service to fill in the name for that session's BDUSS. On success it returns RESULT_OK
 * and closes; otherwise it shows a toast and stays open for another try.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Fill in the user name of the signed-in account (once; it cannot be changed later).
 */
public class FillUnameActivity extends Activity {
    /**
     * Set in onCreate, and submit reads it, so submit must not run before onCreate.
     */
    EditText usernameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        usernameEdit = new EditText(this);
        root.addView(usernameEdit);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    void submit() {
        // Trimming first means input made only of whitespace counts as empty.
        String name = usernameEdit.getText().toString().trim();
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        // A missing session shows the same format-error toast as empty input.
        if (TextUtils.isEmpty(name) || session == null) {
            Toast.makeText(this, R.string.sapi_username_format_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The service is called from the click handler on the UI thread, and its boolean alone
        // decides the outcome. A false result is reported as the name already existing.
        if (SapiAccountManager.getInstance().getAccountService().fillUsername(session.bduss, name)) {
            Toast.makeText(this, R.string.sapi_user_profile_fill_username_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, R.string.sapi_username_exist, Toast.LENGTH_SHORT).show();
        }
    }
}
