/*
 * A dialog with two actions for one footprint list row. showMenu stores the row object and shows
 * the dialog. A tap dismisses the dialog first, then either posts TrackActionEvent 1004 on
 * EventBus for delete or hands the stored row to TrackRenameHelper for rename. The delete event
 * holds only its code, not the row.
 */
package com.baidu.baidumaps.track.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.model.TrackActionEvent;

import de.greenrobot.event.EventBus;

/**
 * The long-press menu of a footprint list row: delete (answered by the list page through
 * TrackActionEvent 1004) or rename (handed to TrackRenameHelper).
 */
public class TrackListPageMenu extends Dialog implements View.OnClickListener {

    private final View menuView;
    /**
     * The row from the last showMenu call; only the rename action uses it.
     */
    private Object item;

    public TrackListPageMenu(Context context, int theme) {
        super(context, theme);
        menuView = LayoutInflater.from(context).inflate(R.layout.track_list_menu, null);
        menuView.findViewById(R.id.menu_delete_event).setOnClickListener(this);
        menuView.findViewById(R.id.tv_rename).setOnClickListener(this);
        setContentView(menuView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the menu for this row. */
    public void showMenu(Object item) {
        this.item = item;
        show();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before acting, so it closes whichever action follows.
        dismiss();
        switch (v.getId()) {
            case R.id.menu_delete_event:
                EventBus.getDefault().post(new TrackActionEvent(1004));
                break;
            case R.id.tv_rename:
                TrackRenameHelper.getInstance().setRenameTarget(item);
                break;
            default:
                break;
        }
    }
}
