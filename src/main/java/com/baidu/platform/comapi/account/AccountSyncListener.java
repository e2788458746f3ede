/*
 * Callback that receives one account sync's error code and account state.
 */
package com.baidu.platform.comapi.account;

/**
 * 账号同步的结果：错误码（0 为成功）与账号状态（0 为账号已失效）
 */
public interface AccountSyncListener {
    void onAccountState(int error, int bdState);
}
