/*
 * Stand-in for the push SDK's light-app listener (com.baidu.android.pushservice): the answers of
 * PushLightapp.
 */
package com.baidu.android.pushservice;

public interface IPushLightappListener {
    void initialComplete(PushLightapp lightapp);

    void onSubscribeResult(int resultCode, String message);

    void onUnsubscribeResult(int resultCode, String message);

    void onSubscribeByApiKey(int resultCode, String message);

    void onUnbindLightResult(int resultCode, String message);
}
