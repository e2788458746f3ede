package com.baidu.mapframework.app.fpstack;

import android.content.Context;
import android.text.TextUtils;

/**
 * One entry of the navigation history: the task (activity class) that shows it, the page class
 * inside that task (null for a plain activity), the page tag, the signature of the task instance
 * and, for component pages, the component id.
 */
public class HistoryRecord {
    public String comId;
    public String taskName;
    public String pageName;
    public String pageSignature;
    public String taskSignature;

    public HistoryRecord(String taskName, String pageName) {
        this(null, taskName, pageName);
    }

    public HistoryRecord(String comId, String taskName, String pageName) {
        this.comId = comId;
        this.taskName = taskName;
        this.pageName = pageName;
    }

    /**
     * Identifies one task instance: its class name and identity hash.
     */
    public static String genSignature(Context context) {
        if (context == null) {
            return null;
        }
        return context.getClass().getName() + "@" + System.identityHashCode(context);
    }

    /**
     * Same component, task and page; the page tag and the task signature are not compared.
     */
    public boolean equalsIgnoreSig(HistoryRecord other) {
        if (other == null) {
            return false;
        }
        return TextUtils.equals(comId, other.comId) && TextUtils.equals(taskName, other.taskName)
                && TextUtils.equals(pageName, other.pageName);
    }

    /**
     * Same component, task and page, and the same page tag where both records have one.
     */
    boolean matches(HistoryRecord other) {
        return equalsIgnoreSig(other) && (pageSignature == null || other.pageSignature == null
                || pageSignature.equals(other.pageSignature));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryRecord)) {
            return false;
        }
        HistoryRecord other = (HistoryRecord) o;
        return equalsIgnoreSig(other) && TextUtils.equals(pageSignature, other.pageSignature);
    }

    @Override
    public int hashCode() {
        int h = taskName == null ? 0 : taskName.hashCode();
        h = h * 31 + (pageName == null ? 0 : pageName.hashCode());
        return h * 31 + (pageSignature == null ? 0 : pageSignature.hashCode());
    }

    @Override
    public String toString() {
        return "HistoryRecord{" + (comId == null ? "" : comId + ":") + taskName + "/" + pageName
                + (pageSignature == null ? "" : "#" + pageSignature) + "}";
    }
}
