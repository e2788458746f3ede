/*
 * An Android screen that lets the user edit and post a Sina Weibo status, optionally with an
 * image, from a bundle passed in the intent under EXTRA_WEIBO_DATA. initViews fills the title,
 * text, remaining-character counter and preview image from that bundle, and the share button posts
 * through StatusesAPI with the stored access token. ShareCallback turns the server outcome into a
 * message on the static sharedHandler. ShareHandler then dismisses the progress dialog, shows a
 * toast, puts EXTRA_EXIT_CODE in the result intent and finishes unless stayMark keeps a failed
 * share open.
 */
package com.baidu.mapframework.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.widget.MToast;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SinaWeiboTask extends BaseGPSOffTask {
	/**
	 * Message codes sent by ShareCallback and dispatched in ShareHandler.handleMessage.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAIL = 1;
	private static final int MSG_REPEAT = 2;
	private static final int MSG_AUTH_FAIL = 3;
	public static final String ACTIVITY_TAG = "WeiboActivity";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_STAY_MARK = "stay_mark";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_WEIBO_DATA = "weibo_data";
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_IMG = "img";
	public static final String EXTRA_BITMAP = "bitmap";

	public static final String EXTRA_EXIT_CODE = "exit_code";
	/**
	 * Status codes read from WeiboException: 400 is reported as a repeated post, 403 as an
	 * authorization failure.
	 */
	private static final int HTTP_BAD_REQUEST = 400;
	private static final int HTTP_FORBIDDEN = 403;
	/**
	 * 分享结果
	 * 
	 */
	public static class ShareStatus {
		/**
		 * Values stored under EXTRA_EXIT_CODE in the result intent; only MSG_SUCCESS yields
		 * STATUS_SUCCESS.
		 */
		public static final int STATUS_SUCCESS = 0;
		public static final int STATUS_FAILURE = 1;
	}

	/**
	 * Static so ShareCallback can reach it; each onCreate replaces it with a handler bound to the
	 * newest instance.
	 */
	private static Handler sharedHandler;

	private ImageView imageView;
	/**
	 * Character budget shared by the typed text and the appended URL.
	 */
	public static final int MAX_LENGTH = 150;
	private EditText editText;
	private TextView remainText;
	private Button backButton;
	private Button shareButton;
	private Bundle args;
	private ProgressDialog progressDialog;
	/**
	 * When true, a failed or repeated share leaves the screen open instead of finishing it.
	 */
	private boolean stayMark = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// args must be set before initViews, which reads it throughout and needs EXTRA_CONTENT
		// present, since its length is taken without a null check.
		args = getIntent().getBundleExtra(EXTRA_WEIBO_DATA);
		sharedHandler = new ShareHandler(this);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog here keeps it from outliving the activity's window.
		dismissProgress();
	};

	public void showProgress() {
		// Dismissing first means repeated taps replace the dialog rather than stacking a second
		// one.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, "正在分享");

	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initViews() {

		findViewById(R.id.title_btn_right).setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		if (args.getString(EXTRA_TITLE) != null) {
			title.setText(args.getString(EXTRA_TITLE));
		}
		// Types 1, 2, 3 and 5 overwrite the EXTRA_TITLE text set above with a fixed string; type 4
		// and any other type keep the custom title.
		switch (args.getInt(EXTRA_TYPE)) {
		case 2:
			title.setText(R.string.share_poi);
			break;
		case 1:
			title.setText(R.string.share_route);
			break;
		case 3:
			title.setText(R.string.share_myloc);
			break;
		case 4:
			if (args.getString(EXTRA_TITLE) != null) {
				title.setText(args.getString(EXTRA_TITLE));
			}
			break;
		case 5:
			title.setText(R.string.share_street);
			break;
		}
		remainText = (TextView) findViewById(R.id.remain);
		// Remaining count is MAX_LENGTH minus content and URL lengths, e.g. content 40 and URL 20
		// gives 150 - 40 - 20 = 90; it goes negative if the content is already longer.
		if (args.getString(EXTRA_URL) != null) {
			remainText.setText(String.valueOf(MAX_LENGTH
					- args.getString(EXTRA_CONTENT).length()
					- args.getString(EXTRA_URL).length()));
		} else {
			remainText.setText(String.valueOf(MAX_LENGTH
					- args.getString(EXTRA_CONTENT).length()));
		}
		editText = (EditText) findViewById(R.id.share_edit);
		editText.setText(args.getString(EXTRA_CONTENT));
		editText.setFocusable(true);
		int editLength = args.getString(EXTRA_CONTENT).length();
		// The cursor moves to the end only when the content fits within MAX_LENGTH.
		if (editLength <= MAX_LENGTH) {
			editText.setSelection(editLength);
		}
		InputFilter[] filters;
		// With a URL the editor is capped at MAX_LENGTH minus the URL length, e.g. a 22-character
		// URL leaves 128; without a URL no filter is installed.
		if (args.getString(EXTRA_URL) != null) {
			filters = new InputFilter[] {
					new InputFilter.LengthFilter(MAX_LENGTH
							- args.getString(EXTRA_URL).length()), };
			findViewById(R.id.remain).requestFocus();
			editText.setFilters(filters);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Same formula as the initial counter, recomputed after every edit.
				if (args.getString(EXTRA_URL) != null) {
					remainText.setText(String
							.valueOf(MAX_LENGTH
									- editText.getText().length()
									- args.getString(EXTRA_URL).length()));
				} else {
					remainText.setText(String.valueOf(MAX_LENGTH
							- editText.getText().length()));
				}
			}
		});

		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProgress();
				StatusesAPI statusesAPI = new StatusesAPI(
						AccessTokenKeeper.readAccessToken(SinaWeiboTask.this));
				String contentSend;
				// The URL is appended directly to the typed text with no separator.
				if (args.getString(EXTRA_URL) == null) {
					contentSend = editText.getText().toString();
				} else {
					contentSend = editText.getText().toString()
							+ args.getString(EXTRA_URL);
				}
				if (args.getString(EXTRA_IMG) != null) {
					// Paths carrying the "file:/" prefix are uploaded with every such occurrence
					// removed; other names are resolved by
					// BitmapProviderTask.getFullPathImageName.
					if (args.getString(EXTRA_IMG).startsWith("file:/")) {
						statusesAPI.upload(contentSend,
								args.getString(EXTRA_IMG).replace("file:/", ""),
								"", "", new ShareCallback());
					} else {
						statusesAPI.upload(contentSend, BitmapProviderTask
								.getFullPathImageName(args.getString(EXTRA_IMG)),
								"", "", new ShareCallback());
					}

				} else {
					// With no image, a text-only status update is sent.
					statusesAPI.update(contentSend, "", "", new ShareCallback());
				}
			}

		});

		backButton = (Button) findViewById(R.id.title_btn_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		imageView = (ImageView) findViewById(R.id.img);
		// The preview comes from the EXTRA_BITMAP bytes, separate from EXTRA_IMG used for upload;
		// INVISIBLE hides it but keeps its layout space.
		if (args.getByteArray(EXTRA_BITMAP) != null) {
			byte[] byteData = args.getByteArray(EXTRA_BITMAP);
			Bitmap bmp = BitmapFactory.decodeByteArray(byteData, 0,
					byteData.length);
			imageView.setImageBitmap(bmp);
		} else {
			imageView.setVisibility(View.INVISIBLE);
		}

		stayMark = args.getBoolean(EXTRA_STAY_MARK, false);

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Holds the activity weakly so queued messages don't keep a destroyed screen alive; once it is
	 * collected, incoming messages are dropped.
	 */
	private static class ShareHandler extends Handler {

		private WeakReference<SinaWeiboTask> activityRef;

		public ShareHandler(SinaWeiboTask activity) {
			activityRef = new WeakReference<SinaWeiboTask>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			if (activityRef.get() != null) {
				activityRef.get().dismissProgress();
				switch (msg.what) {
				case MSG_SUCCESS:
					MToast.show(activityRef.get(), activityRef.get().getResources()
							.getString(R.string.share_success));
					intent.putExtra(EXTRA_EXIT_CODE, ShareStatus.STATUS_SUCCESS);
					break;
				case MSG_FAIL:
					MToast.show(activityRef.get(), activityRef.get().getResources()
							.getString(R.string.share_fail));
					intent.putExtra(EXTRA_EXIT_CODE, ShareStatus.STATUS_FAILURE);
					break;
				case MSG_REPEAT:
					MToast.show(activityRef.get(), activityRef.get().getResources()
							.getString(R.string.share_repeat));
					intent.putExtra(EXTRA_EXIT_CODE, ShareStatus.STATUS_FAILURE);
					break;
				// Authorization failure notifies SocialAuthHelper and always finishes, whatever
				// stayMark says.
				case MSG_AUTH_FAIL:
					MToast.show(activityRef.get(), activityRef.get().getResources()
							.getString(R.string.share_fail_authorize));
					com.baidu.baidumaps.share.social.SocialAuthHelper.onAuthorizeFailed(activityRef.get());
					intent.putExtra(EXTRA_EXIT_CODE, ShareStatus.STATUS_FAILURE);
					activityRef.get().setResult(RESULT_OK, intent);
					activityRef.get().finish();
					return;
				default:
					break;

				}

				// Success always finishes; other outcomes, including unknown codes, finish only
				// when stayMark is false. The result is RESULT_OK either way, so callers must read
				// EXTRA_EXIT_CODE for the outcome.
				if (msg.what != MSG_SUCCESS && activityRef.get().stayMark) {
					return;
				} else {
					activityRef.get().setResult(RESULT_OK, intent);
					activityRef.get().finish();
				}
			}
		}
	}

	/**
	 * Posts messages instead of touching views, so UI work runs on the thread whose looper the
	 * handler was created on in onCreate.
	 */
	private class ShareCallback implements RequestListener {
		@Override
		public void onComplete(String response) {
			sharedHandler.sendEmptyMessage(MSG_SUCCESS);
		}

		@Override
		public void onError(WeiboException error) {
			// Example: a 400 error becomes MSG_REPEAT, a 403 becomes MSG_AUTH_FAIL, and any other
			// code such as 500 becomes MSG_FAIL.
			if (error.getStatusCode() == HTTP_BAD_REQUEST) {
				sharedHandler.sendEmptyMessage(MSG_REPEAT);
			} else if (error.getStatusCode() == HTTP_FORBIDDEN) {
				sharedHandler.sendEmptyMessage(MSG_AUTH_FAIL);
			} else {
				sharedHandler.sendEmptyMessage(MSG_FAIL);
			}

		}

		public void onIOException(IOException e) {
			// Network I/O errors are reported the same way as a generic failure.
			sharedHandler.sendEmptyMessage(MSG_FAIL);
		}
	}
}
