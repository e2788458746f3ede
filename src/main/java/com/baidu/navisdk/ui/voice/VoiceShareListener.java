package com.baidu.navisdk.ui.voice;

import com.baidu.navisdk.ui.voice.model.VoiceShareData;

import java.util.List;

/** Shares a voice pack: one entry per share channel. */
public interface VoiceShareListener {
    void share(List<VoiceShareData> data);
}
