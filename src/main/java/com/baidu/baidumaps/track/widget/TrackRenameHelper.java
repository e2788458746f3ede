/*
 * Handles renaming a saved location, or the start or end point of a car, walk or custom track. A
 * caller first binds an Activity context with init, then passes the item to setRenameTarget. A
 * single location goes straight to the rename page, while a track opens a small menu whose choice
 * records the point and then navigates. When the page returns, onRenameResult builds the names
 * from the new one plus the other point's current name and hands them to TrackDataManager. The
 * target and the chosen point stay in the shared instance between these calls and are cleared once
 * a result is applied.
 */
package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.WalkTrack;
import com.baidu.baidumaps.track.model.TrackRecordItem;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackRenameHelper {

    /**
     * The item being renamed, held from setRenameTarget until onRenameResult applies a result. Its
     * runtime class picks the branch in every method.
     */
    private Object renameTarget;
    private Context context;
    /**
     * Created lazily for the current context and reused after that. init and release dismiss it
     * and drop it, so the next one is built on the new context.
     */
    private RenameMenuDialog dialog;
    /**
     * Which point the pending rename is for. NONE means no result will be applied.
     */
    private PointType pointType = PointType.NONE;

    /**
     * One shared instance, created on first use through the holder class, whose initialisation the
     * JVM runs once.
     */
    public static TrackRenameHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static final TrackRenameHelper instance = new TrackRenameHelper();
    }

    private TrackRenameHelper() {
    }

    /**
     * Must be called with an Activity before setRenameTarget, which does nothing while the context
     * is null. RenameMenuDialog casts this context to Activity.
     */
    public void init(Context context) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        this.context = context;
    }

    /**
     * Dropping the context makes later setRenameTarget calls do nothing until init runs again.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        context = null;
    }

    public void setRenameTarget(Object item) {
        if (item != null && context != null) {
            // Resetting first means a track target stays at NONE until a menu choice is made, so a
            // stray result is ignored.
            pointType = PointType.NONE;
            renameTarget = item;
            if (renameTarget instanceof TrackItem) {
                pointType = PointType.START;
                // A single location has only one name, so it is treated as the start point and
                // skips the menu.
                navigateToRename(getDefaultName(true));
            } else if (renameTarget instanceof CarTrackHolder || renameTarget instanceof TrackRecordItem || renameTarget instanceof CustomTrackHolder) {
                if (dialog == null) {
                    dialog = new RenameMenuDialog(context, R.style.BMDialog);
                    dialog.setCancelable(true);
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog.show(menuListener);
            } else {
                // Any other object type only shows a toast; it stays as the target with NONE.
                MToast.show(context, "数据错误，重命名失败");
            }
        }
    }

    public void onRenameResult(Bundle bundle) {
        if (bundle != null
                && renameTarget != null
                && pointType != PointType.NONE) {
            // Without the result key the state is kept, so a later result can still apply.
            if (bundle.containsKey("rename_new_name_back")) {
                String newName = bundle.getString("rename_new_name_back");
                applyRename(newName, pointType == PointType.START);
                // Clearing here makes each selection apply at most once.
                pointType = PointType.NONE;
                renameTarget = null;
            }
        }
    }

    /**
     * Longitude and latitude are parsed from the model's strings with Double.valueOf, which throws
     * on text that is not a number. Both stay 0.0 for unknown types. The page gets them together
     * with the current name under the keys below.
     */
    private void navigateToRename(String originalName) {

        double x = 0.0;
        double y = 0.0;

        if (renameTarget instanceof TrackItem) {
            TrackItem model = (TrackItem) renameTarget;
            x = Double.valueOf(model.getTrackData().getLng());
            y = Double.valueOf(model.getTrackData().getLat());
        } else if (renameTarget instanceof CarTrackHolder) {
            CarTrackHolder model = (CarTrackHolder) renameTarget;
            if (pointType == PointType.START) {
                x = Double.valueOf(model.getCarTrack().getStartPoint().getLng());
                y = Double.valueOf(model.getCarTrack().getStartPoint().getLat());
            } else {
                x = Double.valueOf(model.getCarTrack().getEndPoint().getLng());
                y = Double.valueOf(model.getCarTrack().getEndPoint().getLat());
            }
        } else if (renameTarget instanceof TrackRecordItem) {
            TrackRecordItem model = (TrackRecordItem) renameTarget;
            if (pointType == PointType.START) {
                x = Double.valueOf(model.getWalkTrack().getStartPoint().getLng());
                y = Double.valueOf(model.getWalkTrack().getStartPoint().getLat());
            } else {
                x = Double.valueOf(model.getWalkTrack().getEndPoint().getLng());
                y = Double.valueOf(model.getWalkTrack().getEndPoint().getLat());
            }
        } else if (renameTarget instanceof CustomTrackHolder) {
            CustomTrackHolder model = (CustomTrackHolder) renameTarget;
            if (pointType == PointType.START) {
                x = Double.valueOf(model.getCustomTrack().getStartPoint().getLng());
                y = Double.valueOf(model.getCustomTrack().getStartPoint().getLat());
            } else {
                x = Double.valueOf(model.getCustomTrack().getEndPoint().getLng());
                y = Double.valueOf(model.getCustomTrack().getEndPoint().getLat());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putDouble("place_lng", x);
        bundle.putDouble("place_lat", y);
        bundle.putString("rename_original_name", originalName);
        TaskManagerFactory.getTaskManager().navigateTo(context, TrackRenamePage.class.getName(), bundle);
    }

    /**
     * Track renames always store both names, start first: the edited name and the other point's
     * current name from getDefaultName. So a new end name "Home" with start "Station" gives
     * [Station, Home]. A single location stores only the new name.
     */
    private void applyRename(String newName, boolean isStartPoint) {

        String title1;
        String title2;

        if (isStartPoint) {
            title1 = newName;
            title2 = getDefaultName(false);
        } else {
            title1 = getDefaultName(true);
            title2 = newName;
        }
        List<String> tagList = new ArrayList<>();
        if (renameTarget instanceof TrackItem) {
            tagList.add(newName);
        } else {
            tagList.add(title1);
            tagList.add(title2);
        }

        TrackDataManager.getInstance().rename(renameTarget, tagList);
    }

    /**
     * Prefers a non-empty stored rename, then the point's own name. For a single location it falls
     * back to city plus district and cuts the result to 20 characters. Tracks read the start or
     * end point according to isStartPoint.
     */
    private String getDefaultName(boolean isStartPoint) {
        String title = "";
        if (renameTarget instanceof TrackItem) {
            TrackData location = ((TrackItem) renameTarget).getTrackData();
            if (location.hasRename()) {
                title = location.getRename();
            }
            if (TextUtils.isEmpty(title)) {
                title = location.getName();
            }
            if (TextUtils.isEmpty(title)) {
                title = "";
                if (!TextUtils.isEmpty(location.getCity())) {
                    title = title + location.getCity();
                }
                if (!TextUtils.isEmpty(location.getDistrict())) {
                    title = title + location.getDistrict();
                }
            }
            // Only this location branch is cut; track names keep their full length.
            if (title.length() > 20) {
                title = title.substring(0, 20);
            }
        } else if (renameTarget instanceof CarTrackHolder) {
            CarTrack carNavi = ((CarTrackHolder) renameTarget).getCarTrack();
            String title1 = "";
            String title2 = "";
            if (carNavi.hasRename()) {
                title1 = carNavi.getStartRename();
            }
            if (TextUtils.isEmpty(title1)) {
                title1 = carNavi.getStartPoint().getName();
            }
            if (carNavi.hasRename()) {
                title2 = carNavi.getEndRename();
            }
            if (TextUtils.isEmpty(title2)) {
                title2 = carNavi.getEndPoint().getName();
            }

            if (isStartPoint) {
                title = title1;
            } else {
                title = title2;
            }
        } else if (renameTarget instanceof TrackRecordItem) {
            WalkTrack walkNavi = ((TrackRecordItem) renameTarget).getWalkTrack();
            String title1 = "";
            String title2 = "";
            if (walkNavi.hasRename()) {
                title1 = walkNavi.getStartRename();
            }
            if (TextUtils.isEmpty(title1)) {
                title1 = walkNavi.getStartPoint().getName();
            }
            if (walkNavi.hasRename()) {
                title2 = walkNavi.getEndRename();
            }
            if (TextUtils.isEmpty(title2)) {
                title2 = walkNavi.getEndPoint().getName();
            }

            if (isStartPoint) {
                title = title1;
            } else {
                title = title2;
            }
        } else if (renameTarget instanceof CustomTrackHolder) {
            CustomTrack custom = ((CustomTrackHolder) renameTarget).getCustomTrack();
            String title1 = "";
            String title2 = "";
            if (custom.hasRename()) {
                title1 = custom.getStartRename();
            }
            if (TextUtils.isEmpty(title1)) {
                title1 = custom.getStartPoint().getName();
            }
            if (custom.hasRename()) {
                title2 = custom.getEndRename();
            }
            if (TextUtils.isEmpty(title2)) {
                title2 = custom.getEndPoint().getName();
            }

            if (isStartPoint) {
                title = title1;
            } else {
                title = title2;
            }
        }

        return title;
    }


    /**
     * Runs when a menu item is tapped: it closes the menu, records the chosen point, then opens
     * the rename page with that point's current name. pointType must be set before
     * navigateToRename, because the coordinates are chosen by it.
     */
    private RenameMenuListener menuListener = new RenameMenuListener() {
        @Override
        public void onPointSelected(boolean isStartPoint) {
            if (dialog != null) {
                dialog.dismiss();
            }

            if (isStartPoint) {
                pointType = PointType.START;
            } else {
                pointType = PointType.END;
            }
            String defaultName = getDefaultName(isStartPoint);
            navigateToRename(defaultName);
        }
    };

    private enum PointType {
        NONE, START, END;
    }

    /**
     * Two-item menu for choosing the start or end point. The view is inflated once per dialog and
     * reused on each show.
     */
    private class RenameMenuDialog extends Dialog implements View.OnClickListener {

        private Context context;
        private View menuView;
        private RenameMenuListener callback;

        private RenameMenuDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
            this.menuView = LayoutInflater.from(this.context).inflate(R.layout.track_rename_menu, null);
            menuView.findViewById(R.id.tv_menu_start).setOnClickListener(this);
            menuView.findViewById(R.id.tv_menu_end).setOnClickListener(this);
        }

        /**
         * The callback is stored even when the dialog is not shown. The dialog only shows while
         * this Activity is on top of its task.
         */
        public void show(RenameMenuListener callBack) {
            this.callback = callBack;
            if (isActivityTop(context)) {
                setContentView(menuView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                super.show();
            }
        }

        /**
         * Asks for the one most recent running task and compares its top activity with this
         * Activity's component. Any exception, a finishing Activity or a null context gives false.
         * The cast in the first test sits outside the try, so a non-Activity context fails there.
         */
        private boolean isActivityTop(Context activity) {
            if (activity != null && !((Activity) activity).isFinishing()) {
                try {
                    ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (manager != null) {
                        List<ActivityManager.RunningTaskInfo> runningTask = manager.getRunningTasks(1);
                        if (runningTask != null) {
                            Iterator<ActivityManager.RunningTaskInfo> iterator = runningTask.iterator();
                            while (iterator.hasNext()) {
                                ActivityManager.RunningTaskInfo info = iterator.next();
                                if (info.topActivity.equals(((Activity) activity).getComponentName())) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // The start and end rows map to true and false for the point choice.
            switch (v.getId()) {
                case R.id.tv_menu_start:
                    callback.onPointSelected(true);
                    break;
                case R.id.tv_menu_end:
                    callback.onPointSelected(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback from the menu dialog to the helper, reporting the chosen point.
     */
    private interface RenameMenuListener {
        void onPointSelected(boolean isStartPoint);
    }
}
