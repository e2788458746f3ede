/*
 * Connects an injected IWalkTTSPlayer to the native navigation engine's speech callbacks. ready
 * registers the player's completion listener and installs a TTSPlayerListener that passes engine
 * text to the player without preemption and reports its state. release frees the player and
 * unhooks the listener. setTTSPlayer must be called before ready, because registerCompleteListener
 * does nothing while no player is set, and every playback or state call returns 0 when the player
 * is null.
 */
package com.baidu.bikenavi.tts;

import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.tts.BaseTTSPlayer;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;
import com.baidu.wnplatform.tts.TTSPlayerListener;

public class BikeTtsPlayer extends BaseTTSPlayer {
    private IWalkTTSPlayer player = null;

    @Override
    public void ready() {
        registerCompleteListener();
        WNaviTTSPlayer.setTTSPlayerListener(new TTSPlayerListener() {
            @Override
            public int playTTSText(String tts, int pattern) {
                return playText(tts);
            }

            @Override
            public int getTTSState() {
                return getPlayerState();
            }
        });
    }

    @Override
    public void release() {
        // The player is released and the engine listener cleared before the reference is dropped,
        // so later engine calls find no listener and direct calls return 0.
        releasePlayer();
        WNaviTTSPlayer.setTTSPlayerListener(null);
        player = null;
    }

    @Override
    public void onPlayEnd(boolean playEnd) {

    }

    @Override
    public void setTTSPlayer(IWalkTTSPlayer player) {
        this.player = player;
    }

    /**
     * 注册voice回调接口
     */
    public void registerCompleteListener() {
        if (player != null) {
            player.setOnTTSPlayCompleteListener();
        }
    }

    public int getPlayerState() {
        return (player != null ? player.getState() : 0);
    }

    private int playText(String speech) {
        return playTextWithPreempt(speech, false);
    }

    public int playTextWithPreempt(String speech, boolean bPreempt) {
        WLog.d("devtag12", "playBikeTTSText--->"+speech+"1:"+player);
        return (player != null ? player.playText(speech, bPreempt) : 0);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }
}
