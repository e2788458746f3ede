/*
 * Shows the share targets passed in the launching intent, either as a grid the user picks from or
 * by running the first target at once, and reports one outcome through finishWithState.
 * finishWithState posts a ShareCallbackEvent carrying the intent's share id, and only its first
 * call has any effect. Each item gets a ShareAction keyed by its list position. Running an action
 * shows a progress dialog, loads the item's bitmap through ShareBitmapLoader tagged with a request
 * time, and then dispatches by item type to Weixin friend, timeline, Sina, SMS or intent sharing.
 * The pause and resume flags turn a return from another screen into a cancel, except while Sina
 * authorization is underway.
 */
package com.baidu.baidumaps.share.social.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.ShareCallbackEvent;
import com.baidu.baidumaps.share.social.ShareModes;
import com.baidu.baidumaps.share.social.ShareResultListener;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;
import com.baidu.baidumaps.share.social.sina.SinaShareHandler;
import com.baidu.baidumaps.share.social.util.IntentShareUtil;
import com.baidu.baidumaps.share.social.util.ShareBitmapLoader;
import com.baidu.baidumaps.share.social.util.SmsShareUtil;
import com.baidu.baidumaps.share.social.weixin.WeixinShareManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialShareSelectActivity extends BaseGPSOffTask {

    /**
     * Result codes carried by ShareCallbackEvent; finishWithState posts an event only for these
     * three values.
     */
    private static final int RESULT_CODE_OK = 0;
    private static final int RESULT_CODE_CANCLE = 1;
    private static final int RESULT_CODE_ERROR = 2;

    /**
     * Read from the launching intent (0 when the extra is absent) and echoed in every posted
     * event, so the receiver can match the result to its request.
     */
    private long shareId = 0;

    private ArrayList<SocialShareItem> shareItems;
    private SinaShareHandler shareHandler = null;

    /**
     * Set by the first finishWithState call; later calls, including the fallback cancel in
     * onDestroy, do nothing once it is true.
     */
    private boolean finished = false;
    /**
     * Cleared only by shareBySina, so that returning from Sina authorization is not treated as a
     * cancel by onResume.
     */
    private boolean resumeEnabled = true;
    /**
     * Becomes true on the first onPause; together with resumeEnabled it tells onResume that the
     * user came back from another screen.
     */
    private boolean hasJumped = false;

    /**
     * Keys are list positions 0..n-1, matching the grid adapter positions and the index 0 used in
     * direct mode.
     */
    private Map<Integer, ShareAction> actions = new HashMap<Integer, ShareAction>();
    private ProgressDialog progressDialog = null;
    /**
     * Token for the current bitmap load: set to the request's start time and reset to 0 when the
     * dialog is cancelled. The loader callback compares it with its processId; volatile makes a
     * write on one thread visible to a callback arriving on another.
     */
    private volatile long shareRequestTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHandler.hasPendingAuth()) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero enter and exit animations, so the screen appears without a transition;
        // finishWithState does the same when closing.
        overridePendingTransition(0, 0);

        Intent intent = getIntent();

        shareId = intent.getLongExtra("intent_share_id_key", 0L);

        // Resets the collections and flags before the extras are read, so the action map matches
        // the new list one-to-one.
        actions.clear();
        if (shareItems != null) {
            shareItems.clear();
        }

        resumeEnabled = true;
        hasJumped = false;
        finished = false;

        shareHandler = new SinaShareHandler(this);

        shareItems = intent.getParcelableArrayListExtra("intent_share_list_key");
        // A missing or empty list reports ERROR and finishes before any layout is set.
        if (shareItems == null || shareItems.size() == 0) {
            finishWithState(RESULT_CODE_ERROR);
            return;
        } else {
            // The mode arrives as an enum ordinal and defaults to GRID when the extra is absent;
            // an ordinal outside values() would throw ArrayIndexOutOfBoundsException.
            ShareModes.ShareDisplayMode showMode = ShareModes.ShareDisplayMode.values()[intent.getIntExtra("intent_share_show_mode", ShareModes.ShareDisplayMode.GRID.ordinal())];
            for (int i = 0; i < shareItems.size(); i++) {
                actions.put(i, new ShareAction(shareItems.get(i)));
            }
            // Direct mode shows no grid: it applies a translucent theme and runs the first item's
            // action at once, so only item 0 of a longer list is used.
            if (showMode == ShareModes.ShareDisplayMode.DIRECT) {
                setTheme(R.style.BaiduMapTheme_Translucent);
                actions.get(0).execute();
            } else {
                setContentView(R.layout.fragment_social_shareselect);
                GridView mGridview = (GridView) findViewById(R.id.gv_list);
                // A transparent selector (color 0) hides the grid's press highlight.
                mGridview.setSelector(new ColorDrawable(0));
                ShareSelectAdapter adapter = new ShareSelectAdapter(this, shareItems);
                mGridview.setAdapter(adapter);
                mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                            long id) {
                        // The grid position indexes the action map; a position with no action
                        // reports ERROR instead of leaving the screen open.
                        ShareAction action = actions.get(position);
                        if (action != null) {
                            action.execute();
                        } else {
                            finishWithState(RESULT_CODE_ERROR);
                        }
                    }

                });
                findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithState(RESULT_CODE_CANCLE);
                    }
                });
                // Taps on this view cancel, just like the cancel button.
                findViewById(R.id.ll_space).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithState(RESULT_CODE_CANCLE);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil2.debug("zhangsan test", "zhangsan test onResume mHasJumped - " + hasJumped);
        // hasJumped is still false on the first resume after onCreate, so only a later resume,
        // after some pause such as a share app opening on top, triggers the cancel. The message
        // goes through the handler, so the finish runs after onResume returns. If a share callback
        // already finished with OK or ERROR, the guard in finishWithState makes this cancel a
        // no-op.
        if (resumeEnabled && hasJumped) {

            handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil2.debug("zhangsan test", "zhangsan test onPause mHasJumped - " + hasJumped);
        // Any pause counts, including one caused by the share target's own screen.
        hasJumped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The Sina handler and the Weixin manager singleton are released whether or not a share
        // completed.
        if (shareHandler != null) {
            shareHandler.release();
            shareHandler = null;
        }
        WeixinShareManager.getInstance().release();
        if (shareItems != null) {
            shareItems.clear();
        }
        actions.clear();
        // Makes sure the caller receives a CANCLE event when the activity is destroyed without any
        // outcome posted.
        if (!finished) {
            finishWithState(RESULT_CODE_CANCLE);
        }
        dismissProgress();
    }

    /**
     * 关闭准备分享的进度框
     */
    public void dismissProgress() {
        // Clears the field only when the dialog is showing; a dialog that is already hidden keeps
        // its reference until it is replaced.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A true return from IntentShareUtil.share counts as OK at once; false shows a toast and
     * reports ERROR. A null item does nothing here.
     */
    private void shareByIntent(IntentShareItem shareItem, String bitmapFilePath) {
        if (shareItem != null) {
            if (IntentShareUtil.share(shareItem, bitmapFilePath, this)) {
                finishWithState(RESULT_CODE_OK);
            } else {
                MToast.show(this, "抱歉，分享失败");
                finishWithState(RESULT_CODE_ERROR);
            }
        }
    }

    private void shareBySms(SmsShareItem shareItem, String bitmapFilePath) {
        // Unlike shareByIntent, a null item is treated as a failure and reports ERROR.
        if (shareItem != null && SmsShareUtil.share(shareItem, bitmapFilePath, this)) {
            finishWithState(RESULT_CODE_OK);
        } else {
            MToast.show(this, "抱歉，分享失败");
            finishWithState(RESULT_CODE_ERROR);
        }
    }

    private void shareBySina(final SinaShareItem item, final byte[] bitmapBytes, final String bitmapFilePath) {
        if (shareHandler != null) {
            // Authorization may bring another screen to the front; disabling resumeEnabled keeps
            // onResume from reporting CANCLE while the user is away.
            resumeEnabled = false;
            shareHandler.authorize(new ShareResultListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    SinaShareHandler.ImageData bean;
                    // An image is required when the item carries a bitmap param of a non-NULL
                    // type, and then both the bytes and the file path must be present. This is
                    // stricter than the ShareAction check, which accepts either one. A missing
                    // image reports CANCLE, not ERROR.
                    if (item.getBitmapParam() != null && item.getBitmapParam().getType() != BitmapParam.Type.NULL) {
                        if (bitmapBytes == null || bitmapFilePath == null) {
                            MToast.show(SocialShareSelectActivity.this, "抱歉，图片错误，分享失败");
                            finishWithState(RESULT_CODE_CANCLE);
                            return;
                        }
                        bean = new SinaShareHandler.ImageData();
                        bean.bytes = bitmapBytes;
                        bean.filePath = bitmapFilePath;
                    } else {
                        // Text-only share, so no ImageData is passed.
                        bean = null;
                    }
                    // Sharing starts only after authorization succeeds; its three outcomes map
                    // one-to-one onto OK, ERROR and CANCLE.
                    shareHandler.share(item, bean, new ShareResultListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            finishWithState(RESULT_CODE_OK);
                        }

                        @Override
                        public void onError(int error, JSONObject errorMessage) {
                            finishWithState(RESULT_CODE_ERROR);
                        }

                        @Override
                        public void onCancel() {
                            finishWithState(RESULT_CODE_CANCLE);
                        }
                    });
                }

                @Override
                public void onError(int error, JSONObject errorMessage) {
                    finishWithState(RESULT_CODE_ERROR);
                }

                @Override
                public void onCancel() {
                    finishWithState(RESULT_CODE_CANCLE);
                }
            });
        }
    }

    private void shareByWeixin(WeixinShareBaseItem item, byte[] bitmapBytes) {
        // An item that is neither Weixin friend type leaves isSuccess false and is reported as
        // ERROR.
        boolean isSuccess = false;
        if (item instanceof WeixinUrlShareItem) {
            isSuccess = WeixinShareManager.getInstance().shareToFriend(item, bitmapBytes, WeixinShareBaseItem.ShareType.WEB_URL,
                    shareCallback);
        } else if (item instanceof WeixinImgShareItem) {
            isSuccess = WeixinShareManager.getInstance().shareToFriend(item, bitmapBytes, WeixinShareBaseItem.ShareType.IMAGE,
                    shareCallback);
        }
        if (!isSuccess) {
            // This method is called directly from the bitmap loader callback, which may run off
            // the UI thread, so the toast and the finish are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MToast.show(SocialShareSelectActivity.this, "微信启动失败...");
                    finishWithState(RESULT_CODE_ERROR);
                }
            });
        }
    }

    /**
     * Same dispatch as shareByWeixin but through shareToTimeline; its only caller runs it inside a
     * runOnUiThread block, so it shows the toast directly.
     */
    private void shareByTimeline(WeixinShareBaseItem item, byte[] bitmapBytes) {
        boolean isSuccess = false;
        if (item instanceof TimelineUrlShareItem) {
            isSuccess = WeixinShareManager.getInstance().shareToTimeline(item, bitmapBytes, WeixinShareBaseItem.ShareType.WEB_URL,
                    shareCallback);
        } else if (item instanceof TimelineImgShareItem) {
            isSuccess = WeixinShareManager.getInstance().shareToTimeline(item, bitmapBytes, WeixinShareBaseItem.ShareType.IMAGE,
                    shareCallback);
        }
        if (!isSuccess) {
            MToast.show(this, "微信启动失败...");
            finishWithState(RESULT_CODE_ERROR);
        }
    }


    /**
     * One listener passed to WeixinShareManager for both friend and timeline shares; it maps
     * success, error and cancel onto the three result codes.
     */
    private ShareResultListener shareCallback = new ShareResultListener() {

        @Override
        public void onSuccess(JSONObject response) {
            finishWithState(RESULT_CODE_OK);
        }

        @Override
        public void onError(int error, JSONObject errorMessage) {
            finishWithState(RESULT_CODE_ERROR);
        }

        @Override
        public void onCancel() {
            finishWithState(RESULT_CODE_CANCLE);
        }
    };


    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there; any message, whatever its what value, finishes with CANCLE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishWithState(RESULT_CODE_CANCLE);
        }
    };

    private void finishWithState(int state) {
        // The first call wins: for example, a Weixin OK followed by the resume-triggered cancel
        // posts only the OK event.
        if (!finished) {
            finished = true;
            switch (state) {
                case RESULT_CODE_OK:
                    LogUtil2.debug("zhangsan test", "zhangsan test SocialShareSelectActivity ok");
                    EventBus.getDefault().post(new ShareCallbackEvent(shareId, RESULT_CODE_OK));
                    break;
                case RESULT_CODE_CANCLE:
                    LogUtil2.debug("zhangsan test", "zhangsan test SocialShareSelectActivity cancle");
                    EventBus.getDefault().post(new ShareCallbackEvent(shareId, RESULT_CODE_CANCLE));
                    break;
                case RESULT_CODE_ERROR:
                    LogUtil2.debug("zhangsan test", "zhangsan test SocialShareSelectActivity error");
                    EventBus.getDefault().post(new ShareCallbackEvent(shareId, RESULT_CODE_ERROR));
                    break;
                // An unknown state posts no event but still closes the activity.
                default:
                    break;
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Binds one share item to its run: the Weixin installation check, the progress dialog, the
     * bitmap load, then the dispatch by type.
     */
    private class ShareAction {
        public SocialShareItem shareItem;

        public ShareAction(SocialShareItem item) {
            shareItem = item;
        }

        public void execute() {
            // Every Weixin-based item, timeline ones included, needs Weixin installed; otherwise
            // ERROR is reported before any dialog or load starts.
            if (shareItem instanceof WeixinShareBaseItem && !(WeixinShareManager.getInstance().isWeixinInstalled())) {
                MToast.show(SocialShareSelectActivity.this, "请您先安装微信！");
                finishWithState(RESULT_CODE_ERROR);
                return;
            }

            // An indeterminate dialog that stays up during the bitmap load until dismissProgress
            // runs or the user cancels it.
            progressDialog = ProgressDialog.show(SocialShareSelectActivity.this,
                    null, "准备分享", true);
            // Cancelling the dialog clears the token before finishing, so a load that completes
            // later fails the processId check and is dropped.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progressDialog = null;
                    shareRequestTime = 0L;
                    finishWithState(RESULT_CODE_CANCLE);
                }
            });
            // The start time doubles as the request id passed to the loader; a second execute
            // overwrites it, so only the newest load's callback goes on.
            shareRequestTime = System.currentTimeMillis();

            ShareBitmapLoader.loadBitmap(shareRequestTime, shareItem, new ShareBitmapLoader.BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(final long processId, final byte[] bitmapBytes, final String bitmapFilePath) {
                    // ignore results of an outdated or cancelled request
                    if (shareRequestTime != processId || progressDialog == null || !progressDialog.isShowing()) {
                        return;
                    }
                    // A bitmap is needed only when the item has a bitmap param of a non-NULL type.
                    // In that case at least one of the bytes or the file path must have loaded;
                    // otherwise the user sees a toast and CANCLE is reported.
                    if (!(shareItem.getBitmapParam() == null || shareItem.getBitmapParam().getType() == BitmapParam.Type.NULL)) {
                        if (bitmapBytes == null && bitmapFilePath == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MToast.show(SocialShareSelectActivity.this, "抱歉，数据错误，分享失败");
                                    dismissProgress();
                                    finishWithState(RESULT_CODE_CANCLE);
                                }
                            });
                            return;
                        }
                    }

                    // Weixin friend shares run directly inside this callback, and the dialog is
                    // then dismissed on the UI thread.
                    if (shareItem instanceof WeixinUrlShareItem || shareItem instanceof WeixinImgShareItem) {
                        // 微信分享
                        shareByWeixin((WeixinShareBaseItem) shareItem, bitmapBytes);
                        SocialShareSelectActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgress();
                            }
                        });
                    } else {
                        // Every other target runs on the UI thread. The dialog is dismissed right
                        // after dispatch, even for Sina, whose result arrives later through its
                        // listeners.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shareItem instanceof TimelineUrlShareItem
                                        || shareItem instanceof TimelineImgShareItem) {
                                    shareByTimeline((WeixinShareBaseItem) shareItem, bitmapBytes);
                                } else if (shareItem instanceof SinaShareItem) {
                                    shareBySina((SinaShareItem) shareItem, bitmapBytes, bitmapFilePath);
                                } else if (shareItem instanceof SmsShareItem) {
                                    shareBySms((SmsShareItem) shareItem, bitmapFilePath);
                                } else if (shareItem instanceof IntentShareItem) {
                                    shareByIntent((IntentShareItem) shareItem, bitmapFilePath);
                                }

                                dismissProgress();
                            }
                        });
                    }
                }
            });
        }
    }
}
