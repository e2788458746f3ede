/*
 * Builds a vertical page with back, report and sync buttons, a status line and a report list, and
 * keeps the road reports in one static list shared by every instance and by the map picker page.
 * Button taps only call back into the host. For a sync, the host checks the sign-in and calls
 * doUgcSync, then reports the outcome through doUgcSyncResult. The list is rebuilt from a copy of
 * the shared reports on construction, on resume and after each sync result.
 */
package com.baidu.navisdk.ui.ugc.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's road reports (UGC): the reports made on this device, a button to report a new road
 * (picked on the map) and one to sync them to the user's account (sign-in needed).
 */
public class UgcManagerView {
    /**
     * The view never changes pages itself. Button taps, back presses and doUgcSync raise these
     * methods on the host, which does the navigation.
     */
    public interface UgcManagerViewCallback {
        void onUgcJumpToPicklink(Bundle b);

        void onUgcJumpBack();

        void onUgcBackPressed();

        void onRelogin();

        void onChecklogin();

        /**
         * The argument is 1 when no stored report is unsynced, which includes having no reports at
         * all, and 0 otherwise, as computed in doUgcSync.
         */
        void onCheckloginOnSyncEnd(int bSuccess);
    }

    /** A road report: the picked point and what is wrong there; synced once sent. */
    public static class UgcReport {
        public final GeoPoint mPoint;
        public final String mContent;
        /**
         * Not final, so a sync can mark it. It starts false, so a new report counts as unsynced.
         */
        public boolean mSynced;

        public UgcReport(GeoPoint point, String content) {
            mPoint = point;
            mContent = content;
        }
    }

    /**
     * Static, so reports outlive any one view and the map picker can add to it without a reference
     * to this view. The static methods below lock on the class around every access.
     */
    private static final List<UgcReport> REPORTS = new ArrayList<UgcReport>();

    private final Context mContext;
    private final UgcManagerViewCallback mCallback;
    private LinearLayout mParentView;
    private LinearLayout mListView;
    private TextView mStatusView;
    private int mOrientation;

    public UgcManagerView(Bundle args, Context context, UgcManagerViewCallback callback) {
        mContext = context;
        mCallback = callback;
        // With no context no views are built: getParentView returns null and fillList does nothing
        // because mListView stays null.
        if (context == null) {
            return;
        }
        mParentView = new LinearLayout(context);
        mParentView.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onUgcJumpBack();
                }
            }
        });
        Button report = new Button(context);
        report.setText("上报道路问题");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The picker gets an empty bundle, so it has no "x"/"y" to centre on and
                    // leaves the map where it is.
                    mCallback.onUgcJumpToPicklink(new Bundle());
                }
            }
        });
        Button sync = new Button(context);
        sync.setText("同步");
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // Sync only asks the host to check the sign-in. The sync step itself is
                    // doUgcSync, which the host calls with the answer.
                    mCallback.onChecklogin();
                }
            }
        });
        mStatusView = new TextView(context);
        mListView = new LinearLayout(context);
        mListView.setOrientation(LinearLayout.VERTICAL);
        mParentView.addView(back);
        mParentView.addView(report);
        mParentView.addView(sync);
        mParentView.addView(mStatusView);
        mParentView.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Filled here so the page shows the current reports before any resume.
        fillList();
    }

    /** Adds a report made on the map. */
    public static synchronized void addReport(UgcReport report) {
        // Null reports are dropped, so readers never meet a null entry.
        if (report != null) {
            REPORTS.add(report);
        }
    }

    public static synchronized List<UgcReport> getReports() {
        // Returns a copy, so callers can iterate without holding the lock while addReport runs on
        // another thread.
        return new ArrayList<UgcReport>(REPORTS);
    }

    /**
     * Counts under the class lock. For example, three reports with one synced give 2.
     */
    static synchronized int countUnsynced() {
        int n = 0;
        for (UgcReport r : REPORTS) {
            if (!r.mSynced) {
                n++;
            }
        }
        return n;
    }

    private void fillList() {
        if (mListView == null) {
            return;
        }
        // Cleared first so a rebuild does not duplicate rows.
        mListView.removeAllViews();
        List<UgcReport> reports = getReports();
        // An empty list shows a single placeholder row, and the loop below adds nothing.
        if (reports.isEmpty()) {
            TextView empty = new TextView(mContext);
            empty.setText("还没有上报");
            mListView.addView(empty);
        }
        for (UgcReport r : reports) {
            TextView tv = new TextView(mContext);
            // A null content shows the default road-problem label, and each row ends with a synced
            // or unsynced mark.
            tv.setText((r.mContent == null ? "道路问题" : r.mContent) + (r.mSynced ? "（已同步）" : "（未同步）"));
            mListView.addView(tv);
        }
    }

    public View getParentView() {
        return mParentView;
    }

    /**
     * Syncs the reports to the signed-in user's account; without a sign-in the user is asked to
     * sign in. There is no report server here, so the sync ends as failed (0).
     */
    public void doUgcSync(boolean loggedIn, String bduss) {
        // A missing sign-in, a null bduss and an empty bduss all lead to the re-login prompt with
        // no result callback.
        if (!loggedIn || bduss == null || bduss.length() == 0) {
            if (mCallback != null) {
                mCallback.onRelogin();
            }
            return;
        }
        if (mCallback != null) {
            // Two unsynced reports give 0; no reports at all give 1.
            mCallback.onCheckloginOnSyncEnd(countUnsynced() == 0 ? 1 : 0);
        }
    }

    /** Shows how the sync ended (1 done, else failed). */
    public void doUgcSyncResult(boolean loggedIn, int success) {
        if (mStatusView != null) {
            // Not signed in takes precedence over success, and any success value other than 1
            // shows the failure text.
            mStatusView.setText(!loggedIn ? "请先登录" : success == 1 ? "同步完成" : "同步失败，请稍后重试");
        }
        fillList();
    }

    public void onResume() {
        fillList();
    }

    public void onPause() {
    }

    public void onBackPressed() {
        if (mCallback != null) {
            // Both callbacks fire, back-press first and then the jump back.
            mCallback.onUgcBackPressed();
            mCallback.onUgcJumpBack();
        }
    }

    public void onDestroy() {
        // After this, fillList returns at once and later host calls redraw nothing. The static
        // reports are kept.
        mParentView = null;
        mListView = null;
    }

    public void onUpdateOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void onUpdateStyle(boolean isDay) {
        if (mParentView != null) {
            // Night mode uses a fixed dark grey instead of white.
            mParentView.setBackgroundColor(isDay ? Color.WHITE : Color.rgb(0x20, 0x24, 0x2B));
        }
    }
}
