package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;

/**
 * A page of a task's page stack. The task sets the page's tag and arguments when it opens it,
 * and the backward arguments when it comes back to it from a page above.
 */
public abstract class BasePage extends Fragment implements Page, com.baidu.mapframework.app.mvc.View {
    private String pageTag;
    private String comId;
    private Bundle pageArguments;
    private Bundle backwardArguments;
    private boolean navigateBack = false;
    private BaseTask task;
    private View pageContent;

    /**
     * The task that shows this page: the one it was opened in, else the activity it is attached
     * to, else the container of TaskManager.
     */
    public BaseTask getTask() {
        if (task != null) {
            return task;
        }
        Activity activity = getActivity();
        if (activity instanceof BaseTask) {
            return (BaseTask) activity;
        }
        Activity container = TaskManagerFactory.getTaskManager().getContainerActivity();
        return container instanceof BaseTask ? (BaseTask) container : null;
    }

    void setTask(BaseTask task) {
        this.task = task;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (task == null && activity instanceof BaseTask) {
            task = (BaseTask) activity;
        }
    }

    /**
     * The page's view is what onCreatePageContent makes, once: when the page is shown again the
     * same content comes back, so what the page put into it stays. Pages that build their view in
     * onCreateView itself override that instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pageContent == null) {
            pageContent = onCreatePageContent(inflater, container, savedInstanceState);
        } else if (pageContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) pageContent.getParent()).removeView(pageContent);
        }
        return pageContent;
    }

    /**
     * Builds the page's content view; none by default.
     */
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    /** The component the page belongs to; null for the app's own pages. */
    String getComId() {
        return comId;
    }

    void setComId(String comId) {
        this.comId = comId;
    }

    @Override
    public String getPageLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    public Bundle getPageArguments() {
        return pageArguments;
    }

    /**
     * Sets the arguments of a page not yet shown; they are its fragment arguments too.
     */
    public void setPageArguments(Bundle args) {
        pageArguments = args;
        if (!isAdded()) {
            try {
                setArguments(args);
            } catch (IllegalStateException e) {
                // an active fragment keeps its arguments; getPageArguments has the new ones
            }
        }
    }

    /**
     * A page already on the stack that is opened again takes the new arguments when there are any.
     */
    void setPageArgumentsForReuse(Bundle args) {
        if (args != null) {
            pageArguments = args;
        }
        backwardArguments = null;
    }

    public Bundle getBackwardArguments() {
        return backwardArguments;
    }

    public void setBackwardArguments(Bundle args) {
        backwardArguments = args;
    }

    /**
     * True while the page is shown again because the page above it went back.
     */
    public boolean isNavigateBack() {
        return navigateBack;
    }

    public void setIsNavigateBack(boolean navigateBack) {
        this.navigateBack = navigateBack;
    }

    /**
     * Called on the page below when the page above goes back, before it is shown again.
     */
    public void onBackFromOtherPage(Bundle args) {
    }

    /**
     * Called on the top page when it is left by going back, before it is removed.
     */
    public void onGoBack() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void goBack() {
        goBack(null);
    }

    /**
     * Leaves this page; args go to the page shown next.
     */
    public void goBack(Bundle args) {
        BaseTask t = getTask();
        if (t != null) {
            t.goBack(args);
        }
    }

    /**
     * Enter, exit, pop-enter and pop-exit animations of the page swap; 0 is none.
     */
    public int[] getCustomAnimations() {
        return new int[]{0, 0, 0, 0};
    }

    /**
     * Whether the page swap uses getCustomAnimations.
     */
    public boolean shouldOverrideCustomAnimations() {
        return true;
    }

    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Whether the task takes getDefaultRequestedOrientation when the page is shown.
     */
    public boolean shouldOverrideRequestedOrientation() {
        return false;
    }

    /**
     * A controller this page is registered with changed; pages that show its data override this.
     */
    @Override
    public void update(Observable observable, Object data) {
    }
}
