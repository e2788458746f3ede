/*
 * Shows the signed-in user's portrait and username, and lets the user pick a new portrait or fill
 * in a missing username. The portrait comes from the user center model, or from getUserInfo when
 * the model has no URL. A picked image is scaled and compressed to JPEG on a background thread in
 * onActivityResult, then uploaded with setPortrait. After a successful upload, the portrait is
 * fetched again one second later. A single progressDialog field is shared by the username lookup
 * and the upload, and dismissDialog is the only place that closes it.
 */
package com.baidu.sapi2.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterApi;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPortraitCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SetPortraitResult;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

/**
 * 类描述：修改用户信息界面
 */
public class UserProfileActivity extends TitleActivity {

    /**
     * This is the only request code onActivityResult handles.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;

    /**
     * compressBitmap keeps halving JPEG quality while the output is larger than this many bytes.
     */
    private static final int UPLOAD_IMAGE_MAX_SIZE = 104857;

    /**
     * scaleBitmap resizes to exactly this width and height, so the picked image's aspect ratio is
     * not kept.
     */
    public static final int UPLOAD_IMAGE_WIDTH = 160;

    public static final int UPLOAD_IMAGE_HEIGHT = 160;

    /**
     * Each show replaces the reference, so dismissDialog closes only the most recent dialog.
     */
    private ProgressDialog progressDialog;

    private UserCenterImageView portraitImage;

    private TextView usernameText;

    private String portraitUrl;

