package com.baidu.mapframework.tts;

/**
 *
 * 为TTS层提供的接口
 *
 */
public interface TtsPlayer {

    /**
     * 初始化TTS引擎
     */
    public int initTts();

    /**
     * 播放TTS
     * @param speech 欲播放的语音内容
     * @param bPreempt 是否抢占 true：抢占，false不抢占
     */
    public int playText(String speech, boolean bPreempt);

    /**
     * 设置语速
     * @param speedValue 语速大小
     */
    public int setSpeed(int speedValue);

    /**
     * 设置播放完毕后的监听
     * @param listener 接收语音播放完毕的状态
     */
    public void setOnPlayCompleteListener(OnTTSPlayCompleteListener listener);

    /**
     * 设置TTS事件回调函数
     */
    public void setEventListener(TtsEventListener listener);

    /**
     * 设置TTS引擎状态回调函数
     */
    public void setStateListener(TtsStateListener listener);

    /**
     * 设置TTS音量
     * @param ifMax TTS放大开关是否打开
     */
    public void setVolume(boolean ifMax);

    /**
     * 获取TTS引擎播放状态
     * @return TTS引擎播放状态
     */
    public int getTtsState();

    /**
     * 获取TTS初始化状态
     * @return TTS初始化状态
     */
    public int getInitState();

    /**
     * 暂停播放
     */
    public int pauseTts();

    /**
     * 恢复播放
     */
    public int resumeTts();

    /**
     * 停止当前的播放
     */
    public void stopTts();

    /**
     * 释放TTS引擎
     */
    public void releaseTts();

    /**
     * 播放模式设为异步播放
     */
    public void setPlayModeAsync();

    /**
     * 播放模式设为同步播放
     */
    public void setPlayModeSync();
}
