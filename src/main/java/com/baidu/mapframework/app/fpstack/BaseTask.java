package com.baidu.mapframework.app.fpstack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.BaiduMap.R;

import java.util.Stack;

/**
 * An activity that hosts a stack of pages (fragments) in its page container (R.id.page_container)
 * and keeps TaskManager's history in step with it. Opening a page pushes it, going back pops it
 * and shows the page below with the result handed back.
 */
public class BaseTask extends FragmentActivity {
    private static final String TAG = "BaseTask";

    private final Stack<Page> pageStack = new Stack<Page>();
    private boolean defaultContentShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(savedInstanceState);
    }

    /**
     * The activity's own creation: subclasses that replace onCreate call this first.
     */
    protected void create(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTaskManager().attach(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!defaultContentShown) {
            defaultContentShown = true;
            Intent intent = getIntent();
            if (intent != null && intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE) != null) {
                navigateToTarget(intent);
            } else {
                onShowDefaultContent(intent);
            }
        }
    }

    /**
     * Called once after creation when the task was not started for a named page.
     */
    public void onShowDefaultContent(Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTaskManager().attach(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent(intent);
        if (intent.getBooleanExtra(TaskManager.EXTRA_BACK, false)) {
            handleBack(intent.getBundleExtra(TaskManager.EXTRA_BACK_ARGS));
        } else if (intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE) != null) {
            navigateToTarget(intent);
        }
    }

    /**
     * Makes intent the one getIntent returns.
     */
    protected void newIntent(Intent intent) {
        setIntent(intent);
    }

    private void navigateToTarget(Intent intent) {
        navigateTo(intent.getStringExtra(TaskManager.EXTRA_TARGET_COM),
                intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE),
                intent.getStringExtra(TaskManager.EXTRA_TARGET_TAG),
                intent.getBundleExtra(TaskManager.EXTRA_TARGET_ARGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            // a finished task without pages is no longer in the history
            getTaskManager().removeStackRecord(new HistoryRecord(getClass().getName(), null));
        }
        getTaskManager().detach(this);
        pageStack.clear();
    }

    public TaskManager getTaskManager() {
        return TaskManagerFactory.getTaskManager();
    }

    public Stack<Page> getPageStack() {
        return pageStack;
    }

    /**
     * Timing of the latest page swap, as BaseFrameLayout measured it.
     */
    public void updatePageVelocity(String velocity) {
        Log.d(TAG, "page swap " + velocity);
    }

    // ---------------------------------------------------------------- navigation

    public void navigateTo(Class<? extends Page> pageClass, String pageTag, Bundle args) {
        navigateTo(null, pageClass.getName(), pageTag, args);
    }

    public void navigateTo(String pageName, String pageTag, Bundle args) {
        navigateTo(null, pageName, pageTag, args);
    }

    /**
     * Shows the page pageName in this task. A page of that class and tag already on the stack is
     * brought back with the pages above it dropped; else a new page is made with args. The
     * history gets the page's record.
     */
    public void navigateTo(String comId, String pageName, String pageTag, Bundle args) {
        if (TextUtils.isEmpty(pageName) || isFinishing()) {
            return;
        }
        HistoryRecord record = new HistoryRecord(comId, getClass().getName(), pageName);
        record.pageSignature = pageTag;
        record.taskSignature = HistoryRecord.genSignature(this);

        int index = indexOfPage(pageName, pageTag);
        BasePage page;
        if (index >= 0) {
            while (pageStack.size() > index + 1) {
                pageStack.pop();
            }
            page = (BasePage) pageStack.peek();
            page.setIsNavigateBack(false);
            page.setPageArgumentsForReuse(args);
        } else {
            try {
                page = (BasePage) ReflectionUtils.newInstance(getClassLoader(), pageName);
            } catch (Exception e) {
                Log.w(TAG, "cannot open page " + pageName, e);
                return;
            }
            page.setPageTag(pageTag);
            page.setComId(comId);
            page.setTask(this);
            page.setIsNavigateBack(false);
            page.setPageArguments(args);
            pageStack.push(page);
        }
        getTaskManager().pushRecord(record);
        showPage(page, false);
    }

    private int indexOfPage(String pageName, String pageTag) {
        for (int i = pageStack.size() - 1; i >= 0; i--) {
            Page page = pageStack.get(i);
            if (page.getClass().getName().equals(pageName)
                    && TextUtils.equals(page.getPageTag(), pageTag)) {
                return i;
            }
        }
        return -1;
    }

    private void showPage(BasePage page, boolean back) {
        FragmentManager fm = getSupportFragmentManager();
        if (findViewById(R.id.page_container) == null) {
            Log.w(TAG, "no page container in " + getClass().getName());
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (page.shouldOverrideCustomAnimations()) {
            int[] anims = page.getCustomAnimations();
            if (anims != null && anims.length == 4) {
                if (back) {
                    transaction.setCustomAnimations(anims[2], anims[3]);
                } else {
                    transaction.setCustomAnimations(anims[0], anims[1]);
                }
            }
        }
        if (page.shouldOverrideRequestedOrientation()) {
            setRequestedOrientation(page.getDefaultRequestedOrientation());
        }
        transaction.replace(R.id.page_container, page,
                page.getClass().getName() + (page.getPageTag() == null ? "" : "#" + page.getPageTag()));
        transaction.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            Log.w(TAG, "page transaction deferred", e);
        }
    }

    public boolean goBack() {
        return goBack(null);
    }

    /**
     * Leaves the top page: its record (with any left above it) and page go, then the latest record
     * is shown again with result handed to it. A record of another task brings that task back;
     * with no record left the task finishes. Returns true when a page was left, false when the
     * task had none.
     */
    public boolean goBack(Bundle result) {
        String myName = getClass().getName();
        if (pageStack.isEmpty()) {
            // a task without pages leaves altogether
            getTaskManager().removeStackRecord(new HistoryRecord(myName, null));
            finish();
            return false;
        }
        BasePage leaving = (BasePage) pageStack.peek();
        leaving.onGoBack();
        pageStack.pop();
        // this task is in front: records above the leaving page's are of tasks no longer shown
        HistoryRecord leavingRecord = new HistoryRecord(leaving.getComId(), myName, leaving.getClass().getName());
        leavingRecord.pageSignature = leaving.getPageTag();
        getTaskManager().clearTop(leavingRecord);
        HistoryRecord top = getTaskManager().getLatestRecord();
        if (top != null && myName.equals(top.taskName)) {
            getTaskManager().popRecord();
        }
        HistoryRecord latest = getTaskManager().getLatestRecord();
        if (latest != null && !myName.equals(latest.taskName)) {
            Intent intent = new Intent();
            intent.setClassName(this, latest.taskName);
            intent.putExtra(TaskManager.EXTRA_BACK, true);
            if (result != null) {
                intent.putExtra(TaskManager.EXTRA_BACK_ARGS, result);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "cannot go back to " + latest.taskName, e);
            }
            if (pageStack.isEmpty()) {
                finish();
            }
            return true;
        }
        handleBack(result);
        return true;
    }

    /**
     * Shows the page at the top of the stack again, with result as its backward arguments.
     * Finishes the task when no page is left. Returns true when a page was shown.
     */
    public boolean handleBack(Bundle result) {
        if (pageStack.isEmpty()) {
            finish();
            return false;
        }
        BasePage page = (BasePage) pageStack.peek();
        page.setIsNavigateBack(true);
        page.setBackwardArguments(result);
        page.onBackFromOtherPage(result);
        if (page.isAdded() && !page.isDetached() && page.getView() != null) {
            return true;
        }
        showPage(page, true);
        return true;
    }

    /**
     * A result for an activity started on the task itself (a page's web view does so) goes to the
     * top page; one a page started as a fragment reaches that page through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && !pageStack.isEmpty()) {
            ((BasePage) pageStack.peek()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!pageStack.isEmpty()) {
            Page page = pageStack.peek();
            if (page.onBackPressed()) {
                return;
            }
            goBack();
            return;
        }
        super.onBackPressed();
    }
}