    private UserCenterApi mUserCenterController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager2.getInstance().init(true);
        // The layout must be in place before setupViews, because super.setupViews looks up the
        // title views by id.
        setContentView(R.layout.layout_sapi_user_profile);
        mUserCenterController = UserCenterApi.getInstance();
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Only the left button is shown; onLeftBtnClick closes the page.
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_user_profile_title_label);

        View portraitLi = findViewById(R.id.user_profile_portrait_li);
        View usernameLi = findViewById(R.id.user_profile_username_li);
        portraitLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserProfileActivity.this, ImagePickerActivity.class), REQUEST_PICK_IMAGE);
            }
        });
        usernameLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
                // Only a session without a username asks the server. If the server already has a
                // name, the user gets a toast instead of being sent to FillUnameActivity.
                if (TextUtils.isEmpty(sapiAccount.username)) {
                    SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                        @Override
                        public void onSuccess(final GetUserInfoResult getUserInfoResult) {
                            if (TextUtils.isEmpty(getUserInfoResult.username)) {
                                startActivity(new Intent(UserProfileActivity.this, FillUnameActivity.class));
                            } else {
                                Toast.makeText(UserProfileActivity.this, "该用户已有用户名", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(GetUserInfoResult getUserInfoResult) {
                            Toast.makeText(UserProfileActivity.this, String.format("%s(%d)",
                                    getUserInfoResult.getResultMsg(), getUserInfoResult.getResultCode()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onBdussExpired(GetUserInfoResult getUserInfoResult) {
                            Toast.makeText(UserProfileActivity.this, getUserInfoResult.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            // The progress dialog is not shown once the activity is finishing;
                            // onFinish closes it through dismissDialog.
                            if (!isFinishing()) {
                                progressDialog = ProgressDialog.show(UserProfileActivity.this, null, "用户信息获取中...", false);
                            }
                        }

                        @Override
                        public void onFinish() {
                            dismissDialog();
                        }
                    }, sapiAccount.bduss);
                }
            }
        });

        usernameText = (TextView) findViewById(R.id.sapi_username);

        portraitImage = (UserCenterImageView) findViewById(R.id.sapi_portrait);
        portraitImage.setIsRoundImageView(true);
        // A cached URL from the user center model is used first; only an empty one triggers a
        // network fetch through getPortrait.
        portraitUrl = mUserCenterController.getUserCenterModel().getPortraitUrl();
        if (!TextUtils.isEmpty(portraitUrl)) {
            portraitImage.setImageUrl(portraitUrl);
        } else {
            getPortrait();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a name entered in FillUnameActivity shows on return. With no
        // session or an empty name, the placeholder prompt is shown.
        String username = "";
        if (SapiAccountManager.getInstance().getSession() != null) {
            username = SapiAccountManager.getInstance().getSession().username;
        }
        if (!TextUtils.isEmpty(username)) {
            usernameText.setText(username);
        } else {
            usernameText.setText(R.string.sapi_user_profile_click_to_fill_username);
        }
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open progress dialog when the page is no longer visible.
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void dismissDialog() {
        // No dismiss is attempted while the activity is finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Has no dialog of its own, since onStart and onFinish are empty. It updates the image only
     * when the server returns a non-empty portrait URL, and otherwise keeps the current one.
     */
    private void getPortrait() {
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(GetUserInfoResult getUserInfoResult) {
                if (!TextUtils.isEmpty(getUserInfoResult.portrait)) {
                    portraitUrl = getUserInfoResult.portrait;
                    portraitImage.setImageUrl(portraitUrl);
                }
            }

            @Override
            public void onFailure(GetUserInfoResult getUserInfoResult) {
                Toast.makeText(UserProfileActivity.this, String.format("%s(%d)",
                        getUserInfoResult.getResultMsg(), getUserInfoResult.getResultCode()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBdussExpired(GetUserInfoResult getUserInfoResult) {
                Toast.makeText(UserProfileActivity.this, getUserInfoResult.getResultMsg(), Toast.LENGTH_SHORT).show();
            }
        }, sapiAccount.bduss);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must return RESULT_OK with extras; the bitmap is read from the "data" extra
        // in the background.
        if (requestCode == REQUEST_PICK_IMAGE && data != null
                && resultCode == RESULT_OK && data.getExtras() != null) {
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected void onPreExecute() {
                    if (!isFinishing()) {
                        progressDialog = ProgressDialog.show(UserProfileActivity.this, null, getString(
                                R.string.sapi_user_profile_uploading), true);
                    }
                }

                @Override
                protected byte[] doInBackground(Void... params) {
                    // Runs off the main thread. A missing bitmap returns null, which onPostExecute
                    // turns into the failed-pick toast.
                    Bitmap image = data.getExtras().getParcelable("data");
                    if (image != null) {
                        image = scaleBitmap(image);
                        return compressBitmap(image);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(byte[] imageData) {
                    dismissDialog();
                    // Upload needs both image bytes and a logged-in session; the dialog has
                    // already been closed before the upload starts.
                    if (imageData != null && SapiAccountManager.getInstance().isLogin()) {
                        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
                        SapiAccountManager.getInstance().getAccountService().setPortrait(callback, sapiAccount.bduss, imageData, null);
                    } else {
                        Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_failed_pick_portrait, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    private SetPortraitCallback callback = new SetPortraitCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(SetPortraitResult setPortraitResult) {
            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_upload_success, Toast.LENGTH_SHORT).show();
            dismissDialog();
            // Waits 1000 ms on the image view's handler before getPortrait refetches the new URL.
            portraitImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPortrait();
                }
            }, 1000L);
        }

        @Override
        public void onFailure(SetPortraitResult setPortraitResult) {
            // The failure and expired-session callbacks only show a toast; the current portrait
            // stays unchanged.
            Toast.makeText(UserProfileActivity.this, String.format("%s(%d)",
                    setPortraitResult.getResultMsg(), setPortraitResult.getResultCode()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBdussExpired(SetPortraitResult setPortraitResult) {
            Toast.makeText(UserProfileActivity.this, setPortraitResult.getResultMsg(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    };

    private Bitmap scaleBitmap(Bitmap src) {
        Bitmap target = Bitmap.createScaledBitmap(src, UPLOAD_IMAGE_WIDTH, UPLOAD_IMAGE_HEIGHT, true);
        // createScaledBitmap can return the same instance when the size already matches, so src is
        // recycled only when a new bitmap was made.
        if (!target.equals(src)) {
            recycleBitmap(src);
        }
        return target;
    }

    // 逐次减半质量压缩，直到不超过上传大小限制
    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 50, 25, 12, 6, 3, 1, 0. The loop stops at 0 even if the output is
        // still over the limit, and that last output is returned.
        while (out.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE && quality > 0) {
            quality = quality / 2;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap is recycled once the bytes are written, so the caller must not use it
        // afterwards.
        recycleBitmap(bitmap);
        return out.toByteArray();
    }

    private void recycleBitmap(Bitmap bitmap) {
        // A null or already recycled bitmap is left alone.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
