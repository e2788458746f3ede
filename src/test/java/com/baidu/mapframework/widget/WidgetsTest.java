/*
 * Exercises the shared widgets inside plain Robolectric activities. The alert test collects the
 * "which" argument a listener receives from a button click and from a list item click, and checks
 * that each click dismisses its dialog; findList walks the dialog's view tree to reach the item
 * list. The card panel test lays CustomScrollView out at 480 by 800 and sets three status
 * positions. It releases a touch at scroll 700 and expects a snap to MID plus the listener calls.
 * The waiting dialog test shows MProgressDialog twice and expects only the second dialog to stay
 * up.
 */
package com.baidu.mapframework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets the pages share: the alert dialog's buttons and item list, the card panel's
 * statuses, and the single waiting dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

    /**
     * Returns a new activity for each call, taken through setup so it is created and resumed and
     * can host dialogs.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertDialogTellsWhichButtonOrItemWasChosen() {
        final List<Integer> chosen = new ArrayList<Integer>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen.add(which);
            }
        };
        Activity activity = activity();
        // The negative button has no listener, so only the positive click is recorded.
        BMAlertDialog exit = new BMAlertDialog.Builder(activity).setTitle("退出").setMessage("确定退出？")
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).create();
        exit.show();
        // A click on the positive button gives the listener AlertDialog.BUTTON_POSITIVE as
        // "which".
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());

        BMAlertDialog items = new BMAlertDialog.Builder(activity).setTitle("提醒")
                .setItems(new CharSequence[]{"修改时间", "删除"}, listener).show();
        ListView list = findList(items.getWindow().getDecorView());
        assertNotNull(list);
        // performItemClick needs the item's view, its position 1 and its id, here also 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();

        // Two choices are recorded in click order: the positive button first, then item 1.
        assertEquals(2, chosen.size());
        assertEquals(AlertDialog.BUTTON_POSITIVE, (int) chosen.get(0));
        assertEquals(1, (int) chosen.get(1));
        assertFalse(items.isShowing());
    }

    /**
     * Searches depth first and returns the first ListView found; it returns null when the tree
     * holds none, which the assertNotNull above catches.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cardPanelSnapsToTheNearestStatusAndTellsItsListener() {
        Activity activity = activity();
        CustomScrollView panel = new CustomScrollView(activity);
        // A blank height of 2000 over 1000 of content leaves room to scroll.
        panel.setBlankHeight(2000);
        View content = new View(activity);
        content.setMinimumHeight(1000);
        panel.addContentView(content);
        // The first position, 1200, becomes topScrollThreshold, as the last assert checks. A
        // release at 700 lies 100 from 600 and 500 from 1200, so the nearest status is the one at
        // 600, MID.
        panel.setStatusPositions(1200, 600, 0);
        final List<String> told = new ArrayList<String>();
        // the card of the my-location bar listens as a ScrollListener
        panel.setOnScrollChangeListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
                told.add(oldStatus + ">" + newStatus);
            }

            @Override
            public void onScrolled(int scrollY) {
                told.add("y" + scrollY);
            }
        });
        // The panel is measured and laid out by hand so that it has a real 480 by 800 size before
        // it scrolls.
        activity.setContentView(panel);
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 800);

        // The first status is set without animation; because there was no status before, the
        // listener hears NULL>BOTTOM.
        panel.updateStatus(PageScrollStatus.BOTTOM, false);
        panel.scrollTo(0, 700);
        long now = SystemClock.uptimeMillis();
        // scrollTo reports y700 through onScrolled; this ACTION_UP is what then makes the panel
        // choose a status.
        panel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));

        assertSame(PageScrollStatus.MID, panel.getStatus());
        assertTrue(told.contains("NULL>BOTTOM"));
        assertTrue(told.contains("y700"));
        assertTrue(told.contains("BOTTOM>MID"));
        assertEquals(1200, panel.topScrollThreshold);
    }

    @Test
    public void waitingDialogIsShownOnceAndDismissed() {
        Activity activity = activity();
        // Only one waiting dialog is kept: the second show leaves the first dismissed, and the
        // static dismiss() closes the current dialog without needing a handle.
        MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        Dialog first = ShadowDialog.getLatestDialog();
        MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        Dialog second = ShadowDialog.getLatestDialog();

        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        MProgressDialog.dismiss();
        assertFalse(second.isShowing());
    }
}
