/*
 * Routes page navigation for one module through the shared task manager, tagging every request
 * with the token string captured at construction. The flag overload picks a tagging strategy.
 * Standard uses the current time in milliseconds as the page tag, so repeated calls normally push
 * separate entries. SingleInstance uses the page class name as the tag, so repeated calls share
 * one tag. ClearTop first removes records above a matching history record, and opens a page
 * normally only if the top record is not already that page. goBack only acts when the container
 * activity is a BaseTask.
 */
package com.baidu.mapframework.apiimpl;

import android.os.Bundle;

import com.baidu.mapframework.api2.ComNavigateApi;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.message.base.ComToken;

/**
 * 路由跳转api实现类
 */
public class NavigateApiImpl implements ComNavigateApi {

    /**
     * Module identity passed with every navigation and put into every history record built here;
     * fixed for the life of this object.
     */
    private String tokenString;

    public NavigateApiImpl(ComToken comToken) {
        // A null token fails here with a NullPointerException, because toString is called on it.
        tokenString = comToken.toString();
    }

    /**
     * （向当前模块）跳转到指定的业务页面类，可携带参数。
     *
     * @param page     跳转的业务页面类。
     * @param pageArgs 携带的参数。
     */
    @Override
    public void navigateTo(Class<? extends ComBasePage> page, Bundle pageArgs) {
        // A null page class is ignored silently and nothing is opened.
        if (page != null) {
            // The timestamp tag makes each call a distinct page entry, unless two calls fall in
            // the same millisecond.
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContainerActivity(),
                    tokenString,// 模块标记。
                    page.getName(),// 业务页面类名。
                    String.valueOf(System.currentTimeMillis()),// 页面标记。
                    pageArgs);
        }
    }

    /**
     * （向当前模块）跳转到指定的业务页面类，可携带参数。
     *
     * @param page     跳转的业务页面类。
     * @param pageArgs 携带的参数。
     * @param flag     启动模式。
     */
    @Override
    public void navigateTo(Class<? extends ComBasePage> page, Bundle pageArgs, Flag flag) {
        if (page != null) {
            // A null flag behaves exactly like Standard.
            Flag runFlag = flag == null ? Flag.Standard : flag;
            // Requires a non-null container activity; the task name is that activity's class name,
            // and it must match the name stored in existing history records for clearTop to find
            // them.
            String taskName = TaskManagerFactory.getTaskManager().getContainerActivity().getClass().getName();
            String pageName = page.getName();

            // The three checks are separate ifs, but runFlag holds one value, so at most one
            // branch runs; any other flag value does nothing.
            if (runFlag == Flag.Standard) {
                navigateTo(page, pageArgs);
            }
            if (runFlag == Flag.ClearTop) {
                // The record is built without the per-call timestamp tag, so it identifies the
                // page by module, task and class only.
                HistoryRecord historyRecord = new HistoryRecord(tokenString, taskName, pageName);

                //1 执行删除
                TaskManagerFactory.getTaskManager().clearTop(historyRecord);

                //获取栈顶页面
                HistoryRecord topRecord = TaskManagerFactory.getTaskManager().getLatestRecord();

                //栈顶是自己，则什么都不需要做，否则走普通的打开方式
                if (historyRecord.equalsIgnoreSig(topRecord)) {
                    // The page is already on top after clearing, so it is reused rather than
                    // opened again.
                    return;
                }
                // Re-enters this method with Standard, which ends in the two-argument navigateTo
                // and so gets a fresh timestamp tag.
                navigateTo(page, pageArgs, Flag.Standard);
            }
            if (runFlag == Flag.SingleInstance) {
                // Passing the class name as the page tag gives every SingleInstance call for this
                // class the same tag.
                TaskManagerFactory.getTaskManager().navigateTo(
                        TaskManagerFactory.getTaskManager().getContainerActivity(),
                        tokenString,// 模块标记。
                        page.getName(),// 业务页面类名。
                        page.getName(),// 页面标记。
                        pageArgs);
            }
        }
    }

    /**
     * 移除指定页面的历史记录。
     *
     * @param page 要移除记录的页面类。
     */
    @Override
    public void removePageRecord(Class<? extends ComBasePage> page) {
        if (page != null) {
            String taskName = TaskManagerFactory.getTaskManager().getContainerActivity().getClass().getName();
            String pageName = page.getName();
            HistoryRecord historyRecord = new HistoryRecord(tokenString, taskName, pageName);
            // The record is matched by module token, container task name and page class name.
            TaskManagerFactory.getTaskManager().removeStackRecord(historyRecord);
        }
    }

    @Override
    public void goBack() {
        // Goes back without passing any result arguments.
        goBack(null);
    }

    @Override
    public void goBack(Bundle args) {
        // A container activity that is not a BaseTask makes the cast throw, and goBack is then
        // skipped; a null container casts fine and is caught by the null check.
        try {
            // 此处强制转换可能会抛出ClassCastException，捕获并忽略。
            BaseTask task = (BaseTask) TaskManagerFactory.getTaskManager().getContainerActivity();
            if (task != null) {
                task.goBack(args);
            }
        } catch (ClassCastException e) {
            //do nothing
        }

    }
}
