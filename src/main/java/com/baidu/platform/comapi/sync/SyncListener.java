/*
 * Callback that receives a result text and an event code in one method.
 */
package com.baidu.platform.comapi.sync;

/**
 * 收藏同步的结果
 */
public interface SyncListener {
    void onSyncResult(String result, int iEvent);
}
