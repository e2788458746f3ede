/*
 * Collects share targets and opens the chosen one in the social share task. show drops SMS items
 * that have no recipient and replaces intent-based items with wrappers built from the first of
 * them. It then lists the remaining items in a dialog, and a tap unwraps the choice and passes it
 * to shareDirectly. shareDirectly sends the event id, the direct display mode and a one-item list
 * in a SOCIAL_SHARE intent. Cancelling either dialog posts a ShareCallbackEvent with the event id
 * on the default EventBus. show and shareDirectly both rewrite the shared item list.
 */
package com.baidu.baidumaps.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.baidumaps.share.social.ShareModes;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.util.IntentShareWrapper;
import com.baidu.baidumaps.share.social.view.ShareSelectDialogAdapter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 社交分享的逻辑处理
 *
 */
public class SocialShareManager {
    /**
     * Reused across calls, so each shareDirectly call overwrites the extras set by the one before.
     */
    private Intent shareIntent = null;
    /** 分享事件ID，用于分享回调 */
    private long eventId;
    /**
     * 分享item列表
     */
    private ArrayList<SocialShareItem> shareItems = null;

    public SocialShareManager() {
        this.shareIntent = new Intent();
        // The construction time in milliseconds is used unless setEventId replaces it.
        this.eventId = System.currentTimeMillis();
        shareItems = new ArrayList<SocialShareItem>();
    }

    @Deprecated
    public interface ShareSelectListener{
        public void onItemSelected(int which, SocialShareItem item);
    }

    public void addItem(SocialShareItem item){
        shareItems.add(item);
    }

    public void setEventId(long id) {
        this.eventId = id;
    }

    /**
     * 弹出分享方式选择框，选中后直接分享
     *
     * @param context
     */
    public void show(final Context context) {
        removeSmsItemsWithoutTarget(shareItems);
        expandIntentShareItems(shareItems);
        // If filtering and expansion leave nothing, a toast appears instead of a dialog, and no
        // callback event is posted.
        if (shareItems.size() == 0) {
            MToast.show(context, "数据错误，分享调起失败");
        } else {
            final ShareSelectDialogAdapter adapter = new ShareSelectDialogAdapter(context, shareItems);
            new BMAlertDialog.Builder(context).setTitle("分享方式").setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // Wrappers made by expandIntentShareItems are unwrapped to their inner item
                    // before launching; plain items pass through unchanged.
                    SocialShareItem selected = adapter.getItem(which) instanceof IntentShareWrapper ? ((IntentShareWrapper) adapter.getItem(which)).getShareItem() : (SocialShareItem) adapter.getItem(which);
                    shareDirectly(context, selected);
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    EventBus.getDefault().post(new ShareCallbackEvent(eventId, 1));
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                // A dismissal that follows a selection posts no event; only cancel posts one.
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            }).show();
        }
    }

    /**
     * 直接调起所选分享项
     * @param context the activity context
     * @deprecated
     */
    @Deprecated
    public void shareDirectly(Context context, SocialShareItem selected) {
        // Replaces the whole list with the selection, so a later show or showWithListener on this
        // manager sees only that one item.
        shareItems.clear();
        shareItems.add(selected);
        shareIntent.putExtra("intent_share_id_key", this.eventId);
        shareIntent.putExtra("intent_share_show_mode", ShareModes.ShareDisplayMode.DIRECT.ordinal());
        // putParcelableArrayListExtra accepts only a list of Parcelable elements, so every item
        // type must be Parcelable.
        shareIntent.putParcelableArrayListExtra("intent_share_list_key", this.shareItems);
        shareIntent.setAction("baidumaps.intent.action.SOCIAL_SHARE");
        TaskManagerFactory.getTaskManager().navigateToTask(context, shareIntent);
    }

    /**
     * 弹出分享列表，并设置监听器
     * @param context
     * @param listener - 列表项选择监听器
     * @deprecated
     */
    @Deprecated
    public void showWithListener(Context context, final ShareSelectListener listener){
        // Unlike show, this does not filter or expand items. The listener must be non-null and
        // gets the raw item at the clicked position.
        final ShareSelectDialogAdapter adapter = new ShareSelectDialogAdapter(context, this.shareItems);
        new BMAlertDialog.Builder(context).setTitle("分享方式")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemSelected(which, (SocialShareItem)adapter.getItem(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        EventBus.getDefault().post(new ShareCallbackEvent(eventId, 1));
                    }
                }).show();
    }

    /*----------------------------------- private method ------------------------------------- */

    /**
     * 扩展分享item列表，将有扩展作用的IntentShareItem找到，并将intent buddy
     * 包装为IntenShareWrapper并加入到itemList中。
     *
     * @param itemList
     */
    private void expandIntentShareItems(ArrayList<SocialShareItem> itemList) {
        ArrayList<IntentShareItem> tmpList = new ArrayList<IntentShareItem>();

        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) instanceof IntentShareItem) {
                tmpList.add(((IntentShareItem) itemList.get(i)));
            }
        }

        // Every intent item is removed here, including those after the first, which are never
        // expanded.
        for (SocialShareItem item : tmpList) {
            itemList.remove(item);
        }

        if (tmpList.isEmpty()) {
            return;
        }

        // Only the first IntentShareItem is expanded, and a null result leaves no intent entries
        // at all. For [A, I1, B, I2] the result is [A, B] followed by the wrappers built from I1.
        List<IntentShareWrapper> wrapperList = IntentShareWrapper.createWrappers(tmpList
                .get(0));

        if (wrapperList != null) {
            for (IntentShareWrapper wrapper : wrapperList) {
                itemList.add(wrapper);
            }
        }
    }

    /**
     * 检查tempItems里面是否包含收件人为空的短信item，如果有，去掉这些短信item
     *
     * @param tempItems
     */
    private void removeSmsItemsWithoutTarget(ArrayList<SocialShareItem> tempItems) {
        ArrayList<SmsShareItem> ls = new ArrayList<SmsShareItem>();
        Iterator<SocialShareItem> iter = tempItems.iterator();
        while (iter.hasNext()) {
            SocialShareItem tempItem = iter.next();
            if (tempItem instanceof SmsShareItem) {
                SmsShareItem item = (SmsShareItem) tempItem;
                // Only SMS items whose target is null are removed; other item types are left
                // untouched.
                if (item.getTarget() == null) {
                    ls.add(item);
                }
            }
        }
        // Removal runs in a second pass, so the first loop never changes the list it iterates;
        // changing it there would throw ConcurrentModificationException.
        Iterator<SmsShareItem> smsIter = ls.iterator();
        while (smsIter.hasNext()) {
            SocialShareItem tempItem = smsIter.next();
            tempItems.remove(tempItem);
        }
    }
}
