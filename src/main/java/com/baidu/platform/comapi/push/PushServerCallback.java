/*
 * Single callback that receives the server's reply text and an int status.
 */
package com.baidu.platform.comapi.push;

/**
 * 推送服务端的应答：内容与状态（0 解绑，1 取得推送密钥）
 */
public interface PushServerCallback {
    void onResult(String result, int serverStatus);
}
